/*
 * Shows one training course's details and lets the user enroll in it or cancel. onCreate reads the
 * "courseid" extra and, when one is present, requests the course detail; onResponse fills the
 * header, the HTML description, the counts and the enroll button from the reply tagged
 * "coursedetail". Tapping the button opens a confirmation dialog whose buttons report back to the
 * same onClick. Confirming while not enrolled starts CourseBMActivity for a result, and confirming
 * while enrolled sends a cancel request tagged "coursebmcancle". The fields enrolled, course and
 * enrolledCount are shared by these handlers and follow the server replies and the result from
 * CourseBMActivity.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Courselist;
import com.zalmerix.model.XmlToAddCancle;
import com.zalmerix.model.XmlToGetCourseDetail;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.zalmerix.xmlparser.OutputHeader;
import com.framework.custom.dialog.effects.EffectDialogBuilder;
import com.framework.custom.dialog.effects.EffectType;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/*
 * 培训课堂详情
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener, NetworkCallback {

    /**
     * Rebuilt on every showEnrollDialog call; onClick dismisses it after either dialog button.
     */
    public EffectDialogBuilder dialog;

    private ImageView iconView;
    private LinearLayout enrollLayout;
	private LinearLayout contentLayout;
	private TextView teacherView;
	private TextView timeView;
	private TextView startTimeView;
	private TextView countView;
	private TextView seatsView;
	private Button enrollButton;
	private WebView webView;
    private OutputHeader detailHeader;
	private String courseId = "";
	private TextView titleView;
    /**
     * Chooses between the enroll and cancel paths in onClick; it is set from the detail reply, the
     * enroll result and a successful cancel.
     */
    private boolean enrolled = false;
    private OutputHeader cancelHeader;
	private TextView enrollInfoView;
	/**
	 * Stays null until a successful detail reply; in onClick only the enroll branch checks it.
	 */
	private Courselist course;
	/**
	 * Local copy of the enrolled head count. It is seeded from getBeAllowed and then moves by one
	 * on each successful enroll or cancel, so the count view updates without a reload.
	 */
	private int enrolledCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedetail);
		initViews();
		readCourseId();
		loadCourseDetail();
	}

	private void loadCourseDetail() {
		// No request is sent without a course id, so onResponse never runs and course stays null.
		if (!courseId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "GetCourseDetailById");
			params.put("tokenId", tokenId);
			params.put("courseId", courseId);
			params.put("deviceType", "Andriod");
			params.put("applicationName", "ChinaeTaxApp");
			params.put("version", app.getVersionName());
			params.put("mode", "xml");
			new NetworkAccessTask(params, "coursedetail",
					"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this, true, "正在提交,请稍候...",
					this).execute();
		}
	}
	
	/**
	 * Uses the same service method as enrolling, with type "cancel" and empty candidate fields;
	 * its own tag routes the reply to the second branch of onResponse.
	 */
	private void cancelEnrollment() {
        if (!this.courseId.equals("")) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("method", "ApplyOrCancelAttendCourse");
            params.put("tokenId", tokenId);
            params.put("cid", courseId);
            params.put("type", "cancel");
            params.put("candidateName", "" );
            params.put("candidateTelNo", "");
            params.put("deviceType", "Andriod");
            params.put("applicationName", "ChinaeTaxApp");
            params.put("version", app.getVersionName());
            params.put("mode", "xml");
            new NetworkAccessTask(params, "coursebmcancle",
                    "http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this, true, "正在提交,请稍候...",
                    this).execute();
        }
    }

	private void readCourseId() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("courseid")) {
			this.courseId = intent.getStringExtra("courseid");
			Log.e("CourseDetailActivity", this.courseId);
		}
	}

	private void initViews() {
		initTitleBar(this);
		titleText.setText("课程详情");
		contentLayout = (LinearLayout) findViewById(R.id.coursedetailId);
		seatsView = (TextView) findViewById(R.id.cd_tv_REshu);
		webView = (WebView) findViewById(R.id.cd_webview);
		// JavaScript is enabled for the course description HTML that onResponse loads into this
		// view.
		webView.getSettings().setJavaScriptEnabled(true);
		enrollLayout = (LinearLayout) findViewById(R.id.cd_ly_bm);
		enrollInfoView = (TextView) findViewById(R.id.cd_tv_bm_tv);
		iconView = (ImageView) findViewById(R.id.cd_icon);
		titleView = (TextView) findViewById(R.id.cd_tv_title);
		teacherView = (TextView) findViewById(R.id.cd_tv_teacher);
		timeView = (TextView) findViewById(R.id.cd_tv_time);
		startTimeView = (TextView) findViewById(R.id.cd_tv_starttime);
		countView = (TextView) findViewById(R.id.cd_tv_bm_count);
		enrollButton = (Button) findViewById(R.id.cd_bt_bm);
		enrollButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String info;
		switch (v.getId()) {
		case R.id.tb_iv_back:
			finish();
			return;
		case R.id.cd_bt_bm:
            if (!enrolled && course != null) {
                // Remaining seats are capacity minus enrolled, both parsed from strings: getAllow
                // "30" and getBeAllowed "12" give 18. The start date string is cut at characters
                // 0–3 for the year and 5–6 for the month, and the month is parsed as an int, so
                // "03" is shown as 3.
                int seats = Integer.parseInt(this.course.getAllow()) - Integer.parseInt(course.getBeAllowed());
                info = "你选的培训是“" + course.getCourseTrain().getType() + "”\n" + course.getCourseStartDate().substring(0, 4) + "年"
                        + Integer.parseInt(course.getCourseStartDate().substring(5, 7)) + "月开课\n所剩席位" + seats + "\n您是否确认报名";
            } else {
                // The cancel prompt names only the course type, with no seats or date.
                info = "你选的培训是“" + this.course.getCourseTrain().getType() + "”\n您是否取消报名";
            }
		    showEnrollDialog(info);
            return;
        // 报名对话框点击成功
		case R.id.button1 :
            if (!enrolled) {
                Intent intent = new Intent(this, CourseBMActivity.class);
                intent.putExtra("courseid", this.courseId);
                // The reply comes back in onActivityResult, which checks result code 20 rather
                // than this request code 100.
                startActivityForResult(intent, 100);
            } else {
                cancelEnrollment();
            }
            break;
        case R.id.button2 :
            break;
        default:
            // Any other view returns early, so nothing is dismissed; the two dialog cases break to
            // the dismiss below.
            return;
        }
        this.dialog.dismiss();
	}

    public void showEnrollDialog(String content) {
        EffectType effect = EffectType.RotateBottom;
        this.dialog = EffectDialogBuilder.getInstance(this);
        this.dialog.withTitle("提示").withTitleColor("#111111").withDividerColor("#efefef").withMessage(content).withMessageColor("#111111")
                .withIcon(getResources().getDrawable(R.drawable.icon)).setCancelableOnTouchOutside(true).withDuration(600).withEffect(effect)
                .withButton1Text("确认").setButton1Click(this).withButton2Text("取消").setButton2Click(this).show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CourseBMActivity always finishes with code 20 and a "bm" extra. Only "Y" changes state
		// here, so leaving the form without applying keeps the screen as it was.
		if (20 == resultCode) {
			Bundle bundle = data.getExtras();
			String bm = bundle.getString("bm");
			if (bm.equals("Y")) {
				// Marks on the application object that enrollment changed, just as a successful
				// cancel does.
				app.setEnrollmentChanged(true);
				enrolled = true;
				enrollButton.setVisibility(View.VISIBLE);
				enrollButton.setText("取消报名");
                // Counts the new enrollment locally: a count seeded with 12 now shows 13, without
                // the "人" suffix used on first display.
                enrolledCount++;
				countView.setText(String.valueOf(enrolledCount));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResponse(String result, String tagName) {
		// Replies are routed by the tag given to NetworkAccessTask: "coursedetail" comes from
		// loadCourseDetail and "coursebmcancle" from cancelEnrollment.
		if (tagName.equals("coursedetail")) {
			try {
				InputStream inputStream = StringHelper.toUtf8Stream(result);
				XmlPaserJavaBean xml = new XmlPaserJavaBean(new XPathParser(inputStream, "utf-8"),
						XmlToGetCourseDetail.class);
				XmlToGetCourseDetail xmlDetail = (XmlToGetCourseDetail) xml.resolve();
				this.detailHeader = xmlDetail.getOutputHeader();
				// Only code "0" reveals the content and fills the views; any other code logs the
				// message and leaves the views untouched.
				if ("0".equals(this.detailHeader.getCode())) {
					contentLayout.setVisibility(View.VISIBLE);
					commentButton.setVisibility(View.VISIBLE);
					enrollLayout.setVisibility(View.VISIBLE);
					enrollButton.setVisibility(View.VISIBLE);
					this.course = xmlDetail.getCourselist();
					// Seeds the local counter that onActivityResult and the cancel branch later
					// adjust.
					enrolledCount = Integer.parseInt(course.getBeAllowed());
					this.countView.setText(course.getBeAllowed() + "人");
					this.commentButton.setText(course.getSiteName());
					this.titleView.setText(course.getCourseTrain().getType());
					this.timeView.setText("主讲：" + course.getTeacher().getName());
                    this.startTimeView.setText("时长：" + course.getHours() + "分钟");
                    if (this.course.getCourseTrain() != null) {
                        this.webView.loadDataWithBaseURL(null, course.getCourseTrain().getContent(), "text/html", "utf-8", null);
                    }
                    if(course.getCourseStartDate() != null) {
                        // Uses the same year and month cut as the enroll prompt, so a leading zero
                        // in the month is dropped.
                        this.teacherView.setText(course.getCourseStartDate().substring(0, 4) + "年"
                                + Integer.parseInt(course.getCourseStartDate().substring(5, 7)) + "月开课");
                    }
					// An application window of "Y" leads to a full, enroll or cancel button; any
					// other value disables the button as closed.
					if (course.getCourseAvailableTimeForApply().equals("Y")) {	// 报名进行中
						this.enrollButton.setVisibility(View.VISIBLE);
						// 所剩报名名额
						if (course.getBeAllowed().equals(course.getAllow())) {
							this.enrollButton.setText("报名已满");
							this.enrollButton.setBackgroundResource(R.drawable.course_baomingjieshu);
							this.enrollButton.setTextColor(getResources().getColor(R.color.huisess));
							this.enrollButton.setEnabled(false);
						} else {
							this.enrollButton.setEnabled(true);
                            this.enrollButton.setVisibility(View.VISIBLE);
                            // getEnrollCourse "N" means this user has not enrolled; any other
                            // value is treated as enrolled.
                            if(this.course.getEnrollCourse().equals("N")) {//未报名
                                enrolled = false;
                                this.enrollButton.setText("我要报名");
                            }
                            else {
                                enrolled = true;
                                this.enrollButton.setText("取消报名");
                            }
						}
					} else {	// 报名已结束
						this.enrollButton.setText("报名已结束");
						this.enrollButton.setBackgroundResource(R.drawable.course_baomingjieshu);
						this.enrollButton.setTextColor(getResources().getColor(R.color.huisess));
						this.enrollButton.setEnabled(false);
					}
					// The icon URL is built from the token, the course image value and the
					// "Course" category, then loaded through the shared image loader with a
					// fade-in listener.
					String url = AppHelper.buildResourceUrl(tokenId,String.valueOf(this.course.getAppImg()), "Course");
					AppHelper.imageLoader.displayImage(url, iconView,
							AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());
				} else {
					Log.e("resturned,error：" + tagName,this.detailHeader.getMessage());
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		else if(tagName.equals("coursebmcancle")) {
            try {
                InputStream in = StringHelper.toUtf8Stream(result);
                XmlPaserJavaBean xml;
                XPathParser parser = new XPathParser(in, "utf-8");
                xml = new XmlPaserJavaBean(parser, XmlToAddCancle.class);
                XmlToAddCancle xmlAddOrCancel = (XmlToAddCancle) xml.resolve();
                this.cancelHeader = xmlAddOrCancel.getOutputHeader();
                // On success the enroll steps are reversed: enrolled is cleared, the button
                // returns to enroll, and the local count drops by one, so 13 becomes 12.
                if ("0".equals(this.cancelHeader.getCode())) {
                    app.setEnrollmentChanged(true);
                    enrolled = false;
                    this.enrollButton.setText("我要报名");
                    enrolledCount--;
                    this.countView.setText(String.valueOf(enrolledCount));
                    // Here the server message goes to a dialog, while on the enroll path
                    // CourseBMActivity shows it as a toast.
                    AppHelper.showDialog(this, "提示", this.cancelHeader.getMessage());
                } else {
                    Log.e("resturned,error：" + tagName, this.cancelHeader.getMessage());
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
	}

	@Override
	public void onFailure(String cause, String tagName) {
	}
}
