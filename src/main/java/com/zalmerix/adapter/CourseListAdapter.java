/*
 * Binds a list of Courselist beans to rows inflated from R.layout.courseitem, reusing each
 * inflated row through a CourseViewHolder stored as its tag. The constructor reads the stored
 * "TokenId" preference once. getView passes that token, together with each course's image value,
 * to AppHelper.buildResourceUrl so the row icon loads through the shared image loader. addCourses
 * appends to the backing list and refreshes the list. clearCourses only empties the list, so the
 * caller decides when the list is redrawn.
 */
package com.zalmerix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Courselist;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.List;

@SuppressLint("ResourceAsColor") public class CourseListAdapter extends BaseAdapter {
	private List<Courselist> courses;
	private Context context;
	private BaseApplacation application;
	/**
	 * Assigned only in the constructor, so a token saved after this adapter is built is not seen
	 * by it.
	 */
	private String tokenId = "";

	public CourseListAdapter(Context context, List<Courselist> courses, BaseApplacation application) {
		this.context = context;
		this.courses = courses;
		this.application = application;
		// Initialises the preferences singleton with this context before the token is read on the
		// next line.
		AppPreferences.getInstance().init(context);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}

	/**
	 * The list passed to the constructor is kept by reference, so appending here also grows the
	 * caller's list.
	 */
	public void addCourses(List<Courselist> data) {
		courses.addAll(data);
		notifyDataSetChanged();
	}

	public void clearCourses() {
		courses.clear();
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return getCourse(position);
	}

	public Courselist getCourse(int index) {
		return courses.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row gives back the
		// same holder from its tag, which saves the findViewById calls.
		if (convertView == null) {
			holder = new CourseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.courseitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.courseitem_title);
			holder.startDate = (TextView) convertView.findViewById(R.id.courseitem_kksj);
			holder.count = (TextView) convertView.findViewById(R.id.courseitem_count);
			holder.signUpText = (TextView) convertView.findViewById(R.id.courseitem_bmtv);
			holder.signUpLayout = (LinearLayout) convertView.findViewById(R.id.courseitem_bmly);
			holder.icon = (ImageView) convertView.findViewById(R.id.courseitem_title_icon);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		Courselist item = courses.get(position);
		holder.title.setText(item.getType());
		String kssj = item.getCourseStartDate();
		// Expects a date whose month is at characters 5 and 6, for example "2015-03-01" gives
		// "2015年3月开课", since parseInt turns "03" into 3.
		if(kssj != null && !kssj.equals("")){
			holder.startDate.setText(kssj.substring(0, 4)+"年"+ Integer.parseInt(kssj.substring(5, 7)) +"月开课");
		}
		
		// Only the value "Y" takes the open style; any other value shows the ended text, colour
		// and background.
		if (item.getCourseAvailableTimeForApply().equals("Y")) {
			// 复用的行可能是已结束课程的：恢复颜色和背景
			holder.count.setTextColor(holder.title.getTextColors());
			holder.signUpText.setTextColor(holder.title.getTextColors());
			holder.signUpLayout.setBackgroundResource(0);
			// The two counts are compared as strings with equals, so they must match exactly for
			// the row to show the full text.
			if (item.getBeAllowed().equals(item.getAllow())) {
				holder.count.setText("已满");
				holder.signUpText.setText("报名");
			} else {
				holder.count.setText(item.getBeAllowed() + "人");
			}
		} else {
			holder.count.setTextColor( context.getResources().getColor( R.color.course_qvxiao));
			holder.signUpText.setTextColor( context.getResources().getColor( R.color.course_qvxiao));
			holder.count.setText("已结束");
			holder.signUpText.setText("报名");
			holder.signUpLayout.setBackgroundResource(R.drawable.course_baomingjieshu);
		}
		// Concatenating with "" turns the image value into a string, so a null value is passed as
		// the text "null".
		AppHelper.imageLoader.displayImage(AppHelper.buildResourceUrl(tokenId, item.getAppImg() + "", "Course"), holder.icon, AppHelper.courseImageOptions, new AppHelper.FadeInImageListener());
		return convertView;
	}

	class CourseViewHolder {
		TextView title;
		TextView startDate;
		TextView count;
		TextView signUpText;
		LinearLayout signUpLayout;
		ImageView icon;
	}
}
