/*
 * Part of the replacement for the app's web service (the real ChinaeTax service can't be had): not the real service.
 * course/courseWebServiceAction.do: course cities, course lists (current, popular, a user's), detail, enrolment.
 * Tables: courseSite (siteId, siteName), course (id, siteId, type, book, img, appImg, courseStartDate, hours, allow,
 * beAllowed, trainType, trainContent, teacher), enrolment (courseId, userId, candidateName, candidateTelNo, time).
 */
package com.zalmerix.stub.server;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseActions {

	/** 应答中课程的字段（属性） */
	static final String[] COURSE_FIELDS = { "id", "type", "book", "img", "appImg", "siteName", "courseStartDate",
			"hours", "allow", "beAllowed", "courseAvailableTimeForApply", "enrollCourse" };

	static void register(WebService ws) {
		ws.register("GetCourseOpenCities", CourseActions::openCities);
		ws.register("EnquiryCoursePageOutput", CourseActions::enquiry);
		ws.register("GetCourseDetailById", CourseActions::detail);
		ws.register("ApplyOrCancelAttendCourse", CourseActions::applyOrCancel);
	}

	/** 开课城市 */
	static String openCities(Request request) {
		return Xml.ok("<courseOpenSites>"
				+ Xml.records("courseOpenSite", request.store.table("courseSite"), "siteId", "siteName")
				+ "</courseOpenSites>");
	}

	/**
	 * 课程分页：type ABOUTSTART 该城市即将开课的课程（按开课日期），Hot 该城市的课程（按报名人数），
	 * UNDERACCOUNT 用户 userId 报名的课程（courseStart=Y 时只要已开课的）
	 */
	static String enquiry(Request request) {
		String type = request.get("type");
		String siteId = request.get("siteId");
		String userId = request.get("userId");
		List<Map<String, String>> courses = "UNDERACCOUNT".equals(type)
				? enrolled(request.store, userId, "Y".equals(request.get("courseStart")))
				: request.store.select("course", c -> (siteId.isEmpty() || siteId.equals(c.get("siteId")))
						&& ("Hot".equals(type) || !started(c)));
		if ("Hot".equals(type)) {
			courses.sort(Comparator.comparing((Map<String, String> c) -> Integer.parseInt(c.get("beAllowed")))
					.reversed());
		} else {
			courses.sort(Comparator.comparing((Map<String, String> c) -> c.get("courseStartDate")));
		}
		return Xml.ok(Xml.page(courses, request, c -> course(request, c)));
	}

	/** 课程详情 */
	static String detail(Request request) {
		Map<String, String> course = request.store.find("course", "id", request.get("courseId"));
		if (course == null) {
			return Xml.fail("课程不存在");
		}
		return Xml.ok(course(request, course));
	}

	/** 报名（type add）或取消报名（type cancel）：名额随之减少、增加 */
	static String applyOrCancel(Request request) {
		Map<String, String> course = request.store.find("course", "id", request.get("cid"));
		if (course == null) {
			return Xml.output("3", "课程不存在", "");
		}
		Map<String, String> enrolment = enrolment(request.store, course.get("id"), request.userId());
		int enrolled = Integer.parseInt(course.get("beAllowed"));
		if ("cancel".equalsIgnoreCase(request.get("type"))) {
			if (enrolment == null) {
				return Xml.output("3", "您没有报名该课程", "");
			}
			request.store.table("enrolment").remove(enrolment);
			course.put("beAllowed", String.valueOf(enrolled - 1));
			return Xml.output("0", "已取消报名", "");
		}
		if (started(course)) {
			return Xml.output("3", "报名已结束", "");
		}
		if (enrolled >= Integer.parseInt(course.get("allow"))) {
			return Xml.output("3", "报名已满", "");
		}
		if (enrolment != null) {
			return Xml.output("3", "您已报名该课程", "");
		}
		request.store.insert("enrolment", "courseId", course.get("id"), "userId", request.userId(), "candidateName",
				request.get("candidateName"), "candidateTelNo", request.get("candidateTelNo"), "time", Store.now());
		course.put("beAllowed", String.valueOf(enrolled + 1));
		return Xml.output("0", "报名成功", "");
	}

	/** 一门课程：属性为课程字段，子元素为所属培训与主讲人 */
	private static String course(Request request, Map<String, String> course) {
		Map<String, String> site = request.store.find("courseSite", "siteId", course.get("siteId"));
		Map<String, String> fields = new LinkedHashMap<String, String>(course);
		fields.put("siteName", site == null ? "" : site.get("siteName"));
		fields.put("courseAvailableTimeForApply", Xml.flag(!started(course)));
		fields.put("enrollCourse", Xml.flag(enrolment(request.store, course.get("id"), request.userId()) != null));
		return Xml.recordWith("courselist", fields,
				Xml.record("courseTrain", Store.record("type", course.get("trainType"), "content",
						course.get("trainContent")))
						+ Xml.record("teacher", Store.record("name", course.get("teacher"))),
				COURSE_FIELDS);
	}

	/** userId 报名的课程；startedOnly 时只要已开课的 */
	static List<Map<String, String>> enrolled(Store store, String userId, boolean startedOnly) {
		return store.select("course",
				c -> enrolment(store, c.get("id"), userId) != null && (!startedOnly || started(c)));
	}

	private static Map<String, String> enrolment(Store store, String courseId, String userId) {
		return store.find("enrolment", "courseId", courseId, "userId", userId);
	}

	/** 开课日期已到（报名随之结束） */
	private static boolean started(Map<String, String> course) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return course.get("courseStartDate").substring(0, 10).compareTo(today) <= 0;
	}
}
