/*
 * Drives the question-writing screens: asking, answering and editing, commenting, following,
 * praising, inviting, sharing, and the user's own answer and question lists. Screens that must
 * reload after another screen writes are kept in an ActivityController, so pause().resume() makes
 * them fetch again. Child screens are built from the Intent captured from their parent. Activity
 * results are handed back by hand with receiveResult. Each write is checked either in the reloaded
 * views or in the service's store.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: ask, answer and edit, comment, follow, praise, invite, share; my answers and followed questions. */
public class QuestionWriteTest extends AppTestBase {

	@Test
	public void askedQuestionWithDescriptionAndAnonymityShowsInListsAndMyQuestions() throws Exception {
		login("zhangsan", "123456");
		AskQuestionActivity ask = Robolectric.setupActivity(AskQuestionActivity.class);
		// The typed text becomes the question title in the writer, as the next assertion shows.
		type(ask, R.id.aq_et, "社保断缴后怎么补缴？");
		ask.findViewById(R.id.aq_ly_addquestion).performClick();
		WriteAnswerActivity write = start(WriteAnswerActivity.class, shadowOf(ask).getNextStartedActivity());
		assertEquals("社保断缴后怎么补缴？", text(write, R.id.wa_et));
		write.findViewById(R.id.wa_bt_xgms).performClick();
		// The description button starts WritePCActivity for a result. The request is kept so its
		// result can be passed back.
		ShadowActivity.IntentForResult describe = shadowOf(write).getNextStartedActivityForResult();
		WritePCActivity pc = start(WritePCActivity.class, describe.intent);
		type(pc, R.id.wa_et, "断缴了三个月");
		pc.findViewById(R.id.tb_iv_right).performClick();
		assertTrue(pc.isFinishing());
		// The result is handed back by hand because the two activities were built separately. Once
		// the writer receives it, the button label changes to the edit-description text.
		shadowOf(write).receiveResult(describe.intent, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
		assertEquals("修改描述", text(write, R.id.wa_bt_xgms));
		((CheckBox) write.findViewById(R.id.wa_cb_nmcb)).setChecked(true);
		// Ticking the anonymous box before submitting is why the opened question later shows the
		// anonymous author label.
		write.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(write::isFinishing);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

		ListView hot = list(Robolectric.setupActivity(QuestionActivity.class), R.id.HotQuestionFragment,
				R.id.hq_listview).getRefreshableView();
		waitUntil(() -> hot.getAdapter() != null);
		// Position 2 is expected, because question 501 still holds position 1 as in the browse
		// test.
		assertEquals("社保断缴后怎么补缴？", text(hot, 2, R.id.hq_item_title));

		// flag false opens the user's own questions under the matching title. The new question is
		// the first of two.
		MyConcernedQustionActivity mine = start(MyConcernedQustionActivity.class, new Intent().putExtra("flag", false));
		ListView lv = mine.listView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals("我的提问", text(mine, R.id.tv_title));
		assertEquals(2, rows(lv).getCount());
		assertEquals("社保断缴后怎么补缴？", text(lv, 1, R.id.tv_question));
		lv.performItemClick(null, 1, 1);
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, shadowOf(mine).getNextStartedActivity());
		waitUntil(() -> question.question != null);
		assertEquals("匿名用户 : ", text(question, R.id.aq_tv_titie));
		assertEquals("断缴了三个月", text(question, R.id.aq_tv_answer));
	}

	@Test
	public void emptyShortOrBlankQuestionIsRefused() throws Exception {
		login("zhangsan", "123456");
		// from 2 opens the writer for a question, here with an empty title.
		WriteAnswerActivity write = start(WriteAnswerActivity.class, new Intent().putExtra("from", 2).putExtra("title", ""));
		write.findViewById(R.id.tb_iv_right).performClick();
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
		// Two characters fall short of the six-character minimum that the toast states.
		type(write, R.id.wa_et, "税率");
		write.findViewById(R.id.tb_iv_right).performClick();
		assertEquals("注意：提问内容不少于6个字符", ShadowToast.getTextOfLatestToast());
		// Six spaces count as six characters, so the screen's length check passes and a request is
		// sent. The service refuses it: the writer stays open and the question table keeps its 2
		// rows.
		type(write, R.id.wa_et, "      ");
		write.findViewById(R.id.tb_iv_right).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertFalse(write.isFinishing());
		assertEquals(2, service.store.table("question").size());
	}

