/*
 * Exercises the knowledge base, the news list, article detail with remarks, and saving a notice as
 * a favourite, with a signed-in user and rows seeded into the service store. Detail screens show
 * entry and article bodies through loadDataWithBaseURL, which webContent reads back from the
 * shadow WebView. Some tests point AppConfig.server away and back, or mark a call as failing, to
 * check that loads and posts end properly on errors.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.config.AppConfig;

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

	/**
	 * Returns the data of the most recent loadDataWithBaseURL call.
	 */
	private static String webContent(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void knowledgeListPagesSearchesAndOpensAnEntry() {
		// With the seed, these 22 entries make 25: the first page shows 20 and one load-more
		// brings 25.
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
		// A refresh returns to the first page.
		pull(list, true);
		waitUntil(() -> rows(lv).getCount() == 20);

		// Searching with an empty field shows an alert instead of searching.
		activity.findViewById(R.id.kl_bt_quxiao).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请输入关键字！"));
		// The keyword matches two entries; position 1 is the first result below the header.
		type(activity, R.id.kl_search_et, "纳税人");
		activity.findViewById(R.id.kl_bt_quxiao).performClick();
		waitUntil(() -> rows(lv).getCount() == 2);
		assertEquals("增值税一般纳税人认定标准", text(lv, 1, R.id.kl_item_tv));

		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		// kl_id carries the entry id, which the detail uses to load its title and body.
		assertEquals("201", open.getStringExtra("kl_id"));
		KonwledgeDetailActivity detail = start(KonwledgeDetailActivity.class, open);
		waitUntil(() -> "增值税一般纳税人认定标准".equals(text(detail, R.id.tb_tv_mid)));
		assertTrue(webContent(detail.findViewById(R.id.kld_wb)).contains("500万元"));
	}

	@Test
	public void newsListShowsTopNewsPagesAndOpensAnArticle() {
		for (int i = 0; i < 20; i++) { // the last one added is the newest
			// aid is "9" followed by i, so every id differs; only the last item gets the later
			// addTime.
			service.store.insert("news", "aid", "9" + i, "title", "旧闻" + i, "keywords", "", "addTime",
					i < 19 ? "2014-01-01" : "2014-06-01");
		}
		InformationActivity activity = Robolectric.setupActivity(InformationActivity.class);
		PullToRefreshListView list = activity.findViewById(R.id.information_list);
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 21);
		// Row 1 carries the top-news head area. The newest inserted item follows at row 2, ahead
		// of seeded article 302.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.information_list_head).getVisibility());
		assertEquals("个税改革新政解读", text(lv, 1, R.id.information_head_title));
		assertEquals("旧闻19", text(lv, 2, R.id.inforitem_item_title));
		assertEquals("营改增试点扩大", text(lv, 3, R.id.inforitem_item_title));
		// After a failed load-more, a real one adds two rows; a refresh then returns to 21.
		pullUnreachable(list, false);
		pull(list, false);
		waitUntil(() -> rows(lv).getCount() == 23);
		pull(list, true);
		waitUntil(() -> rows(lv).getCount() == 21);

		lv.performItemClick(null, 3, 3);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("302", open.getStringExtra("aid"));
		InformationDetailActivity detail = start(InformationDetailActivity.class, open);
		// The remark count label fills in once the article has loaded, so it is what the test
		// waits on.
		waitUntil(() -> "1评论".equals(text(detail, R.id.pingluNumId)));
		assertEquals("营改增试点扩大", text(detail, R.id.inford_tv_title));
		assertTrue(webContent(detail.findViewById(R.id.webview)).contains("营改增试点范围扩大"));

		// With the news page call failing, a refresh must still end with an empty hint and show
		// the server-busy toast.
		failing("EnquiryNewsPageOutput");
		pull(list, true);
		waitForTasks();
		assertEquals("", hint(lv));
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remarksAreAddedOnTheArticleAndInTheRemarkList() {
		// Article 302 starts with one seeded remark.
		Intent open = new Intent(application(), InformationDetailActivity.class).putExtra("aid", "302");
		InformationDetailActivity detail = start(InformationDetailActivity.class, open);
		waitUntil(() -> "1评论".equals(text(detail, R.id.pingluNumId)));
		type(detail, R.id.inford_et_review, "讲得清楚");
		detail.findViewById(R.id.inford_bt_commit).performClick();
		waitUntil(() -> "2评论".equals(text(detail, R.id.pingluNumId)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// The remark list opens from the article and shows newest first, with the new remark at
		// position 0 by the signed-in user.
		detail.findViewById(R.id.pinglun).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), all.getComponent().getClassName());
		CommentsActivity comments = start(CommentsActivity.class, all);
		ListView lv = comments.findViewById(R.id.comments_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("讲得清楚", text(lv, 0, R.id.usercomments));
		assertEquals("zhangsan", text(lv, 0, R.id.username));
		type(comments, R.id.comments_et_review, "再补充一句");
		comments.findViewById(R.id.comments_bt_commit).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("再补充一句", text(lv, 0, R.id.usercomments));

		// Row 2's user icon opens that remark author's profile, user 2.
		row(lv, 2).findViewById(R.id.usericon).performClick();
		Intent profile = shadowOf(comments).getNextStartedActivity();
		assertEquals(MyFramentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userid"));
	}

	@Test
	public void aRemarkOnAnArticleThatFailedToLoadIsSaved() {
		// The article is loaded from an unreachable server, so it fails. The server is restored
		// before posting, and the remark must still be saved, making two in the table.
		AppConfig.server = "http://127.0.0.1:1";
		InformationDetailActivity detail = start(InformationDetailActivity.class,
				new Intent(application(), InformationDetailActivity.class).putExtra("aid", "302"));
		waitForTasks();
		AppConfig.server = service.getAddress();
		type(detail, R.id.inford_et_review, "讲得清楚");
		detail.findViewById(R.id.inford_bt_commit).performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, service.store.table("remark").size());
	}

	@Test
	public void anEmptyRemarkIsRefused() {
		Intent open = new Intent(application(), InformationDetailActivity.class).putExtra("aid", "302");
		InformationDetailActivity detail = start(InformationDetailActivity.class, open);
		waitUntil(() -> "1评论".equals(text(detail, R.id.pingluNumId)));
		// Both screens refuse an empty remark locally with the same toast.
		detail.findViewById(R.id.inford_bt_commit).performClick();
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
		CommentsActivity comments = start(CommentsActivity.class, open.setClass(application(), CommentsActivity.class));
		comments.findViewById(R.id.comments_bt_commit).performClick();
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
		// Waiting for the remark list lets its load finish before the store is counted; only the
		// seeded remark remains.
		waitUntil(() -> ((ListView) comments.findViewById(R.id.comments_listview)).getAdapter() != null);
		assertEquals(1, service.store.table("remark").size());
	}

	@Test
	public void aNoticeIsSavedToFavouritesOnce() {
		// The saved kind is "N" followed by this favoriteType, as the NSY assertion shows. The
		// detail loads its page by URL with the notice id.
		Intent open = new Intent(application(), MessageDetailActivity.class).putExtra("noticeId", "77")
				.putExtra("name", "系统通知").putExtra("favoriteType", "SY").putExtra("collectOrNOtice", "");
		MessageDetailActivity activity = start(MessageDetailActivity.class, open);
		assertEquals("系统通知", text(activity, R.id.tb_tv_mid));
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("noticeId=77"));
		activity.findViewById(R.id.messagebutSCId).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("NSY", service.store.find("favorite", "favoriteId", "77").get("favoriteType"));
		// A second save is refused with the already-saved toast and leaves a single row.
		activity.findViewById(R.id.messagebutSCId).performClick();
		waitUntil(() -> "您已收藏过该内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, service.store.table("favorite").size());

		// With collectOrNOtice set to collect, the save button is hidden.
		MessageDetailActivity saved = start(MessageDetailActivity.class, open.putExtra("collectOrNOtice", "collect"));
		assertEquals(View.GONE, saved.findViewById(R.id.messagebutSCId).getVisibility());
	}

	/**
	 * The Robolectric application, used as the context for explicit intents.
	 */
	private static android.app.Application application() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
