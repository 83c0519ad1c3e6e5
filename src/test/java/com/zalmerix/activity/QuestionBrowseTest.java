/*
 * Drives the question-browsing screens through Robolectric against the test service's store and
 * checks what each screen shows and which Intent it starts. In PullToRefreshListView lists, item
 * positions start at 1 because position 0 is not a data row; plain ListViews start at 0. The
 * second argument of pull picks the direction. As the first test's row counts show, false appends
 * the next page (10 to 12) and true reloads the first (back to 10). Tests that point
 * AppConfig.server at an unreachable address restore service.getAddress() before they expect data
 * again.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: question lists, search before asking, a question with its answers and comments, who follows. */
public class QuestionBrowseTest extends AppTestBase {

	/**
	 * Seeds 12 questions so that a page of 10 and a second page of 2 can both be checked. The list
	 * should show 10 rows, then 12 after pulling up, then the end-of-data toast on the next pull
	 * up.
	 */
	@Test
	public void hotAndUnansweredListsPageReloadAndOpenAQuestion() throws Exception {
		login("zhangsan", "123456");
		// Emptying the question table makes the first screen load no rows, so pulling up on it
		// must show the end-of-data toast at once.
		service.store.table("question").clear();
		QuestionActivity empty = Robolectric.setupActivity(QuestionActivity.class);
		PullToRefreshListView none = list(empty, R.id.HotQuestionFragment, R.id.hq_listview);
		waitUntil(() -> none.getRefreshableView().getAdapter() != null);
		assertEquals(0, rows(none.getRefreshableView()).getCount());
		pull(none, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());

		// Question 501 is inserted before the 11 numbered ones. The hot list is still expected to
		// show it first with its one answer, then the rest newest first: 问题11 at row 2 and 问题1 at
		// row 12.
		service.store.insert("question", "id", "501", "uid", "2", "content", "增值税专用发票丢失了怎么办？", "anonymous", "0");
		for (int i = 1; i <= 11; i++) {
			service.store.insert("question", "uid", "2", "content", "问题" + i, "anonymous", "0");
		}
		QuestionActivity activity = Robolectric.setupActivity(QuestionActivity.class);
		PullToRefreshListView hot = list(activity, R.id.HotQuestionFragment, R.id.hq_listview);
		ListView lv = hot.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 10);
		assertEquals("增值税专用发票丢失了怎么办？", text(lv, 1, R.id.hq_item_title));
		assertEquals("1个回答", text(lv, 1, R.id.hq_item_tv2));
		assertEquals("问题11", text(lv, 2, R.id.hq_item_title));
		pull(hot, false);
		waitUntil(() -> rows(lv).getCount() == 12);
		assertEquals("问题1", text(lv, 12, R.id.hq_item_title));
		pull(hot, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		// Pulling down drops the second page again and shows only the first 10 rows.
		pull(hot, true);
		waitUntil(() -> rows(lv).getCount() == 10);

		// Position 1 is the first data row, so this click opens question 501.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnswerQuestionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("501", open.getStringExtra("ques_id"));

		// The second radio button shows the unanswered list in FriendsFragment. Its first page is
		// expected to be full, and question 501 must be on none of its 10 rows because it has an
		// answer.
		activity.findViewById(R.id.ques_rb2).performClick();
		ListView unanswered = list(activity, R.id.FriendsFragment, R.id.hq_listview).getRefreshableView();
		waitUntil(() -> unanswered.getAdapter() != null && rows(unanswered).getCount() == 10);
		assertEquals("问题11", text(unanswered, 1, R.id.hq_item_title));
		for (int i = 1; i <= 10; i++) {
			assertTrue(!"增值税专用发票丢失了怎么办？".equals(text(unanswered, i, R.id.hq_item_title)));
		}
	}

	@Test
	public void failedOrRefusedPagesEndTheRefreshAndPullingDownRetries() throws Exception {
		login("zhangsan", "123456");
		// Set before the activity is built, so the hot list's first request fails. The real
		// address is restored only after that failed load has settled.
		AppConfig.server = "http://127.0.0.1:1";
		QuestionActivity activity = Robolectric.setupActivity(QuestionActivity.class);
		PullToRefreshListView hot = list(activity, R.id.HotQuestionFragment, R.id.hq_listview);
		ListView lv = hot.getRefreshableView();
		waitForTasks();
		AppConfig.server = service.getAddress();
		pull(hot, true);
		// Two rows are expected here, since this test adds no questions to the store.
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 2);
		pullUnreachable(hot, true);
		// An empty hint is taken to mean the pull-to-refresh has ended after the failed request.
		// The next pull proves the list can still reload.
		assertEquals("", hint(lv));
		pull(hot, true);
		waitUntil(() -> rows(lv).getCount() == 2);

