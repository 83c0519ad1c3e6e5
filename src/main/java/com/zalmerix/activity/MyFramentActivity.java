/*
 * Shows one user's profile: onCreate reads the login user, the "userid" and "username" extras,
 * wires the views and requests the profile. onResponse parses the XML reply into the response
 * field, which then drives the title, the follow/followed counts, the follow checkbox, the avatar
 * and the expandable list. ProfileExpandableAdapter keeps no data of its own and reads group and
 * child rows straight from that stored reply. Clicks on counts, popup entries and list children
 * open other screens with the viewed user's id. When no "userid" extra is given, both the profile
 * request and toggleWatch fall back to the login user's id.
 */
package com.zalmerix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.Option;
import com.zalmerix.model.ProfileItem;
import com.zalmerix.model.UserPapckageNew;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for view clicks, list clicks and network results, so every
 * handler shares the fields set by initViews and onResponse.
 */
public class MyFramentActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, NetworkCallback {
	
	CheckBox followCheckBox;
	
	private TextView attentionCountText,concernedCountText,questionCountText,modifyButton,exitText,pageTitleText,nameText,
			 rckIdText,inviteText,letterText;
	private LoginWebUser loginUser;	
	private LinearLayout layout,returnLayout,modifyLayout,attentionLayout;
	private ExpandableListView listView;
	private ProfileExpandableAdapter adapter;
	private List<ProfileItem> profileItems;
	private ImageView  userIcon;
	/**
	 * Parsed profile reply; null until the first reply is parsed. The adapter and onChildClick
	 * dereference it without checks and are only reachable once a reply with code "0" has attached
	 * the adapter.
	 */
	private UserPapckageNew response;
	private ScrollView scrollView;
	/**
	 * Empty or null means the login user's profile is shown; loadProfile and toggleWatch then send
	 * loginUser's id instead.
	 */
	private String profileUserId="";
	private String userName="";
	private boolean isSelf=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framentmyprofile);
		// The "webUser" extra must be present whenever "userid" is missing or empty, because
		// loadProfile calls loginUser.getId() in that case.
		loginUser = (LoginWebUser) MyFramentActivity.this.getIntent()
				.getSerializableExtra("webUser");
		profileUserId = this.getIntent().getStringExtra("userid");
		userName = this.getIntent().getStringExtra("username");	
		// Views are looked up before the request starts, because onResponse writes into them.
		initViews();
		loadProfile(true);
	}
	
	/**
	 * The second NetworkAccessTask argument is the same flag string that onResponse compares
	 * against to route the reply. showProgressDialog and the progress text are passed through with
	 * it.
	 */
	private void loadProfile(Boolean showProgressDialog) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("method", "GetWebUserNewProfileByUserId");

		// Target id rule: a non-empty "userid" extra wins; otherwise the logged-in user's own id
		// is used.
		if(profileUserId != null && !profileUserId.equals("")){
            params.put("userId", profileUserId);
        }else{
        	params.put("userId", loginUser.getId());
        }

		params.put("tokenId", tokenId);
		params.put("applicationName", "ChinaeTaxApp");
		params.put("deviceType", "Andriod");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		new NetworkAccessTask(params,"GetWebUserNewProfileByUserId","http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do",this, showProgressDialog, "正在提交,请稍候...", this).execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	private void initViews() {
		scrollView=(ScrollView)this.findViewById(R.id.scrollViewId);
		layout=(LinearLayout)findViewById(R.id.popwindowId);
		inviteText=(TextView)this.findViewById(R.id.yqtrId);
		letterText=(TextView)this.findViewById(R.id.fsxId);
		returnLayout=(LinearLayout)findViewById(R.id.ll_return);
		pageTitleText=(TextView)findViewById(R.id.tv_title);
		
		modifyLayout=(LinearLayout)findViewById(R.id.ll_modifying_data);
		modifyButton=(TextView)this.findViewById(R.id.iv_modifying_data);
		// The popup toggle and the follow checkbox are forced visible here. onResponse later hides
		// modifyButton again when the profile is the user's own.
		modifyLayout.setVisibility(View.VISIBLE);
		modifyButton.setOnClickListener(this);
		followCheckBox=(CheckBox)findViewById(R.id.qus_cb1);
		followCheckBox.setVisibility(View.VISIBLE);
		rckIdText=(TextView)findViewById(R.id.tv_userRCKId);
		userIcon=(ImageView)findViewById(R.id.iv_user_icon);
		attentionLayout=(LinearLayout)findViewById(R.id.my_attention);
		attentionCountText=(TextView)findViewById(R.id.tv_my_attention);
		exitText=(TextView)findViewById(R.id.exit_account);
		nameText=(TextView)findViewById(R.id.tv_username);
		concernedCountText=(TextView)findViewById(R.id.tv_concerned_me);
		returnLayout.setOnClickListener(this);
		questionCountText=(TextView)findViewById(R.id.qustion_count);
		concernedCountText.setOnClickListener(this);
		modifyLayout.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);
		inviteText.setOnClickListener(this);
		letterText.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.expandablelist);  
		profileItems=new ArrayList<ProfileItem>();
	    listView.setOnChildClickListener(this); 
	    listView.setOnGroupClickListener(this);
	    AppPreferences.getInstance().addActivity(this);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// Collapses the popup and resets the toggle text on every return to the screen, so the
		// "+"/"—" check in onClick starts from a known state.
		layout.setVisibility(View.GONE);
		modifyButton.setText("+");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_return:
			MyFramentActivity.this.finish();
			break;
		case R.id.iv_modifying_data:
			// The button text is the toggle state: "+" means the popup is closed, so a click shows
			// it and switches to "—". A second click reverses both.
			if(modifyButton.getText().toString().equals("+")){
				modifyButton.setText("—");
				layout.setVisibility(View.VISIBLE);				
			}else{
				modifyButton.setText("+");
				layout.setVisibility(View.GONE);
			}
			break;
		case R.id.my_attention:
			if(attentionCountText.getText().equals("0")){
				Toast.makeText(this, "我的关注的数为0", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent(MyFramentActivity.this,MyAttentionActivity.class);
			intent.putExtra("WatchOtherAndBeWatchOther", "WatchOther");
			intent.putExtra("userID", profileUserId);
			this.startActivity(intent);
			
			break;
		case R.id.tv_concerned_me:
			if(concernedCountText.getText().equals("0")){
				Toast.makeText(this, "关注我的数为0", Toast.LENGTH_LONG).show();
				return;
			}
			Intent concernedMeIntent=new Intent(MyFramentActivity.this,MyAttentionActivity.class);
			concernedMeIntent.putExtra("userID", profileUserId);
			concernedMeIntent.putExtra("WatchOtherAndBeWatchOther", " BeWatched");
			this.startActivity(concernedMeIntent);
			break;
		case R.id.yqtrId://邀请Ta回答
			// The reply may not have arrived yet, or it may have carried no profile; in either
			// case the click does nothing.
			if(response==null||response.getWebUserNewProfile()==null){
				break;
			}
			Intent intent1 = new Intent();
			intent1.setClass(this, AskQuestionActivity.class);
			intent1.putExtra("inviteUserId", response.getWebUserNewProfile().getWebUser().getId());
			this.startActivity(intent1);
			break;
		case R.id.fsxId://发私信
			if(response==null||response.getWebUserNewProfile()==null){
				break;
			}
			Intent intent2 = new Intent();
			intent2.setClass(this, InputChatLetterActivity.class);		
			intent2.putExtra("title", response.getWebUserNewProfile().getWebUser().getName());
			intent2.putExtra("toAccountId", response.getWebUserNewProfile().getWebUser().getId());
			this.startActivity(intent2);
			// After opening the chat screen, the popup is closed and the toggle reset, matching
			// what onResume does.
			layout.setVisibility(View.GONE);
			modifyButton.setText("+");
			break;
		}
	}

	@Override
	public void onResponse(String response, String flag) {
		
		try{
			if(flag.equals("GetWebUserNewProfileByUserId")){
				InputStream inputStream = new ByteArrayInputStream(response.getBytes());
	    		XPathParser parser = new XPathParser(inputStream, "utf-8");
	    		// The field is replaced before the result code is checked, so a failed reply still
	    		// overwrites any earlier one. That is why the onClick guards also check
	    		// getWebUserNewProfile().
	    		this.response = (UserPapckageNew) new XmlPaserJavaBean(parser, UserPapckageNew.class).resolve();
	    		String resultCode = this.response.getOutputHeader().getCode();
	    		// Only code "0" fills the screen; any other code leaves every view unchanged.
	    		if(resultCode.equals("0")){
	    			scrollView.setVisibility(View.VISIBLE);
	    			rckIdText.setVisibility(View.VISIBLE);
	    			pageTitleText.setText(this.response.getWebUserNewProfile().getWebUser().getName());
	    			nameText.setText(this.response.getWebUserNewProfile().getWebUser().getName());
	    			// If the viewed id differs from the app's account id, the profile belongs to
	    			// someone else: the popup toggle shows and the labels use "Ta". On the user's
	    			// own profile the toggle is hidden and the labels use "我".
	    			if(!this.response.getWebUserNewProfile().getWebUser().getId().equals(app.getAccountId())){
	    				modifyButton.setVisibility(View.VISIBLE);
	    				isSelf=false;
	    				attentionCountText.setText("Ta关注的人   "+this.response.getWebUserNewProfile().getWatchOtherCount());
		    			concernedCountText.setText("关注Ta的人  "+this.response.getWebUserNewProfile().getWatchedCount());	    				
	    			}else{
	    				modifyButton.setVisibility(View.GONE);
	    				attentionCountText.setText("我关注的人   "+this.response.getWebUserNewProfile().getWatchOtherCount());
		    			concernedCountText.setText("关注我的人  "+this.response.getWebUserNewProfile().getWatchedCount());
	    			}
	    			// hasWatched "N" gives an unchecked "关注" box; any other value gives a checked
	    			// "取消关注" box. The checked state is set before the listener is attached, so
	    			// this setChecked call does not trigger it.
	    			if(this.response.getWebUserNewProfile().getHasWatched().equals("N")){
	    				followCheckBox.setChecked(false);
	    				followCheckBox.setText("关注");
	    			}else{
	    				followCheckBox.setChecked(true);
	    				followCheckBox.setText("取消关注");
	    			}
	    			followCheckBox.setOnCheckedChangeListener(new MyFramentCheckedListener(this));
	    			
	    				// A fresh adapter is built on each successful reply. Because it reads
	    				// this.response directly, it always reflects the latest stored reply.
	    				adapter=new ProfileExpandableAdapter(this);
	    			
	    			listView.setAdapter(adapter);
	    			
	    	        // Every group starts expanded. onGroupClick returns false, so a tap can still
	    	        // collapse or expand a group.
	    	        for(int i=0; i<adapter.getGroupCount(); i++){  
	    	            listView.expandGroup(i);  //expandGroup自动展开group    
	    	        }
	    	        // The avatar URL is built from the viewed user's id, not the login user's.
	    	        AppHelper.imageLoader.displayImage(AppHelper.buildFacePhotoUrl(MyFramentActivity.this, 
	    					this.response.getWebUserNewProfile().getWebUser().getId(),app), 
	    					userIcon, 
	    					AppHelper.peopleImageOptions, 
	    					new AppHelper.FadeInImageListener());
	    			 
	    		}

			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	  /**
	   * Sends watchType unchanged as "type" and picks the target id by the same rule as
	   * loadProfile. Its reply uses the "watchuser" flag, which onResponse ignores, so the counts
	   * and checkbox are not refreshed from the server.
	   */
	  void toggleWatch(final String watchType) {
	      // 参数设置
	      Map<String, String> params = new HashMap<String, String>();
	      params.put("method", "AddOrCancelWatchOther");

	      if(profileUserId != null && !profileUserId.equals("")){
	                params.put("watherOtherUserId", profileUserId);
	            }else{
	                params.put("watherOtherUserId", loginUser.getId());
	            }

	      params.put("type", watchType);
	      params.put("tokenId", this.tokenId);
	      params.put("applicationName", "ChinaeTaxApp");
	      params.put("version", app.getVersion());
	      params.put("mode", "xml");
	      params.put("deviceType", "Andriod");
	      // 请求
	      new NetworkAccessTask(params, "watchuser", "http://203.0.113.10:8080/ChinaeTax/webservice/security/webUserProfileWebServiceAction.do", this, true, "正在提交,请稍候...", this).execute();
	     }

	  
	  
	@Override
	public void onFailure(String msg, String flag) {
		// The same dialog is shown for any failed request, whether it was the profile load or a
		// watch toggle.
		AppHelper.showDialog(this, "登陆失败", msg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Caches the title and icon views of a recycled group row, so findViewById runs only when the
	 * row is first inflated.
	 */
	class GroupHolder{  
	    TextView groupTitle;  
	    ImageView groupIcon;  
	}
	/**
	 * Group positions index the reply's profile items, and child positions index each item's
	 * options. Every count and row is read live from the outer response field.
	 */
	class ProfileExpandableAdapter extends BaseExpandableListAdapter{
		private LayoutInflater inflater;
		private Context context;
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildOption(groupPosition, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItem(groupPosition);
		}
		public ProfileExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getGroupCount() {
			
			return response.getWebUserNewProfile().getProfileItem().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			
			return response.getWebUserNewProfile().getProfileItem().get(groupPosition).getOption().size();
		}
		public ProfileItem getGroupItem(int groupPosition){
			  return response.getWebUserNewProfile().getProfileItem().get(groupPosition);  
			 } 
		public Option getChildOption(int groupPosition, int childPosition){
			return response.getWebUserNewProfile().getProfileItem().get(groupPosition).getOption().get(childPosition);
		}
		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; otherwise the holder is
			// taken back from the view's tag.
			GroupHolder grouperHolder = null;  
	          
	        if(convertView==null){  
	            grouperHolder = new GroupHolder();   
	            convertView = inflater.inflate(R.layout.group, null);  
	            grouperHolder.groupTitle = (TextView)convertView.findViewById(R.id.group);  
	            grouperHolder.groupIcon = (ImageView)convertView.findViewById(R.id.image);  
	            // The text size is set only when the row is first inflated; recycled rows keep it.
	            grouperHolder.groupTitle.setTextSize(15);
	            convertView.setTag(grouperHolder);  
	        }else{  
	            grouperHolder = (GroupHolder)convertView.getTag();  
	        }    
	        grouperHolder.groupTitle.setText(getGroupItem(groupPosition).getItemName());  
	          
	        // The arrow icon follows the current expanded state each time the row is bound.
	        if(isExpanded){  
	            grouperHolder.groupIcon.setImageResource(R.drawable.expanded);  
	        }else{  
	            grouperHolder.groupIcon.setImageResource(R.drawable.collapse);  
	        }    
	        return convertView;  
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView==null){  
	            convertView = inflater.inflate(R.layout.item, null);   
	        }
			TextView tv = (TextView)convertView.findViewById(R.id.item);
			// Row text has the form "name ( count )"; for example, an option named A with count 3
			// shows "A ( 3 )".
			tv.setText(getChildOption(groupPosition, childPosition).getOptionName()+" ( "+getChildOption(groupPosition, childPosition).getOptionCount()+" )");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	  
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		// Returning false leaves expand and collapse to ExpandableListView's default handling.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Dispatches on the tapped option's type string. Its count is a string, and "0" shows a
		// toast instead of navigating. "Favorite-New" skips the count check and sends no user id.
		// An unknown type does nothing. Every path returns false.
		String childOptionType=response.getWebUserNewProfile().getProfileItem().get(groupPosition).getOption().get(childPosition).getOptionType();
		String childOptionCount=response.getWebUserNewProfile().getProfileItem().get(groupPosition).getOption().get(childPosition).getOptionCount();
		String userId=response.getWebUserNewProfile().getWebUser().getId();
		if(childOptionType.equals("QueAnw-Que")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta提问数数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent=new Intent(MyFramentActivity.this,MyConcernedQustionActivity.class);
			intent.putExtra("userID", userId);
			// The questions list and the FAQ list open the same activity and differ only in the
			// boolean "flag" extra: false here, true for "QueAnw-FAQ".
			intent.putExtra("flag", false);
			this.startActivity(intent);
		}else if(childOptionType.equals("QueAnw-Anw")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta的回答数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent2=new Intent(MyFramentActivity.this,MyAnswerActivity.class);
			intent2.putExtra("userID", userId);
			this.startActivity(intent2);
		}else if(childOptionType.equals("QueAnw-FAQ")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta的问题数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent3=new Intent(MyFramentActivity.this,MyConcernedQustionActivity.class);
			intent3.putExtra("userID", userId);
			intent3.putExtra("flag", true);
			this.startActivity(intent3);
		}else if(childOptionType.equals("Favorite-Notice")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta通知数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent4 = new Intent(MyFramentActivity.this, CollectNoticeListInfoActivity.class);
	        intent4.putExtra("userID", userId);
	        intent4.putExtra("favoriteType", "KNG");
	        // Started with request code 0, but onActivityResult only hands the result to the
	        // superclass.
	        this.startActivityForResult(intent4, 0);
		}else if(childOptionType.equals("Favorite-QA")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta收藏问答数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent5 = new Intent(MyFramentActivity.this, CollectQuestionAnswerListActivity.class);
	        intent5.putExtra("userID", userId);
	        intent5.putExtra("favoriteType", "FQA");
	        this.startActivityForResult(intent5, 0);
		}else if(childOptionType.equals("Favorite-New")){
			Intent intent4 = new Intent(MyFramentActivity.this, MyFavoritesActivity.class);// 我的收藏
	        intent4.putExtra("favoriteType", "NEW");
	        this.startActivity(intent4);
		
		}else if(childOptionType.equals("Course-AD")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta报名数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent=new Intent(MyFramentActivity.this,MyPersonInfoCourseActivity.class);
			intent.putExtra("userID", userId);
			intent.putExtra("favoriteType", "已报名");
			this.startActivity(intent);
		}else if(childOptionType.equals("Course-ST")){
			if(childOptionCount.equals("0")){
				Toast.makeText(this, "Ta开课数为0", Toast.LENGTH_LONG).show();
				return false;
			}
			Intent intent5=new Intent(MyFramentActivity.this,MyPersonInfoCourseActivity.class);
			intent5.putExtra("userID", userId);
			intent5.putExtra("favoriteType", "已开课");
			this.startActivity(intent5);
		}
		return false;
	}
}
