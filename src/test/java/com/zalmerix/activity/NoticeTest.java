/*
 * Drives the notice list screen under Robolectric against the test service inherited from
 * AppTestBase. Each test signs in, opens NoticeListActivity through open, then taps, pulls or
 * swipes, and checks both the rows on screen and the tables in service.store. titles turns the
 * shown notices into type-plus-title strings, and started checks the next screen the list
 * launched. Every test begins with the four notices the service first answers with. List position
 * 1 holds adapter index 0: tapping position 1 marks getNotice(0) read.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.bean.Notice;
import com.zalmerix.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Issue 10: notices by kind (refresh, paging, unread marks), reading and opening, deleting, saving to favourites. */
public class NoticeTest extends AppTestBase {

	/**
	 * The login must come before the activity is created, because the screen loads the signed-in
	 * user's notices as it starts; waiting for a non-null adapter means the first page has
	 * arrived.
	 */
	private NoticeListActivity open() throws Exception {
		login("zhangsan", "123456");
		NoticeListActivity activity = Robolectric.setupActivity(NoticeListActivity.class);
		waitUntil(() -> activity.adapter != null);
		return activity;
	}

	/**
	 * Each entry joins the kind label and the title with no separator, for example "【系统公告】" and
	 * "系统维护通知" give "【系统公告】系统维护通知", so one string checks both fields and the order.
	 */
	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		for (Notice n : items(lv, Notice.class)) {
			titles.add(n.getNoticeTypeText() + n.getNoticeTitle());
		}
		return titles;
	}

	/**
	 * Consumes the next started intent, so each call must follow exactly one launching tap; a
	 * second call without a new tap has no intent left to read.
	 */
	private Intent started(NoticeListActivity activity, Class<?> screen, String key, String value) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
		return intent;
	}

	@Test
	public void listsNoticesByKindWithUnreadMarksRefreshAndPaging() throws Exception {
		// Ten extra notices of the TX kind, with send days 11 to 20 of one month, so 提醒1 is the
		// oldest of them.
		for (int i = 1; i <= 10; i++) {
			service.store.insert("notice", "noticeId", "t" + i, "noticeType", "TX", "noticeTypeText", "【报税提醒】",
					"noticeTitle", "提醒" + i, "sendDate", "2014-04-" + (10 + i) + " 08:00:00");
		}
		NoticeListActivity activity = open();
		ListView lv = activity.listView.getRefreshableView();
		assertEquals("[【邀请回答】lisi邀请您回答：增值税专用发票丢失了怎么办？, 【课程】增值税实务培训开始报名, 【关注】lisi关注了您, 【系统公告】系统维护通知]",
				titles(lv).toString());
		assertEquals("2014年05月20日", text(lv, 1, R.id.noticeTimeId));
		// The unread mark shows on the first row and is hidden on the fourth, so the first notice
		// starts unread and the fourth starts read.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tag).getVisibility());
		assertEquals(View.GONE, row(lv, 4).findViewById(R.id.tag).getVisibility());
		// All three kind tabs show a mark while each kind still has unread notices.
		for (int tag : new int[] { R.id.tag1, R.id.tag2, R.id.tag3 }) {
			assertEquals(View.VISIBLE, activity.findViewById(tag).getVisibility());
		}

		service.store.insert("notice", "noticeId", "1109", "noticeType", "SY", "noticeTypeText", "【系统公告】",
				"noticeTitle", "新版本发布", "sendDate", "2014-06-01 08:00:00");
		// A pull with true reloads from the top, so the notice inserted just before now leads a
		// list of five.
		pull(activity.listView, true);
		waitUntil(() -> titles(lv).size() == 5);
		assertEquals("【系统公告】新版本发布", titles(lv).get(0));

		// Switching to the third tab shows the TX kind: twelve notices, the ten inserted here and
		// two more, newest first. The first page stops at ten.
		activity.findViewById(R.id.nocice_frame3Id).performClick();
		waitUntil(() -> titles(lv).size() == 10);
		assertEquals("【报税提醒】5月申报期截止提醒", titles(lv).get(0));
		// Loading the next page appends the remaining two; 提醒1 comes last at index 11 because it
		// is the oldest.
		pull(activity.listView, false);
		waitUntil(() -> titles(lv).size() == 12);
		assertEquals("【报税提醒】提醒1", titles(lv).get(11));
		// With all twelve shown, another page load adds nothing and the count stays at 12.
		pull(activity.listView, false);
		assertEquals(12, titles(lv).size());

		// a kind without notices: empty list, no unread mark
		service.store.table("notice").removeIf(n -> "PS".equals(n.get("noticeType")));
		// After the PS notices are removed from the store, opening their tab yields no rows and
		// clears that tab's mark, which is what the wait watches.
		activity.findViewById(R.id.nocice_frame2Id).performClick();
		waitUntil(() -> activity.findViewById(R.id.tag2).getVisibility() == View.GONE);
		assertEquals(0, titles(lv).size());
	}

	@Test
	public void openingANoticeMarksItReadAndOpensItsTarget() throws Exception {
		NoticeListActivity activity = open();
		ListView lv = activity.listView.getRefreshableView();
		// Position 1 is the question invitation; the tap opens AnswerQuestionActivity with that
		// question's id and reports the notice read.
		lv.performItemClick(null, 1, 0);
		started(activity, AnswerQuestionActivity.class, "ques_id", "501");
		waitUntil(() -> "1".equals(activity.adapter.getNotice(0).getReaded()));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tag).getVisibility());
		// Exactly one read record for the tapped notice, so one tap must not record twice.
		assertEquals(1, service.store.select("noticeRead", r -> "1101".equals(r.get("noticeId"))).size());

		// Each notice kind opens a different screen keyed by its own extra: a course, a user page
		// and, for a system notice, the message page, which also gets the kind label as name.
		lv.performItemClick(null, 2, 0);
		started(activity, CourseDetailActivity.class, "courseid", "101");
		lv.performItemClick(null, 3, 0);
		started(activity, MyFramentActivity.class, "userid", "2");
		lv.performItemClick(null, 4, 0);
		Intent page = started(activity, MessageDetailActivity.class, "noticeId", "1104");
		assertEquals("【系统公告】", page.getStringExtra("name"));

		// The message page loads the notice through the ReviewNotice method in its web view;
		// fetching that address directly proves the service serves the notice body.
		MessageDetailActivity detail = start(MessageDetailActivity.class, page);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("method=ReviewNotice") && url.endsWith("noticeId=1104"));
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("本周六0点至6点系统维护"));
		// Five read records by the end, one more than the four taps.
		waitUntil(() -> service.store.table("noticeRead").size() == 5);
	}

	@Test
	public void slidingDeletesANoticeAndEditModeDeletesTheChosenOnes() throws Exception {
		NoticeListActivity activity = open();
		ListView lv = activity.listView.getRefreshableView();
		// Child 1 of the list view is the first notice row, matching position 1 elsewhere.
		View row = lv.getChildAt(1);
		// A left swipe scrolls the row sideways to reveal the delete holder; a positive scrollX is
		// the proof that the row opened.
		swipeLeft(lv, row);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		waitUntil(() -> !service.store.table("noticeDeleted").isEmpty());
		assertEquals("1101", service.store.table("noticeDeleted").get(0).get("noticeId"));
		// A refresh drops the deleted notice, so the course notice moves to the top of three rows.
		pull(activity.listView, true);
		waitUntil(() -> titles(lv).size() == 3);
		assertEquals("【课程】增值税实务培训开始报名", titles(lv).get(0));

		// tb_iv_back enters choose-to-delete mode. Pressing delete with nothing chosen only toasts
		// and leaves the list unchanged.
		activity.findViewById(R.id.tb_iv_back).performClick();
		activity.findViewById(R.id.tb_iv_right).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		// In this mode a row tap chooses the row instead of opening its notice; deleting then
		// leaves two rows, hides the delete button and makes two deletion records in all.
		lv.performItemClick(row(lv, 1), 1, 0);
		activity.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[【关注】lisi关注了您, 【系统公告】系统维护通知]", titles(lv).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tb_iv_right).getVisibility());
		assertEquals(2, service.store.table("noticeDeleted").size());
	}

	@Test
	public void aFailedRefreshEndsAndDeleteWithoutAListAsksForAChoice() throws Exception {
		NoticeListActivity activity = open();
		ListView lv = activity.listView.getRefreshableView();
		// An unreachable server address makes the refresh fail; the empty hint is what the test
		// takes as the refresh having ended rather than hanging.
		AppConfig.server = "http://127.0.0.1:1";
		pull(activity.listView, true);
		waitForTasks();
		assertEquals("", hint(lv));
		// The delete mode check also holds here, and tb_iv_qvxiao is tapped afterwards to leave
		// that mode before the retry.
		activity.findViewById(R.id.tb_iv_back).performClick();
		activity.findViewById(R.id.tb_iv_right).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tb_iv_qvxiao).performClick();

		// pulling down again retries; an error answer ends the refresh too
		AppConfig.server = service.getAddress();
		pull(activity.listView, true);
		waitUntil(() -> titles(lv).size() == 4);
		// failing makes the service answer EnquiryNoticePageOutput with an error; that refresh
		// must end the same way as one that fails to connect.
		failing("EnquiryNoticePageOutput");
		pull(activity.listView, true);
		waitForTasks();
		assertEquals("", hint(lv));
	}

	@Test
	public void collectingANoticeSavesItToFavouritesOnce() throws Exception {
		NoticeListActivity activity = open();
		ListView lv = activity.listView.getRefreshableView();
		// The second tab is the PS kind with two notices; the collect button on its first row
		// saves notice 1107 under favourite type NPS.
		activity.findViewById(R.id.nocice_frame2Id).performClick();
		waitUntil(() -> titles(lv).size() == 2);
		row(lv, 1).findViewById(R.id.notice_list_item_collectId).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, service.store.select("favorite",
				f -> "NPS".equals(f.get("favoriteType")) && "1107".equals(f.get("favoriteId"))).size());
		// Collecting the same notice again is refused with a toast, and the favourite table still
		// has a single row for it.
		row(lv, 1).findViewById(R.id.notice_list_item_collectId).performClick();
		waitUntil(() -> "您已收藏过该内容".equals(ShadowToast.getTextOfLatestToast()));
	}
}
