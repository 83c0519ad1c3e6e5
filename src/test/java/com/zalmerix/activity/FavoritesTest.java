/*
 * Exercises the favourites screens against the service store with a signed-in user. It covers
 * counts per kind, the paged list of one kind, the slide-to-delete lists for saved answers and
 * notices, and the older favourite screens. favorite inserts one row for user 1 with a kind, a
 * target id and a parent id. Tests check rows, started intents and what remains in the favorite
 * table. Deleting by selection follows a fixed sequence: the back icon toggles selection,
 * select-all, an optional item click to unselect a row, then the right icon to delete.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: favourite counts and lists by kind, the swipe lists with deleting, the older favourite screens. */
public class FavoritesTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		login("zhangsan", "123456");
	}

	/**
	 * Rows belong to user 1, the signed-in user. favoriteParentId holds the question an answer
	 * belongs to and is empty for the other kinds.
	 */
	private void favorite(String type, String id, String parentId) {
		service.store.insert("favorite", "userId", "1", "favoriteType", type, "favoriteId", id, "favoriteParentId",
				parentId, "time", "2014-05-21 10:00:00");
	}

	@Test
	public void countsByKindOpenTheListOfAKindWhichPagesAndOpensTheQuestion() {
		// One answer, one news item and 20 copies of one question give counts of 1 for news and 20
		// for questions. The question-and-answer list then holds 21 entries and shows 20 on its
		// first page.
		favorite("ASW", "601", "501");
		favorite("NEW", "302", "");
		for (int i = 0; i < 20; i++) {
			favorite("QUE", "502", "");
		}
		// The counts list has no header: news is at 0, questions at 1, and the kind at 3 has no
		// rows, so it shows 0.
		MyFavoritesActivity counts = start(MyFavoritesActivity.class, new Intent().putExtra("favoriteType", "NEW"));
		ListView lv = counts.findViewById(R.id.lv_myfavorite_list);
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals("资讯收藏", text(lv, 0, R.id.tv_favorite_type));
		assertEquals("1条收藏", text(lv, 0, R.id.tv_favorite_count));
		assertEquals("20条收藏", text(lv, 1, R.id.tv_favorite_count));
		assertEquals("0条收藏", text(lv, 3, R.id.tv_favorite_count));
		// Row 2 opens the question-and-answer kind; its label travels to the list screen as the
		// type extra.
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent kind = shadowOf(counts).getNextStartedActivity();
		assertEquals("问题回答", kind.getStringExtra("type"));

		FavoritesList list = start(FavoritesList.class, kind);
		ListView qa = list.listView.getRefreshableView();
		waitUntil(() -> qa.getAdapter() != null && rows(qa).getCount() == 20);
		// A failed load-more first; the real one after it must still add the 21st entry.
		pullUnreachable(list.listView, false);
		pull(list.listView, false);
		waitUntil(() -> rows(qa).getCount() == 21);
		// Position 21 is the answer favourite. It shows its question's text, and opening it passes
		// the parent question 501, not the answer id 601.
		assertEquals("增值税专用发票丢失了怎么办？", text(qa, 21, R.id.tv_question));
		assertEquals("1人回答", text(qa, 21, R.id.tv_answered_count));
		pull(list.listView, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		qa.performItemClick(null, 21, 21);
		Intent question = shadowOf(list).getNextStartedActivity();
		assertEquals(AnswerQuestionActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("501", question.getStringExtra("ques_id"));
	}

	@Test
	public void savedAnswersOpenAndAreDeletedBySlidingOneAndSelectingAll() {
		// One answer and two questions, inserted in that order.
		favorite("ASW", "601", "501");
		favorite("QUE", "502", "");
		favorite("QUE", "501", "");
		CollectQuestionAnswerListActivity activity = start(CollectQuestionAnswerListActivity.class,
				new Intent().putExtra("userID", ""));
		ListView lv = activity.refreshListView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 3);
		// Position 3 holds the answer, the first row inserted, so the list shows newest first.
		assertEquals("问题: 增值税专用发票丢失了怎么办？", text(lv, 3, R.id.introduce));
		assertEquals("可凭记账联复印件及主管税务机关出具的证明抵扣。", text(lv, 3, R.id.noticeTimeId));
		lv.performItemClick(null, 3, 3);
		assertEquals("501", shadowOf(activity).getNextStartedActivity().getStringExtra("ques_id"));

		// Child 1 is the first data row, question 501, the newest favourite. Sliding it left
		// scrolls the SlideView to reveal the holder, whose click deletes that favourite.
		View row = lv.getChildAt(1);
		swipeLeft(activity.refreshListView, row);
		assertTrue(((SlideView) row).getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		waitUntil(() -> service.store.table("favorite").size() == 2);
		assertTrue(service.store.find("favorite", "favoriteId", "501") == null);
		// An unreachable refresh ends with an empty hint, then a real refresh shows the two that
		// remain.
		pullUnreachable(activity.refreshListView, true);
		assertEquals("", hint(lv));
		pull(activity.refreshListView, true);
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 2);

		// select all, take one back: the others are deleted
		activity.findViewById(R.id.tb_iv_back).performClick();
		// After select-all, clicking row 2 unselects it, so only row 1 is deleted; 601 survives,
		// so row 2 held the answer.
		activity.findViewById(R.id.checkboxQuanxuanId).performClick();
		lv.performItemClick(row(lv, 2), 2, 2);
		activity.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		assertEquals("601", service.store.table("favorite").get(0).get("favoriteId"));

		// With one row left, select-all and delete empty both the list and the table.
		activity.findViewById(R.id.tb_iv_back).performClick();
		activity.findViewById(R.id.checkboxQuanxuanId).performClick();
		activity.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(() -> rows(lv).getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.store.table("favorite").size());
		// select all on the empty list, then delete: nothing to send, the screen stays
		activity.findViewById(R.id.tb_iv_back).performClick();
		// The second click turns select-all back off, so delete has nothing to act on.
		activity.findViewById(R.id.checkboxQuanxuanId).performClick();
		activity.findViewById(R.id.checkboxQuanxuanId).performClick();
		activity.findViewById(R.id.tb_iv_right).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_iv_right).getVisibility());
	}

	@Test
	public void savedNoticesOpenAndSelectedOnesAreDeleted() {
		// Notice kinds NTX and NSY; NSY, inserted last, is listed first.
		favorite("NTX", "1105", "");
		favorite("NSY", "1104", "");
		CollectNoticeListInfoActivity activity = start(CollectNoticeListInfoActivity.class,
				new Intent().putExtra("userID", ""));
		ListView lv = activity.listView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 2);
		assertEquals("【系统公告】系统维护通知", text(lv, 1, R.id.introduce));
		assertEquals("2014年05月17日", text(lv, 1, R.id.noticeTimeId));
		lv.performItemClick(null, 1, 1);
		// The collect marker tells the detail it was opened from favourites; as the last test of
		// NewsKnowledgeTest shows, this hides the save button.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1104", detail.getStringExtra("noticeId"));
		assertEquals("collect", detail.getStringExtra("collectOrNOtice"));

		// The back icon switches this list into selection mode and shows the select-all box.
		activity.findViewById(R.id.tb_iv_back).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.checkboxQuanxuanId).getVisibility());
		// select all, take the second back: the first is deleted
		activity.findViewById(R.id.checkboxQuanxuanId).performClick();
		// Unselecting row 2, the NTX notice, leaves only NSY selected. After the delete, NTX moves
		// up to position 1.
		lv.performItemClick(row(lv, 2), 2, 2);
		activity.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		assertEquals("NTX", service.store.table("favorite").get(0).get("favoriteType"));
		assertEquals("【报税提醒】5月申报期截止提醒", text(lv, 1, R.id.introduce));
	}

	@Test
	public void olderFavouriteScreensLoadTheirKindAndGoBack() {
		// This test seeds nothing, so the counts and rows checked here come from elsewhere.
		MyFavoriteActivity favorites = Robolectric.setupActivity(MyFavoriteActivity.class);
		ListView lv = favorites.findViewById(R.id.lv_myfavorite_list);
		assertEquals("问答收藏", text(lv, 1, R.id.tv_favorite_type));
		assertEquals("143条收藏", text(lv, 1, R.id.tv_favorite_count));
		// screens and lists are parallel arrays: row i of the kinds list opens screens[i], whose
		// list has the id lists[i].
		Class<?>[] screens = { FavoriteInfoActivity.class, FavoriteQAndAActivity.class, FavoriteKnowledgeActivity.class };
		int[] lists = { R.id.lv_favoriteinfo_list, R.id.lv_favoriteqanda_list, R.id.lv_favoriteknowledge_list };
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(null, i, i);
			Intent intent = shadowOf(favorites).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = start(screens[i].asSubclass(Activity.class), intent);
			RefreshListView list = screen.findViewById(lists[i]);
			assertEquals(10, rows(list).getCount());
			// The question-and-answer screen (i == 1) is refreshed from the top; the other two
			// load more from the bottom. All three must reach 20 rows.
			pull(list, i != 1);
			waitUntil(() -> rows(list).getCount() == 20);
			// The return control finishes each screen before the next row is opened.
			screen.findViewById(R.id.ll_return).performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
