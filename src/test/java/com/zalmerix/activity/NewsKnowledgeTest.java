package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: knowledge base, tax news with remarks, saving a notice to favourites from its detail. */
public class NewsKnowledgeTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		login("zhangsan", "123456");
	}

	/** The list's own rows (without the pull hints). */
	static ListAdapter rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Text of a view in the row at the list position. */
	static String text(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its top (down) or end (up) and drags it further by 300 pixels, as a finger would. */
	static void pull(PullToRefreshBase<?> view, boolean down) {
		ListView lv = view.getRefreshableView();
		for (int i = 0; i < lv.getCount(); i++) {
			lv.scrollListBy(down ? -200 : 200);
		}
		float from = down ? 100 : 400, to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? from : to, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String webContent(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void knowledgeListPagesSearchesAndOpensAnEntry() {
		for (int i = 0; i < 22; i++) {
			service.store.insert("knowledgeBase", "title", "发票管理条目" + i, "content", "<p>" + i + "</p>");
		}
		KonwledgeActivity activity = Robolectric.setupActivity(KonwledgeActivity.class);
		PullToRefreshListView list = activity.findViewById(R.id.kl_lv);
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
		pull(list, false);
		waitUntil(() -> rows(lv).getCount() == 25);
		pull(list, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		pull(list, true);
		waitUntil(() -> rows(lv).getCount() == 20);

		activity.findViewById(R.id.kl_bt_quxiao).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请输入关键字！"));
		((EditText) activity.findViewById(R.id.kl_search_et)).setText("纳税人");
		activity.findViewById(R.id.kl_bt_quxiao).performClick();
		waitUntil(() -> rows(lv).getCount() == 2);
		assertEquals("增值税一般纳税人认定标准", text(lv, 1, R.id.kl_item_tv));

		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("201", open.getStringExtra("kl_id"));
		KonwledgeDetailActivity detail = Robolectric.buildActivity(KonwledgeDetailActivity.class, open).setup().get();
		waitUntil(() -> "增值税一般纳税人认定标准".equals(textOf(detail, R.id.tb_tv_mid)));
		assertTrue(webContent(detail.findViewById(R.id.kld_wb)).contains("500万元"));
	}

	@Test
	public void newsListShowsTopNewsPagesAndOpensAnArticle() {
		for (int i = 0; i < 20; i++) {
			service.store.insert("news", "aid", "9" + i, "title", "旧闻" + i, "keywords", "", "addTime", "2014-01-01");
		}
		InformationActivity activity = Robolectric.setupActivity(InformationActivity.class);
		PullToRefreshListView list = activity.findViewById(R.id.information_list);
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 21);
		View top = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, top.findViewById(R.id.information_list_head).getVisibility());
		assertEquals("个税改革新政解读", text(lv, 1, R.id.information_head_title));
		assertEquals("营改增试点扩大", text(lv, 2, R.id.inforitem_item_title));
		pull(list, false);
		waitUntil(() -> rows(lv).getCount() == 23);
		pull(list, true);
		waitUntil(() -> rows(lv).getCount() == 21);

		lv.performItemClick(null, 2, 2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("302", open.getStringExtra("aid"));
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup()
				.get();
		waitUntil(() -> "1评论".equals(textOf(detail, R.id.pingluNumId)));
		assertEquals("营改增试点扩大", textOf(detail, R.id.inford_tv_title));
		assertTrue(webContent(detail.findViewById(R.id.webview)).contains("营改增试点范围扩大"));
	}

	@Test
	public void remarksAreAddedOnTheArticleAndInTheRemarkList() {
		Intent open = new Intent(application(), InformationDetailActivity.class).putExtra("aid", "302");
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup()
				.get();
		waitUntil(() -> "1评论".equals(textOf(detail, R.id.pingluNumId)));
		((EditText) detail.findViewById(R.id.inford_et_review)).setText("讲得清楚");
		detail.findViewById(R.id.inford_bt_commit).performClick();
		waitUntil(() -> "2评论".equals(textOf(detail, R.id.pingluNumId)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.pinglun).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), all.getComponent().getClassName());
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, all).setup().get();
		ListView lv = comments.findViewById(R.id.comments_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("讲得清楚", text(lv, 0, R.id.usercomments));
		assertEquals("zhangsan", text(lv, 0, R.id.username));
		((EditText) comments.findViewById(R.id.comments_et_review)).setText("再补充一句");
		comments.findViewById(R.id.comments_bt_commit).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("再补充一句", text(lv, 0, R.id.usercomments));

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.usericon).performClick();
		Intent profile = shadowOf(comments).getNextStartedActivity();
		assertEquals(MyFramentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userid"));
	}

	@Test
	public void anEmptyRemarkIsRefused() {
		Intent open = new Intent(application(), InformationDetailActivity.class).putExtra("aid", "302");
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup()
				.get();
		waitUntil(() -> "1评论".equals(textOf(detail, R.id.pingluNumId)));
		detail.findViewById(R.id.inford_bt_commit).performClick();
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
		CommentsActivity comments = Robolectric
				.buildActivity(CommentsActivity.class, open.setClass(application(), CommentsActivity.class)).setup().get();
		comments.findViewById(R.id.comments_bt_commit).performClick();
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> ((ListView) comments.findViewById(R.id.comments_listview)).getAdapter() != null);
		assertEquals(1, service.store.table("remark").size());
	}

	@Test
	public void aNoticeIsSavedToFavouritesOnce() {
		Intent open = new Intent(application(), MessageDetailActivity.class).putExtra("noticeId", "77")
				.putExtra("name", "系统通知").putExtra("favoriteType", "SY").putExtra("collectOrNOtice", "");
		MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		assertEquals("系统通知", textOf(activity, R.id.tb_tv_mid));
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("noticeId=77"));
		activity.findViewById(R.id.messagebutSCId).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("NSY", service.store.find("favorite", "favoriteId", "77").get("favoriteType"));
		activity.findViewById(R.id.messagebutSCId).performClick();
		waitUntil(() -> "您已收藏过该内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, service.store.table("favorite").size());

		MessageDetailActivity saved = Robolectric
				.buildActivity(MessageDetailActivity.class, open.putExtra("collectOrNOtice", "collect")).setup().get();
		assertEquals(View.GONE, saved.findViewById(R.id.messagebutSCId).getVisibility());
	}

	private static android.app.Application application() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
