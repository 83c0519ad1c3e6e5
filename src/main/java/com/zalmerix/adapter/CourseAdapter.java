/*
 * Lists the user's enrolled courses, each row showing a rounded cover image, the course name, the
 * enrollment count, the start date and a cancel button. A row's button stores its course in
 * selectedCourse and calls cancelEnrollment, which posts the request with this adapter as
 * callback. On code "0", onResponse removes every course with that id and redraws the list. The
 * image loader singleton is set up in the constructor, and each cover fades in only the first time
 * its URL finishes loading. The owner pages data in with addCourses and clearCourses.
 */
package com.zalmerix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.Courselist;
import com.zalmerix.model.CancelCoursePapckage;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CourseAdapter extends BaseAdapter implements NetworkCallback{
	
	/**
	 * Package-visible so CancelEnrollmentListener can set it; onResponse compares course ids
	 * against it to decide which rows to drop.
	 */
	Courselist selectedCourse;
	// image code
	private ImageLoadingListener imageListener = new CourseImageListener();
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * The URL list is static, so it is shared by every adapter instance. It is wrapped with
	 * Collections.synchronizedList, so each add and contains call is serialised.
	 */
	private static class CourseImageListener extends SimpleImageLoadingListener {
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap neither animates nor records the URL, so a later successful load of
			// the same URI still fades in over 500 ms.
			if(loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				// Only the first completed load of a URI fades in. Later loads of the same URI,
				// for example after scrolling back, appear without animation.
				if(firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
	private String tokenId = "";
	private Context context;
	private List<Courselist> courses;
	private BaseApplacation application;
	public CourseAdapter(Context context, List<Courselist> courses, BaseApplacation application){
		this.context = context;
		this.courses = courses;
		this.application = application;
		imageLoader = ImageLoader.getInstance();
		// No placeholder is shown while loading or on failure. ic_empty shows when the URI is null
		// or empty, which buildImageUrl returns for a missing path. Images are cached in memory
		// only, drawn with 20 px rounded corners, and oriented by their EXIF data.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisc(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
		.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
		.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null) 
		.memoryCacheSize(5 * 1024 * 1024)
		.discCacheSize(50 * 1024 * 1024) 
		.discCacheFileCount(100).discCacheFileNameGenerator(new Md5FileNameGenerator())
		.defaultDisplayImageOptions(displayOptions)
		.build();
		// Initialises the loader singleton with the library's default configuration for this
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		AppPreferences.getInstance().init(context);	
		// Read once here and put into every image URL and cancel request; it is empty when no
		// "TokenId" preference is stored.
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}

	@Override
	public int getCount() {
		return courses.size() == 0 ? 0 : courses.size();
	}
    /**
     * Appends a page of courses and redraws the list at once.
     */
    public void addCourses(List<Courselist> courses){
       this.courses.addAll(courses);
       this.notifyDataSetChanged();
    }
    /**
     * Empties the list without notifying the view; a following addCourses call triggers the
     * redraw.
     */
    public void clearCourses(){
       this.courses.clear();
    }
    @Override
	public Object getItem(int position) {
		return courses.get(position);
	}
    @Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;
		// Same holder pattern as the other adapters: child views are looked up only when a row is
		// first inflated.
		if(convertView == null){
			holder = new CourseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.iten_mycourse_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_course_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.enrollCountView = (TextView) convertView.findViewById(R.id.tv_enrollment_count);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.cancelButton = (Button) convertView.findViewById(R.id.bt_cancel_enrollment);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		
		// A null or empty image path yields a null URL, which the display options render as
		// ic_empty.
		Courselist course = courses.get(position);
		
		// update the ui
		imageLoader.displayImage(buildImageUrl(course.getImg()), holder.icon, displayOptions,
				imageListener);
		holder.nameView.setText(course.getBook());
		holder.enrollCountView.setText("已有"+course.getBeAllowed()+"人报名");
		// Keeps the first ten characters of the start value and appends the label; a value shorter
		// than ten characters throws StringIndexOutOfBoundsException.
		holder.startTimeView.setText(course.getCourseStartDate().substring(0,10)+
				"开课");
		// A fresh listener on each bind ties the button to this row's course, not to the course of
		// the row the view was recycled from.
		holder.cancelButton.setOnClickListener(new CancelEnrollmentListener(this, course));
		return convertView;
	}
	/**
	 * Returns null for a null or empty path. Otherwise it builds a GET query with the path and
	 * token concatenated in as-is.
	 */
	private String buildImageUrl(String url) {
		String prevUrl = null;
		if (url != null && !url.equals("")) {
			StringBuffer fileUrl = new StringBuffer();
			fileUrl.append("http://203.0.113.10:8080/").append(
					"ChinaeTax/webservice/common/generalTookitWebServiceAction.do?").append(
					"method=DownloadResourceByPath&").append("deviceType=Andriod&").append(
					"resourceType=Course&").append("resourcePath="+url+"&").append(
					"tokenId="+tokenId+"&").append("applicationName=ChinaeTaxApp&").append("version=1.0&").append(
					"mode=xml");
			// the full url carries the token, so only the resource path is logged
			Log.v("url",url);
			prevUrl = new String(fileUrl);
			return prevUrl;
		}
		return prevUrl;
	}
	/**
	 * Posts an "ApplyOrCancelAttendCourse" request of type "Cancel" for the given course id, with
	 * an empty tag, a progress dialog and this adapter as callback.
	 */
	final void cancelEnrollment(String courseId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("method", "ApplyOrCancelAttendCourse");
		param.put("type", "Cancel");
		param.put("cid", courseId);
		param.put("tokenId", tokenId);
		param.put("applicationName", "ChinaeTaxApp");
		param.put("deviceType", "Andriod");
		param.put("version", application.getVersion());
		param.put("mode", "xml");
		NetworkAccessTask cancelEnrollmentTask = new NetworkAccessTask(
				param, "",
				"http://203.0.113.10:8080/ChinaeTax/webservice/course/courseWebServiceAction.do", this,
				true, "正在获取,请稍候...",context);
	
		
		cancelEnrollmentTask.execute();
		
	}
	@Override
	public void onResponse(String result, String requestTag) {
		XPathParser parser = new XPathParser(
				result);
		XmlPaserJavaBean mResultPaser = new XmlPaserJavaBean(
				parser, CancelCoursePapckage.class);
		CancelCoursePapckage ccp = (CancelCoursePapckage) mResultPaser.resolve();
		if(ccp.getOutputHeader().getCode().equals("3")){
			Toast.makeText(context, ccp.getOutputHeader().getMessage(), Toast.LENGTH_SHORT).show();
		} 	if(ccp.getOutputHeader().getCode().equals("0")){
			// Removing through the iterator lets the loop keep going without a
			// ConcurrentModificationException. Every entry whose id matches is dropped, so
			// duplicates go as well.
			for (Iterator<Courselist> iter = courses.iterator(); iter.hasNext();) {
				Courselist cr = iter.next();
				if(cr.getId().equals(selectedCourse.getId())){
					iter.remove();
				}
		    }
			Toast.makeText(context, ccp.getOutputHeader().getMessage(), Toast.LENGTH_SHORT).show();
			
			this.notifyDataSetChanged();
		} else {
			return;
		}
	}
	@Override
	public void onFailure(String info, String requestTag) {
		
	}
	
	/**
	 * Caches the five child views of a course row.
	 */
	static class CourseViewHolder{
		ImageView icon;
		TextView nameView;
		TextView enrollCountView;
		TextView startTimeView;
		Button cancelButton;
	}

}
