/*
 * Drives the course screens under Robolectric against the service's store, signing in before each
 * test. Each test seeds rows through service.store, starts an activity, and waits on asynchronous
 * loads with waitUntil or waitForTasks. It then checks list rows, toasts, dialogs, started intents
 * and the stored rows. The private helpers open the detail and enrolment screens by course id,
 * read a course row back, search Robolectric's captured log, pick a city from the popup, and join
 * list titles into one string so a single comparison checks both content and order.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.bean.Courselist;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Courses: lists by city (current, popular), detail and enrolment, my courses, another user's courses. */
public class CourseTest extends AppTestBase {

	/**
	 * Runs before each test, so every screen below starts with a signed-in user.
	 */
	@Before
	public void signIn() throws Exception {
		login("zhangsan", "123456");
	}

	@Test
	public void listsCoursesOfTheChosenCityInBothTabsAndOpensARow() {
		// setupActivity takes the activity through create, start and resume before returning, but
		// list contents arrive later, hence the waits.
		CourseActivity a = Robolectric.setupActivity(CourseActivity.class);
		TextView area = a.findViewById(R.id.course_tv_are);
		// Both fragments use the same list id, so the helper looks the list up inside each
		// fragment container separately.
		ListView now = list(a, R.id.NowCourseFragment, R.id.course_listview).getRefreshableView();
		ListView hot = list(a, R.id.HotCourseFragment, R.id.course_listview).getRefreshableView();
		// Comparing joined titles checks both which courses the default city has and the order
		// each tab shows them in; the popular tab holds one more course than the current tab.
		waitUntil(() -> titles(now).equals("增值税实务,个人所得税新政,企业所得税汇算清缴")
				&& titles(hot).equals("企业所得税汇算清缴,纳税筹划,增值税实务,个人所得税新政"));
		assertEquals("北京", area.getText().toString());

		// The second tab button shows the popular fragment; the test waits for that before
		// checking that the current fragment is hidden.
		a.findViewById(R.id.ques_rb2).performClick();
		Fragment hotFragment = a.getSupportFragmentManager().findFragmentById(R.id.HotCourseFragment);
		waitUntil(() -> !hotFragment.isHidden());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.NowCourseFragment).isHidden());

		// Position 1 in the popup is the second of the two default sites; choosing it reloads both
		// tabs and the area label.
		ListView cities = pickCity(a, 1);
		assertEquals(2, cities.getAdapter().getCount());
		waitUntil(() -> titles(now).equals("出口退税") && titles(hot).equals("出口退税"));
		assertEquals("上海", area.getText().toString());
		// The list holds a single course, and position 1 reaches it, so position 0 is taken by the
		// list's header.
		hot.performItemClick(null, 1, 0);
		assertEquals("105", shadowOf(a).getNextStartedActivity().getStringExtra("courseid"));
	}

	@Test
	public void currentListPagesRefreshesAndIsEmptyForACityWithoutCourses() {
		// Ten current courses at site 1 push the default city past one page: the first load shows
		// 10 rows, one load-more reaches 13, and then there is nothing left. i % 9 keeps the
		// appended digit to one character.
		for (int i = 1; i <= 10; i++) {
			service.store.insert("course", "siteId", "1", "type", "课程" + i, "courseStartDate", "2099-07-0" + (i % 9),
					"hours", "60", "allow", "9", "beAllowed", "0", "trainType", "", "trainContent", "", "teacher", "");
		}
		// A third site with no courses gives a city whose lists come back empty; it sits at popup
		// position 2.
		service.store.insert("courseSite", "siteId", "3", "siteName", "广州");
		CourseActivity a = Robolectric.setupActivity(CourseActivity.class);
		PullToRefreshListView pull = list(a, R.id.NowCourseFragment, R.id.course_listview);
		ListView now = pull.getRefreshableView();
		waitUntil(() -> rows(now) != null && rows(now).getCount() == 10);
		// false loads more from the bottom; true refreshes from the top and returns to the first
		// page, which is why the count drops back from 13 to 10.
		pull(pull, false);
		waitUntil(() -> rows(now).getCount() == 13);
		pull(pull, false);
		// A load-more with nothing left only shows the no-more-data toast; the 13 rows stay as
		// they are.
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(13, rows(now).getCount());
		pull(pull, true);
		waitUntil(() -> rows(now).getCount() == 10);

		pickCity(a, 2);
		waitUntil(() -> "广州".equals(text(a, R.id.course_tv_are)) && rows(now).getCount() == 0);

		// With every site removed, a fresh activity must finish loading with an empty sites list.
		service.store.table("courseSite").clear();
		CourseActivity none = Robolectric.setupActivity(CourseActivity.class);
		waitForTasks();
		assertEquals(0, none.sites.size());
	}

	@Test
	public void failedRefreshesEndAndAnEndedCoursesRowReusedForAnOpenOneLooksOpen() {
		CourseActivity a = Robolectric.setupActivity(CourseActivity.class);
		ListView hot = list(a, R.id.HotCourseFragment, R.id.course_listview).getRefreshableView();
		waitUntil(() -> items(hot, Courselist.class).size() == 4);
		List<Courselist> courses = items(hot, Courselist.class);
		// Finds the first course whose getCourseAvailableTimeForApply is not "Y"; among the four
		// popular courses at least one must be like this for the loop to stop.
		int ended = 0;
		while ("Y".equals(courses.get(ended).getCourseAvailableTimeForApply())) {
			ended++;
		}
		// Renders the ended course's row, then passes that view as convertView for another course.
		// Position 0 is chosen when the ended course is further down, because position 0 then has
		// "Y"; otherwise position 1 is chosen. The assertions show the recycled row loses the
		// ended styling: no background on the enrol area, and the count text back in the title's
		// colour.
		View row = rows(hot).getView(ended == 0 ? 1 : 0, rows(hot).getView(ended, null, hot), hot);
		assertNull(row.findViewById(R.id.courseitem_bmly).getBackground());
		assertEquals(((TextView) row.findViewById(R.id.courseitem_title)).getCurrentTextColor(),
				((TextView) row.findViewById(R.id.courseitem_count)).getCurrentTextColor());

		// With the popular tab shown, a refresh against an unreachable server must still end,
		// leaving the header hint empty.
		a.findViewById(R.id.ques_rb2).performClick();
		pullUnreachable(list(a, R.id.HotCourseFragment, R.id.course_listview), true);
		assertEquals("", hint(hot));
		// The second failure case: once failing is set for the course page call, a refresh of the
		// current tab must also end with an empty hint.
		failing("EnquiryCoursePageOutput");
		a.findViewById(R.id.ques_rb1).performClick();
		PullToRefreshListView now = list(a, R.id.NowCourseFragment, R.id.course_listview);
		pull(now, true);
		waitForTasks();
		assertEquals("", hint(now.getRefreshableView()));
	}

	@Test
	public void enrolsThroughTheFormThenCancels() {
		// The confirmation dialog below reads its opening month from this start date, and the date
		// keeps enrolment open.
		course("101").put("courseStartDate", "2099-10-15");
		Intent open = new Intent().putExtra("courseid", "101");
		CourseDetailActivity d = start(CourseDetailActivity.class, open);
		Button enrol = d.findViewById(R.id.cd_bt_bm);
		TextView count = d.findViewById(R.id.cd_tv_bm_count);
		// The button text settles only after the detail has loaded, so it is what the test waits
		// on.
		waitUntil(() -> "我要报名".equals(enrol.getText().toString()));
		assertEquals("增值税实务培训", text(d, R.id.cd_tv_title));
		assertEquals("3人", count.getText().toString());

		// Enrolling goes through a confirmation dialog and then the form, which is started for a
		// result. These activities are started separately, so the test hands the form's result
		// back to the detail with receiveResult.
		enrol.performClick();
		assertTrue(dialogText(d.dialog).contains("2099年10月开课"));
		d.dialog.findViewById(R.id.button1).performClick();
		Intent form = shadowOf(d).getNextStartedActivityForResult().intent;
		CourseBMActivity f = start(CourseBMActivity.class, form);
		type(f, R.id.bm_name, "张三");
		type(f, R.id.bm_phone, "13912345678");
		f.findViewById(R.id.bm_bt_commit).performClick();
		waitUntil(f::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// After the result, the button shows the cancel label and the count rises from 3 to 4,
		// both on screen and in beAllowed, which holds the enrolled count.
		shadowOf(d).receiveResult(form, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("取消报名", enrol.getText().toString());
		assertEquals("4", count.getText().toString());
		assertEquals("4", course("101").get("beAllowed"));

		// Cancelling uses the same button and dialog. The count and beAllowed go back to 3, and an
		// alert confirms the cancel.
		enrol.performClick();
		d.dialog.findViewById(R.id.button1).performClick();
		waitUntil(() -> "我要报名".equals(enrol.getText().toString()));
		assertEquals("3", count.getText().toString());
		assertEquals("3", course("101").get("beAllowed"));
		assertEquals("已取消报名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fullClosedOrAlreadyTakenCoursesAndBadFormsAreRefused() {
		// Courses 103 and 104 come from the service's seed data. 103 is full; 104 is closed, so
		// its button is disabled as well as relabelled.
		assertEquals("报名已满", detailButton("103").getText().toString());
		Button closed = detailButton("104");
		assertEquals("报名已结束", closed.getText().toString());
		assertFalse(closed.isEnabled());

		// The form checks run locally in order, empty fields first and then phone format, each
		// answered by a toast; the five-digit number fails the format check.
		form("103", "", "");
		assertEquals("信息不能为空！", ShadowToast.getTextOfLatestToast());
		form("103", "张三", "12345");
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// A well-formed form for the full course reaches the server, which refuses it. The refusal
		// appears in the log, the form stays open and beAllowed stays 2.
		CourseBMActivity f = form("103", "张三", "13912345678");
		waitUntil(() -> logged("报名已满"));
		assertFalse(f.isFinishing());
		assertEquals("2", course("103").get("beAllowed"));
		// The seed already enrols this user in course 102, so a second enrolment is refused and
		// beAllowed stays 12.
		form("102", "张三", "13912345678");
		waitUntil(() -> logged("您已报名该课程"));
		assertEquals("12", course("102").get("beAllowed"));
	}

	@Test
	public void myCoursesListsEnrolmentsAndCancelsOne() {
		MyCourseActivity m = Robolectric.setupActivity(MyCourseActivity.class);
		ListView lv = m.listView.getRefreshableView();
		// The signed-in user has two enrolments in the seed.
		waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 2);
		// A refresh against an unreachable server ends with an empty hint; the real refresh after
		// it must restore both rows.
		pullUnreachable(m.listView, true);
		assertEquals("", hint(lv));
		pull(m.listView, true);
		waitUntil(() -> rows(lv).getCount() == 2);
		// Position 2 is the second course below the header.
		View row = row(lv, 2);
		assertEquals("出口退税实务", text(row, R.id.tv_course_name));
		assertEquals("已有5人报名", text(row, R.id.tv_enrollment_count));
		// Cancelling from the row removes it and lowers course 105's beAllowed from 5 to 4. The
		// remaining row is the other course, identified by its book field.
		row.findViewById(R.id.bt_cancel_enrollment).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertEquals("汇算清缴指南", ((Courselist) rows(lv).getItem(0)).getBook());
		assertEquals("4", course("105").get("beAllowed"));
	}

	@Test
	public void anotherUsersEnrolledAndStartedCoursesPageThroughAll() {
		// 23 more enrolments, starting later: 25 in all, over two pages of 20
		for (int i = 0; i < 23; i++) {
			// insert returns the new row, whose generated id links the enrolment to user 2.
			Map<String, String> c = service.store.insert("course", "siteId", "1", "type", "课程" + i, "book", "",
					"courseStartDate", "2100-01-01", "allow", "9", "beAllowed", "1", "trainType", "", "trainContent", "",
					"teacher", "");
			service.store.insert("enrolment", "courseId", c.get("id"), "userId", "2");
		}
		// The kind string becomes the screen title and selects which of user 2's courses load.
		MyPersonInfoCourseActivity p = personCourses("已报名");
		assertEquals("已报名", p.titleText.getText().toString());
		ListView lv = p.listView.getRefreshableView();
		waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 20);
		// The two seeded courses lead, ahead of the inserted ones, in insert order.
		assertTrue(titles(lv).startsWith("纳税筹划,企业所得税汇算清缴,课程0,"));
		// Position 2 is the second course below the header, seeded course 102.
		lv.performItemClick(null, 2, 1);
		assertEquals("102", shadowOf(p).getNextStartedActivity().getStringExtra("courseid"));
		// A load-more adds the last 5, and the list ends with the final two inserts.
		pull(p.listView, false);
		waitUntil(() -> rows(lv).getCount() == 25);
		assertTrue(titles(lv).endsWith(",课程21,课程22"));

		// Only one of user 2's courses appears under the started kind.
		ListView started = personCourses("已开课").listView.getRefreshableView();
		waitUntil(() -> "纳税筹划".equals(titles(started)));
	}

	@Test
	public void trainingCourseOpensWithItsLayout() {
		// Only checks that the screen opens and sets its title.
		TrainingCourseActivity t = Robolectric.setupActivity(TrainingCourseActivity.class);
		assertEquals("最新资讯", t.titleText.getText().toString());
	}

	/**
	 * userID chooses whose courses are listed; favoriteType carries the kind.
	 */
	private MyPersonInfoCourseActivity personCourses(String kind) {
		Intent intent = new Intent().putExtra("userID", "2").putExtra("favoriteType", kind);
		return start(MyPersonInfoCourseActivity.class, intent);
	}

	private Button detailButton(String courseId) {
		Intent open = new Intent().putExtra("courseid", courseId);
		CourseDetailActivity d = start(CourseDetailActivity.class, open);
		// A visible button marks that the detail has loaded and the button's state is set.
		waitUntil(() -> d.findViewById(R.id.cd_bt_bm).getVisibility() == View.VISIBLE);
		return d.findViewById(R.id.cd_bt_bm);
	}

	/**
	 * Fills both fields and submits without waiting, so callers decide what to wait for.
	 */
	private CourseBMActivity form(String courseId, String name, String phone) {
		Intent open = new Intent().putExtra("courseid", courseId);
		CourseBMActivity f = start(CourseBMActivity.class, open);
		type(f, R.id.bm_name, name);
		type(f, R.id.bm_phone, phone);
		f.findViewById(R.id.bm_bt_commit).performClick();
		return f;
	}

	/**
	 * Reads a course row from the service's store by id, so tests can check beAllowed after an
	 * action.
	 */
	private java.util.Map<String, String> course(String id) {
		return service.store.find("course", "id", id);
	}

	/**
	 * Looks for an exact message among all captured log entries; used where a refusal is logged
	 * instead of toasted.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogs().stream().anyMatch(l -> message.equals(l.msg));
	}

	/** Opens the city popup and picks a city. */
	private static ListView pickCity(CourseActivity a, int position) {
		// The right icon opens the popup whose content view holds the city list.
		a.findViewById(R.id.question_iv_right).performClick();
		ListView cities = a.cityPopup.getContentView().findViewById(R.id.pop_lv);
		cities.performItemClick(null, position, position);
		return cities;
	}

	/**
	 * getType holds the course name here. Joining the names with commas lets one equals or prefix
	 * check cover both contents and order.
	 */
	private static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (Courselist course : items(lv, Courselist.class)) {
			sb.append(sb.length() > 0 ? "," : "").append(course.getType());
		}
		return sb.toString();
	}
}
