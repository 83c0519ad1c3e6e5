/*
 * Binds a list of Answer beans to rows that show the answer text, the author's avatar and a praise
 * count. Tapping the praise area posts a praise request for that answer, and tapping the avatar
 * opens a user screen. The adapter is itself the network callback for these requests. The click
 * stores the tapped row and its current count in praiseIndex and praiseCount, and onResponse reads
 * those fields to raise that row's count by one, mark it as no longer praisable and redraw the
 * list. The session token is read once, from preferences, in the constructor.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.bean.Answer;
import com.zalmerix.model.PraiseNumModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.StringHelper;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class AnswerAdapter extends BaseAdapter implements NetworkCallback{
	
	Context context;
	/**
	 * praiseIndex and praiseCount are written by the praise click and read in onResponse, so they
	 * always describe the most recent tap.
	 */
	int praiseIndex = 0;
	int praiseCount =0;
	/**
	 * Set in the constructor and sent with every praise request; it stays empty when no "TokenId"
	 * preference is stored.
	 */
	private String tokenId = "";
	private List<Answer> answers;
	private BaseApplacation application;
	
	public AnswerAdapter(Context context, List<Answer> answers,BaseApplacation application) {
		this.context = context;
		this.answers = answers;
		this.application = application;
		// init binds the preferences singleton to a context, so it has to run before getString.
		AppPreferences.getInstance().init(context);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Answer, so callers that need the bean must look it
		// up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AnswerViewHolder holder;
		// A new row inflates the layout and caches its child lookups in a holder stored as the
		// row's tag. A recycled row takes the holder back and still shows the previous row's
		// values, which is why each binding below sets every property in both branches.
		if(convertView == null){
			holder = new AnswerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
			holder.answerText = (TextView) convertView.findViewById(R.id.an_item_tv_answer);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.an_item_im_usericon);
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.an_item_im_praise_icon);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.an_item_tv_praise_count);
			holder.praiseIcon = (ImageView)convertView.findViewById(R.id.praiseImaId);		
			convertView.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
		}
		final Answer answer = answers.get(position);	
		
		// The server marks line breaks with "<br />"; replacing each one with CRLF lets the
		// TextView wrap, so "a<br />b" shows on two lines.
		holder.answerText.setText(answer.getAnswer().replaceAll("<br />", "\r\n"));
		
		Resources resources = context.getResources();

		// "N" greys the count and icon and disables the layout so it takes no clicks; any other
		// value, including an empty string, gives the enabled style.
		if(answer.getCanPraiseAnwser().equals("N")){
			ColorStateList stateList = resources.getColorStateList(R.color.answergrey);// 资源中对应的id			
			holder.praiseCountView.setTextColor(stateList);	
			holder.praiseLayout.setEnabled(false);
			holder.praiseIcon.setBackgroundResource(R.drawable.praise_icon_huise);
		} else {
			ColorStateList stateList = resources.getColorStateList(R.color.answerlvse);// 资源中对应的id			
			holder.praiseCountView.setTextColor(stateList);
			holder.praiseLayout.setEnabled(true);			
			holder.praiseIcon.setBackgroundResource(R.drawable.praise_icon);
		}
		
		// For anonymous answers ("1") the avatar URL is built with an empty uid instead of the
		// author's, and every other answer uses its own uid.
		if(answer.getAnonymous().equals("1")){
		String avatarUrl = AppHelper.buildFacePhotoUrl(context,"",application);
		AppHelper.imageLoader.displayImage(avatarUrl,
				holder.userIcon,AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());
		} else {
			String avatarUrl = AppHelper.buildFacePhotoUrl(context,answer.getUid(),application);
			AppHelper.imageLoader.displayImage(avatarUrl,
					holder.userIcon,AppHelper.peopleImageOptions, new AppHelper.FadeInImageListener());
		}
		holder.praiseCountView.setText(answer.getPraiseNum());
		
		// A new listener is set on each bind so it captures this row's answer and position rather
		// than those of the row the view was recycled from.
		holder.praiseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitPraise(true,answer.getId());
				// The count is held as a string: "7" parses to 7, and a successful response writes
				// "8" back. A non-numeric value throws NumberFormatException here.
				praiseCount = Integer.parseInt(answer.getPraiseNum().toString());
				praiseIndex = position;
			}
		});
		holder.userIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overridePendingTransition call casts the context to Activity, so the adapter
				// must be built with an Activity context.
				Intent intent = new Intent(context, MyFramentActivity.class);
				intent.putExtra("userid", answer.getUid());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		return convertView;
	}
	/**
	 * Posts a "SaveAnswerPraise" form request tagged "AnswerAdapter", with this adapter receiving
	 * the result. answerId+"" turns a null id into the text "null".
	 */
	void submitPraise(boolean showProgressDialog,String answerId){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("method", "SaveAnswerPraise");
		param.put("tokenId", tokenId);
		param.put("answerId", answerId+"");
		
		param.put("applicationName", "ChinaeTaxApp");
		param.put("version", application.getVersion());
		param.put("mode", "xml");
		NetworkAccessTask answerAccessTask = new NetworkAccessTask(
				param, "AnswerAdapter",
				"http://203.0.113.10:8080/ChinaeTax/webservice/question/questionAnswerWebServiceAction.do?", this,
				showProgressDialog, "正在提交,请稍候...",context);
				answerAccessTask.execute();
	}
	@Override
	public void onResponse(String result, String requestTag) {
		PraiseNumModel praiseModel = null;
		try {
			XPathParser parser = new XPathParser(StringHelper
					.toUtf8Stream(result), "utf-8");
			XmlPaserJavaBean mResultPaser = new XmlPaserJavaBean(
					parser, PraiseNumModel.class);
			praiseModel = (PraiseNumModel) mResultPaser
					.resolve();
			if(praiseModel.getOutputHeader().getCode().equals("0")){
				answers.get(praiseIndex).setPraiseNum((praiseCount + 1) +"");
				answers.get(praiseIndex).setCanPraiseAnwser("N");
				// Redrawing runs getView again, so the row switches to the grey, disabled praise
				// style.
				this.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Toast.makeText(context, praiseModel.getOutputHeader().getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(String info, String requestTag) {
		
	}
	/**
	 * Holds the child views of one row, so findViewById runs only when the row is first inflated.
	 */
	class AnswerViewHolder{
		
		TextView answerText;
		ImageView userIcon;
		ImageView praiseIcon;
		LinearLayout praiseLayout;
		TextView praiseCountView;
	}

}