		activity.findViewById(R.id.ques_rb2).performClick();
		PullToRefreshListView unanswered = list(activity, R.id.FriendsFragment, R.id.hq_listview);
		waitUntil(() -> unanswered.getRefreshableView().getAdapter() != null);
		// Makes the service refuse the unanswered-page request. This refresh must also end with an
		// empty hint, and the list is expected to have no rows.
		failing("EnquiryQuestionPageOutput");
		pull(unanswered, true);
		waitForTasks();
		assertEquals("", hint(unanswered.getRefreshableView()));
		assertEquals(0, rows(unanswered.getRefreshableView()).getCount());
	}

	@Test
	public void askSearchesByWordsRefusesEmptySearchAndOpensWriting() throws Exception {
		login("zhangsan", "123456");
		AskQuestionActivity activity = Robolectric.setupActivity(AskQuestionActivity.class);
		// Searching with an empty field shows a dialog asking for a keyword and does not search.
		activity.findViewById(R.id.aq_bt_search).performClick();
		assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("请输入关键字！"));

		type(activity, R.id.aq_et, "发票");
		// Typing alone, before any search runs, shows the add-question row.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.aq_ly_addquestion).getVisibility());
		activity.findViewById(R.id.aq_bt_search).performClick();
		ListView lv = activity.listView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		// The keyword matches only question 501, which sits at position 1.
		assertEquals(1, rows(lv).getCount());
		assertEquals("增值税专用发票丢失了怎么办？", text(lv, 1, R.id.kl_item_tv));
		lv.performItemClick(null, 1, 1);
		assertEquals("501", shadowOf(activity).getNextStartedActivity().getStringExtra("ques_id"));

		// The add-question row passes the typed words to WriteAnswerActivity as its title, with
		// from set to 2. QuestionWriteTest uses that same value to open the writer for a new
		// question.
		activity.findViewById(R.id.aq_ly_addquestion).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals(WriteAnswerActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("发票", write.getStringExtra("title"));
		assertEquals(2, write.getIntExtra("from", 0));
	}

	@Test
	public void questionShowsAnswersDetailSavesFavouriteOnceAndShowsComments() throws Exception {
		login("zhangsan", "123456");
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "501"));
		ListView lv = question.listView.getRefreshableView();
		// Waits for both the answer adapter and the loaded question, because the header fields are
		// filled from the question.
		waitUntil(() -> lv.getAdapter() != null && question.question != null);
		assertEquals("1个回答", question.titleText.getText().toString());
		assertEquals("lisi : ", text(question, R.id.aq_tv_titie));
		assertEquals("发票联和抵扣联都丢了", text(question, R.id.aq_tv_answer));
		assertEquals("关注人数:1", text(question, R.id.aq_tv_gz_count));
		assertEquals("可凭记账联复印件及主管税务机关出具的证明抵扣。", text(lv, 1, R.id.an_item_tv_answer));
		// Opening the first answer passes its id, 601, on to the detail screen.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(question).getNextStartedActivity();
		assertEquals("601", open.getStringExtra("answer_id"));

		AnswerDetailActivity detail = start(AnswerDetailActivity.class, open);
		waitUntil(() -> text(detail, R.id.ad_tv_name).length() > 0);
		assertEquals("王顾问", text(detail, R.id.ad_tv_name));
		assertEquals("评论（1）", text(detail, R.id.ad_bt_pinglun));
		assertEquals("可凭记账联复印件及主管税务机关出具的证明抵扣。", text(detail, R.id.ad_tv_answer));
		// Taps favourite twice. The first tap shows a success alert and the second only a progress
		// dialog. Afterwards the store must hold exactly one favourite row for answer 601.
		detail.findViewById(R.id.ad_bt_collection).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		detail.findViewById(R.id.ad_bt_collection).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertEquals(1, service.store.select("favorite", f -> "601".equals(f.get("favoriteId"))).size());

		// The comment button leads to the comments screen. Its list is a plain ListView, so the
		// first comment is at position 0.
		detail.findViewById(R.id.ad_bt_pinglun).performClick();
		AnswerReviewActivity review = start(AnswerReviewActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView comments = (ListView) review.findViewById(R.id.ar_listview);
		waitUntil(() -> comments.getAdapter() != null);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("谢谢，很有帮助", text(comments, 0, R.id.ar_item_pl));
		assertEquals("lisi", text(comments, 0, R.id.ar_item_name));
	}

	@Test
	public void answerDetailOpensNoProfileOrEditingBeforeItsAnswerLoaded() throws Exception {
		login("zhangsan", "123456");
		// With no server reachable the answer never loads, so tapping the author icon or the edit
		// button must start no activity.
		AppConfig.server = "http://127.0.0.1:1";
		AnswerDetailActivity detail = start(AnswerDetailActivity.class,
				new Intent().putExtra("isAnswer", true).putExtra("questionId", "501"));
		waitForTasks();
		detail.findViewById(R.id.ad_iv_icon).performClick();
		detail.findViewById(R.id.ad_tv_xgda).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void followersListOpensTheUsersProfile() throws Exception {
		login("zhangsan", "123456");
		String last = null;
		for (int i = 0; i < 20; i++) { // a second page of followers
			// insert returns the new row, and its generated id is kept so the last follower's
			// profile Intent can be matched at the end.
			last = service.store.insert("user", "name", "关注者" + i, "genderType", "1").get("id");
			service.store.insert("questionFollow", "questionId", "501", "userId", last);
		}
		QuestionFollowActivity activity = start(QuestionFollowActivity.class,
				new Intent().putExtra("questionid", "501"));
		ListView lv = activity.refreshListView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		// The first page holds 20 of the 21 followers. It is led by user 3, who is not one of the
		// 20 just added.
		assertEquals(20, rows(lv).getCount());
		assertEquals("王顾问", text(lv, 1, R.id.tv_person_name));
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyFramentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("userid"));
		// Loading the next page appends the last inserted follower at position 21.
		pull(activity.refreshListView, false);
		waitUntil(() -> rows(lv).getCount() == 21);
		assertEquals("关注者19", text(lv, 21, R.id.tv_person_name));
		lv.performItemClick(null, 21, 21);
		assertEquals(last, shadowOf(activity).getNextStartedActivity().getStringExtra("userid"));
	}
}