	@Test
	public void answerShowsUnderTheQuestionAndCanBeEdited() throws Exception {
		login("zhangsan", "123456");
		// A controller is kept instead of setupActivity so the question screen can be paused and
		// resumed to reload after the answer is written.
		ActivityController<AnswerQuestionActivity> controller = Robolectric.buildActivity(AnswerQuestionActivity.class,
				new Intent().putExtra("ques_id", "502")).setup();
		AnswerQuestionActivity question = controller.get();
		ListView lv = question.listView.getRefreshableView();
		waitUntil(() -> question.question != null && lv.getAdapter() != null);
		// Question 502 starts with no answers.
		assertEquals("0个回答", question.titleText.getText().toString());
		question.commentButton.performClick();
		WriteAnswerActivity write = start(WriteAnswerActivity.class, shadowOf(question).getNextStartedActivity());
		type(write, R.id.wa_et, "子女教育、继续教育、大病医疗等六项。");
		write.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(write::isFinishing);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

		// Resuming reloads the screen. The count becomes 1, and the comment button switches to the
		// my-answer label, after which it opens the detail of the user's own answer.
		controller.pause().resume();
		waitUntil(() -> "1个回答".equals(question.titleText.getText().toString()) && rows(lv).getCount() == 1);
		assertEquals("子女教育、继续教育、大病医疗等六项。", text(lv, 1, R.id.an_item_tv_answer));
		waitUntil(() -> "我的答案".equals(question.commentButton.getText().toString()));
		question.commentButton.performClick();
		AnswerDetailActivity detail = start(AnswerDetailActivity.class, shadowOf(question).getNextStartedActivity());
		waitUntil(() -> text(detail, R.id.ad_tv_answer).length() > 0);
		// The edit button is shown on the user's own answer, and the editor opens prefilled with
		// that answer.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ad_tv_xgda).getVisibility());
		detail.findViewById(R.id.ad_tv_xgda).performClick();
		WriteAnswerActivity edit = start(WriteAnswerActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("子女教育、继续教育、大病医疗等六项。", text(edit, R.id.wa_et));
		type(edit, R.id.wa_et, "子女教育、继续教育、大病医疗、住房贷款利息、住房租金、赡养老人。");
		edit.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// After the edit the list still has one row, now with the new text, so editing replaces
		// the answer and does not add a second one.
		controller.pause().resume();
		waitUntil(() -> rows(lv).getCount() == 1
				&& text(lv, 1, R.id.an_item_tv_answer).equals("子女教育、继续教育、大病医疗、住房贷款利息、住房租金、赡养老人。"));
		assertEquals("1个回答", question.titleText.getText().toString());
	}

	@Test
	public void commentShowsOnTheAnswersComments() throws Exception {
		// Logs in as user 2 to comment on answer 601, which already has one comment.
		login("lisi", "654321");
		ActivityController<AnswerReviewActivity> controller = Robolectric.buildActivity(AnswerReviewActivity.class,
				new Intent().putExtra("answerId", "601")).setup();
		ListView comments = (ListView) controller.get().findViewById(R.id.ar_listview);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		controller.get().findViewById(R.id.tb_iv_right).performClick();
		WriteAnswerActivity write = start(WriteAnswerActivity.class, shadowOf(controller.get()).getNextStartedActivity());
		type(write, R.id.wa_et, "请问证明去哪里开？");
		write.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(write::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Resuming reloads the comments. The new comment is second, at position 1 of this plain
		// ListView.
		controller.pause().resume();
		waitUntil(() -> comments.getAdapter().getCount() == 2);
		assertEquals("请问证明去哪里开？", text(comments, 1, R.id.ar_item_pl));
		assertEquals("lisi", text(comments, 1, R.id.ar_item_name));
	}

	@Test
	public void followOnAndOffAddsAndRemovesTheFollower() throws Exception {
		login("zhangsan", "123456");
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "501"));
		waitUntil(() -> question.question != null);
		CheckBox follow = (CheckBox) question.findViewById(R.id.aq_bt_add_attention);
		// User 1 does not follow question 501 at first; its only follower is user 3.
		assertFalse(follow.isChecked());
		follow.performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注人数:2", text(question, R.id.aq_tv_gz_count));
		// imageView1 opens the followers list. The captured Intent is reused after unfollowing so
		// a fresh list can be opened.
		question.findViewById(R.id.imageView1).performClick();
		Intent followers = shadowOf(question).getNextStartedActivity();
		// Index 1 of the comma-split names is expected because the earlier follower stays first
		// and the new one comes after it.
		assertEquals("zhangsan", followerNames(followers).split(",")[1]);

		follow.performClick();
		waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注人数:1", text(question, R.id.aq_tv_gz_count));
		assertEquals("王顾问", followerNames(followers));
	}

	@Test
	public void praiseCountsOnce() throws Exception {
		login("zhangsan", "123456");
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "501"));
		ListView lv = question.listView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		// Answer 601 starts with no praise.
		assertEquals("0", text(lv, 1, R.id.an_item_tv_praise_count));
		row(lv, 1).findViewById(R.id.an_item_im_praise_icon).performClick();
		waitUntil(() -> "1".equals(text(lv, 1, R.id.an_item_tv_praise_count)));
		// After one praise the icon is disabled, so this screen offers no second tap.
		assertFalse(row(lv, 1).findViewById(R.id.an_item_im_praise_icon).isEnabled());

		// A freshly started screen must show the same count and the disabled icon, so the
		// once-only state comes from loaded data and is not held by the first screen.
		AnswerQuestionActivity again = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "501"));
		ListView lv2 = again.listView.getRefreshableView();
		waitUntil(() -> lv2.getAdapter() != null);
		assertEquals("1", text(lv2, 1, R.id.an_item_tv_praise_count));
		assertFalse(row(lv2, 1).findViewById(R.id.an_item_im_praise_icon).isEnabled());
	}

	@Test
	public void inviteChosenUserOrAskThemThroughAskQuestion() throws Exception {
		login("zhangsan", "123456");
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "502"));
		waitUntil(() -> question.question != null);
		question.findViewById(R.id.aq_bt_invited_answer).performClick();
		InvitationUserActivity invite = start(InvitationUserActivity.class, shadowOf(question).getNextStartedActivity());
		// An empty search here shows a toast, unlike the dialog AskQuestionActivity uses.
		invite.findViewById(R.id.iu_im_search).performClick();
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		type(invite, R.id.iu_et, "lisi");
		invite.findViewById(R.id.iu_im_search).performClick();
		ListView users = (ListView) invite.findViewById(R.id.iu_listview);
		waitUntil(() -> users.getAdapter() != null);
		assertEquals(1, users.getAdapter().getCount());
		assertEquals("lisi", text(users, 0, R.id.iu_item_username));
		// Choosing the user sends the invitation. The positive button of the success alert then
		// closes the screen.
		users.performItemClick(null, 0, 0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("邀请成功", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the button's click has taken effect before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(invite.isFinishing());
		// Exactly one invite row must exist for question 502 and user 2.
		assertEquals(1, invites("502", "2"));

		// Asking with inviteUserId set also invites that user to the new question. The writer is
		// submitted with the title carried over from the ask screen.
		AskQuestionActivity ask = start(AskQuestionActivity.class, new Intent().putExtra("inviteUserId", "2"));
		type(ask, R.id.aq_et, "出口退税的申报流程是怎样的？");
		ask.findViewById(R.id.aq_ly_addquestion).performClick();
		WriteAnswerActivity write = start(WriteAnswerActivity.class, shadowOf(ask).getNextStartedActivity());
		write.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(write::isFinishing);
		Map<String, String> asked = service.store.find("question", "content", "出口退税的申报流程是怎样的？");
		assertEquals(1, invites(asked.get("id"), "2"));
	}

	@Test
	public void shareButtonOpensPopupPublishesToWeiboAndCancelCloses() throws Exception {
		login("zhangsan", "123456");
		AnswerQuestionActivity question = start(AnswerQuestionActivity.class, new Intent().putExtra("ques_id", "501"));
		File icon = new File(Environment.getExternalStorageDirectory(), "icon.png");
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		click(question, R.id.tb_iv_right);
		// The popup is read from the application shadow. The same object is checked again after
		// the second open, so the screen reuses one PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The Weibo item reports success with a toast and closes the popup.
		click(popup.getContentView().findViewById(R.id.ly_weibo));
		assertEquals("分享成功!！", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		click(question, R.id.tb_iv_right);
		assertTrue(popup.isShowing());
		// The cancel button closes the popup.
		click(popup.getContentView().findViewById(R.id.sd_bt));
		assertFalse(popup.isShowing());
	}

	@Test
	public void myAnswersPageAndFollowedQuestionsList() throws Exception {
		login("王顾问", "consult");
		// Twenty questions by user 1, each answered by user 3, plus user 3's answer to question
		// 501 make 21 answers: a page of 20 and one more.
		for (int i = 1; i <= 20; i++) {
			Map<String, String> q = service.store.insert("question", "uid", "1", "content", "旧问题" + i, "anonymous", "0");
			service.store.insert("answer", "qsid", q.get("id"), "uid", "3", "answer", "答" + i, "anonymous", "0");
		}
		// The first load fails against an unreachable server. The address is restored before the
		// pull-down that must load the page.
		AppConfig.server = "http://127.0.0.1:1";
		MyAnswerActivity answers = Robolectric.setupActivity(MyAnswerActivity.class);
		ListView lv = answers.listView.getRefreshableView();
		waitForTasks();
		AppConfig.server = service.getAddress();
		pull(answers.listView, true); // the first load failed: pulling down asks again
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(20, rows(lv).getCount());
		// Answers are newest first, so the 20th inserted one leads.
		assertEquals("问题: 旧问题20", text(lv, 1, R.id.introduce));
		assertEquals("答20", text(lv, 1, R.id.noticeTimeId));
		// A failed pull-up must not block the next one. That next pull appends the 21st answer,
		// the one to question 501.
		pullUnreachable(answers.listView, false);
		pull(answers.listView, false);
		waitUntil(() -> rows(lv).getCount() == 21);
		assertEquals("问题: 增值税专用发票丢失了怎么办？", text(lv, 21, R.id.introduce));
		assertEquals("可凭记账联复印件及主管税务机关出具的证明抵扣。", text(lv, 21, R.id.noticeTimeId));
		pull(answers.listView, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		// Position 21 opens that answer's question, 501.
		lv.performItemClick(null, 21, 21);
		assertEquals("501", shadowOf(answers).getNextStartedActivity().getStringExtra("ques_id"));

		// flag true switches the same screen to followed questions, where user 3 follows only
		// question 501.
		MyConcernedQustionActivity followed = start(MyConcernedQustionActivity.class, new Intent().putExtra("flag", true));
		ListView fl = followed.listView.getRefreshableView();
		waitUntil(() -> fl.getAdapter() != null);
		assertEquals("我关注的问题", text(followed, R.id.tv_title));
		assertEquals(1, rows(fl).getCount());
		assertEquals("增值税专用发票丢失了怎么办？", text(fl, 1, R.id.tv_question));
		assertEquals("1人关注", text(fl, 1, R.id.tv_concerned_count));
		// A failed refresh ends with an empty hint, and the next pull down loads the row again.
		pullUnreachable(followed.listView, true);
		assertEquals("", hint(fl));
		pull(followed.listView, true);
		waitUntil(() -> rows(fl).getCount() == 1);
	}

	/** Opens the question's followers list and returns the names shown, comma separated. */
	private static String followerNames(Intent intent) {
		QuestionFollowActivity activity = start(QuestionFollowActivity.class, intent);
		ListView lv = activity.refreshListView.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		// Runs from 1 to the row count inclusive, since position 0 is not a data row. Each call
		// opens a new screen, so it returns the followers at that moment.
		for (int i = 1; i <= rows(lv).getCount(); i++) {
			names.append(i > 1 ? "," : "").append(text(lv, i, R.id.tv_person_name));
		}
		return names.toString();
	}

	/**
	 * Counts questionInvite rows for this question and user, so a duplicate invitation would show
	 * as 2.
	 */
	private int invites(String questionId, String userId) {
		return service.store.select("questionInvite",
				i -> questionId.equals(i.get("questionId")) && userId.equals(i.get("inviteUserId"))).size();
	}
}
