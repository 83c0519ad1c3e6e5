package com.zalmerix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalmerix.R;
import com.zalmerix.activity.CourseActivity;
import com.zalmerix.activity.InformationActivity;
import com.zalmerix.activity.KonwledgeActivity;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.NoticeListActivity;
import com.zalmerix.activity.OnlineConsultingChatActivity;
import com.zalmerix.activity.QuestionActivity;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.model.NoticeListModel;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.util.AppHelper;
import com.zalmerix.util.VibrationHelper;
import com.zalmerix.util.WeChatShare;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;

public class NewHomePageFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		NetworkCallback, IWXAPIEventHandler,RequestListener {
	/**
	 * Static, so it holds the metrics read by the most recent instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * The Weibo upload reads the icon from this file on external storage.
	 */
	private static String iconPath = Environment
			.getExternalStorageDirectory().toString()
			+ "/"
			+ "icon.png";// 要分享的图标
	private Weibo weibo;
	// 以下包括：IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	MainActivity mainActivity;
	private View rootView;
	private BaseApplacation app;
	private String tokenId = "";
	private boolean isDragging = false;
	private int dragStartX;
	private int dragStartY;
	private int offsetX;
	private int offsetY;
	private int touchX;
	private int touchY;
	private int[][] itemBounds;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private ImageView dragView;
	private int dragFromIndex = -1;
	private int dropIndex = -1;
	private int savedId = -1;
	private View[] itemViews = new View[6];
	private TextView[] itemTitles = new TextView[6];
	private ImageView[] itemIcons = new ImageView[6];
	private Drawable savedIcon;
	private String savedTitle;
	private Drawable savedBackground;
	private Animation flashAnimation;
	private Animation blinkAnimation;
	private Animation originalAnimation;

	private ImageView shareButton;
	private LinearLayout weixinLayout;
	private LinearLayout weiboLayout;
	private Button cancelButton;

	private Bitmap askBitmap;

	// 是否通知相关信息
	private ImageView tagNotice;
	// 是否消息相关消息
	private ImageView tagZixun;

	PopupWindow sharePopup;

	public NewHomePageFragment() {
		// Each row holds a tile's screen rectangle as left, top, right and bottom.
		itemBounds = new int[6][4];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainActivity = (MainActivity) getActivity();

		return inflater.inflate(R.layout.new_home_page_main, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = (BaseApplacation) getActivity().getApplication();
		rootView = getView();

		wxApi = WeChatShare.createApi(mainActivity);

		// 图标字节流
		try {
			// askBitmap stays null if the asset cannot be opened.
			askBitmap = BitmapFactory.decodeStream(getActivity().getAssets()
					.open("ask.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://www.platform.example/");

		shareButton = (ImageView) rootView.findViewById(R.id.tb_im_share);
		shareButton.setOnClickListener(this);

		// Lets the WeChat API handle the intent that started the activity. Results come back in
		// onResp.
		wxApi.handleIntent(mainActivity.getIntent(), this);

		initDisplayMetrics();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Silent refresh without a progress dialog. The result arrives in onResponse.
		requestNoticeList(false);
		// The consulting badge shows while "ziXunNum" holds any non-empty value. Opening the
		// consulting screen clears it.
		if (!(AppPreferences.getInstance().getString("ziXunNum", "").equals(""))) {
			tagZixun.setVisibility(View.VISIBLE);
		} else {
			tagZixun.setVisibility(View.GONE);
		}
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initListeners() {
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(this);
			itemViews[i].setOnLongClickListener(this);
			itemViews[i].setOnTouchListener(this);
		}
		flashAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.flash);
		blinkAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.blink);
		originalAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.original);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Bounds are read once, on the first press, after layout has placed the tiles. A zero
			// left edge on the first tile counts as "not yet read", so if that tile sits at the
			// screen's left edge the bounds are read again on every press.
			if (itemBounds[0][0] == 0) {
				saveItemBounds();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Order matters: remove the floating image, make every tile visible, then commit the
			// swap using the indexes left by the last move.
			isDragging = false;
			stopDrag();
			resetItemVisibility();
			swapItems();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragging) {
				if (dragView == null) {
					dragStartX = touchX;
					dragStartY = touchY;
					// The raw position minus the view-relative position gives the touched view's
					// screen origin. For example, a tile at screen (100, 300) touched at (30, 20)
					// gives raw (130, 320) and an offset of (100, 300).
					offsetX = (int) event.getRawX() - touchX;
					offsetY = (int) event.getRawY() - touchY;
					v.destroyDrawingCache();
					v.setDrawingCacheEnabled(true);
					v.setDrawingCacheBackgroundColor(0);
					Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(true));
					// Drops the first 8 pixel rows and columns of the snapshot, so a 200x120 tile
					// becomes a 192x112 image.
					Bitmap resizedBmp = Bitmap.createBitmap(bmp, 8, 8,
							bmp.getWidth() - 8, bmp.getHeight() - 8);
					startDrag(resizedBmp, touchX, touchY);
					// The source tile is hidden while its floating copy is dragged.
					v.setVisibility(View.INVISIBLE);
				} else {
					onDrag(touchX, touchY);
					updateDropTarget();
					Log.v("OnTouch>>>>", "拖动动ing！！！");
				}
			} else {
				Log.v("OnTouch>>>>", "不移动");
			}
			break;
		}

		// Returning false lets the press go on to the long-click and click handlers. Dragging only
		// starts on a move after onLongClick has set isDragging.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean isItemLongTouced = false;
		for (int i = 0; i < itemViews.length; i++) {
			// Snapshot of the pressed tile, taken before any preview changes it. swapItems writes
			// this snapshot into the drop slot.
			if (v.equals(itemViews[i])) {
				dragFromIndex = i;
				isDragging = true;
				VibrationHelper.vibrate(getActivity(), 100L);
				savedIcon = itemIcons[i].getDrawable();
				savedTitle = itemTitles[i].getText().toString();
				savedBackground = itemViews[i].getBackground();
				savedId = itemViews[i].getId();
				isItemLongTouced = true;
				break;
			}
		}

		return isItemLongTouced;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// 分享
		case R.id.tb_im_share:
			// The first press builds the popup and later presses dismiss it. In both cases the
			// next line shows it again.
			toggleSharePopup();
			sharePopup.showAtLocation(
					(View) rootView.findViewById(R.id.firstmain),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 财税资讯
		case R.id.rl1:
			intent.setClass(mainActivity, InformationActivity.class);
			startActivity(intent);
			break;
		// 知识库
		case R.id.rl2:
			intent = new Intent(mainActivity, KonwledgeActivity.class);
			startActivity(intent);
			break;
		// 通知公告
		case R.id.rl3:
			intent.setClass(mainActivity, NoticeListActivity.class);
			startActivity(intent);
			break;
		// 财税问题
		case R.id.rl4:
			intent = new Intent(mainActivity, QuestionActivity.class);
			startActivity(intent);
			break;
		// 在线咨询
		case R.id.rl6:
			intent = new Intent(mainActivity, OnlineConsultingChatActivity.class);
			startActivity(intent);
			// 在线咨询点击后，隐藏小图标，内容清空
			AppPreferences.getInstance().init(getActivity());
			// Cleared after launching, so the badge is hidden on the next onResume.
			AppPreferences.getInstance().putString("ziXunNum", "");
			break;
		// 课程培训
		case R.id.rl5:
			intent = new Intent(mainActivity, CourseActivity.class);
			startActivity(intent);
			break;
		case R.id.ly_weixin:
			WeChatShare.shareWebpage("欢迎使用财友APP软件！！！！", askBitmap);
			sharePopup.dismiss();
			break;
		case R.id.ly_weibo:
			weibo.authorize(mainActivity, new WeiboAuthHandler());
			sharePopup.dismiss();
			break;
		case R.id.sd_bt:
			sharePopup.dismiss();
			break;
		}
	}

	private void initDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		Log.v("displayWidth>>>>>>", String.valueOf(screenWidth));
		Log.v("displayHeight>>>>>>", String.valueOf(screenHeight));

		initItemViews();
		initItemContents();
	}

	private void initItemViews() {
		AppPreferences.getInstance().init(getActivity());
		tokenId = AppPreferences.getInstance().getString("TokenId", "");

		itemViews[0] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl1);
		itemTitles[0] = (TextView) itemViews[0].findViewById(R.id.tv1);
		itemIcons[0] = (ImageView) itemViews[0].findViewById(R.id.img1);

		itemViews[1] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl2);
		itemTitles[1] = (TextView) itemViews[1].findViewById(R.id.tv2);
		itemIcons[1] = (ImageView) itemViews[1].findViewById(R.id.img2);

		itemViews[2] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl3);
		tagNotice = (ImageView) itemViews[2]
				.findViewById(R.id.new_home_page_tagId);
		itemTitles[2] = (TextView) itemViews[2].findViewById(R.id.tv3);
		itemIcons[2] = (ImageView) itemViews[2].findViewById(R.id.img3);

		itemViews[3] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl4);
		itemTitles[3] = (TextView) itemViews[3].findViewById(R.id.tv4);
		itemIcons[3] = (ImageView) itemViews[3].findViewById(R.id.img4);

		itemViews[4] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl5);
		itemTitles[4] = (TextView) itemViews[4].findViewById(R.id.tv5);
		itemIcons[4] = (ImageView) itemViews[4].findViewById(R.id.img5);
		// 在线咨询对应的布局视图
		itemViews[5] = (RelativeLayout) getActivity()
				.findViewById(R.id.rl6);
		itemTitles[5] = (TextView) itemViews[5].findViewById(R.id.tv6);
		tagZixun = (ImageView) itemViews[5]
				.findViewById(R.id.new_home_zixun_tagId);
		itemIcons[5] = (ImageView) itemViews[5].findViewById(R.id.img6);

	}

	private void requestNoticeList(boolean showProgress) {
		String method = "EnquiryNoticePageOutput";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", method);
		map.put("tokenId", tokenId);
		map.put("deviceType", "Andriod");
		map.put("applicationName", "ChinaeTaxApp");
		map.put("version", app.getVersion());
		map.put("mode", "xml");
		String url = "http://203.0.113.10:8080/ChinaeTax/webservice/notice/noticeWebServiceAction.do?";
		new NetworkAccessTask(map, "noticelist", url, this, showProgress, "正在提交,请稍候...",
				 getActivity()).execute();
	}

	@SuppressLint("NewApi")
	private void initItemContents() {
		// Unset entries default to 0, so this is the identity order: slot i gets content i.
		// Changing the order changes titles and icons only, because click targets still follow the
		// layout ids.
		int itemIndex[] = new int[6];
		itemIndex[1] = 1;
		itemIndex[2] = 2;
		itemIndex[3] = 3;
		itemIndex[4] = 4;
		itemIndex[5] = 5;
		for (int i = 0; i < itemIndex.length; i++) {
			switch (itemIndex[i]) {
			case 0:
				itemTitles[i].setText("资讯");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_zixun));
				break;
			case 1:
				itemTitles[i].setText("知识库");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_zsk));
				break;
			case 2:
				itemTitles[i].setText("通知");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_tongzhi));
				break;
			case 3:
				itemTitles[i].setText("财税问答");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_cswd));
				break;
			case 4:
				itemTitles[i].setText("课程培训");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_kcpx));
				break;
			case 5:
				itemTitles[i].setText("在线咨询");
				itemIcons[i].setImageDrawable(getResources().getDrawable(
						R.drawable.home_zxzx));
				break;
			}
		}
	}

	private void startDrag(Bitmap bitmap, int x, int y) {
		Log.v("startDrag>>>>>>", "startDrag");
		// Removes any floating image that is still shown, so at most one is attached to the window
		// manager.
		stopDrag();

		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragParams.x = x - dragStartX + offsetX;
		dragParams.y = y - dragStartY + offsetY - 40;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.alpha = 0.5f;

		ImageView imageView = new ImageView(getActivity());
		imageView.setImageBitmap(bitmap);

		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(imageView, dragParams);

		dragView = imageView;
	}

	private void stopDrag() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
			Log.v("StopDrag>>>>>>>", "disappear");
		}
	}

	private void onDrag(int x, int y) {
		Log.v("onDrag>>>>>>", "onDrag");
		if (dragView != null) {
			dragParams.alpha = 0.5f;
			// The floating image keeps the finger's offset from the tile origin and sits 40 px
			// higher. In the example above, a finger at (50, 60) places it at x = 50 - 30 + 100 =
			// 120 and y = 60 - 20 + 300 - 40 = 300.
			dragParams.x = x - dragStartX + offsetX;
			dragParams.y = y - dragStartY + offsetY - 40;

			Log.v("x", String.valueOf(x));
			Log.v("y", String.valueOf(y));
			Log.v("windowParams.x", String.valueOf(dragParams.x));
			Log.v("windowParams.y", String.valueOf(dragParams.y));

			windowManager.updateViewLayout(dragView, dragParams);
		}
	}

	/**
	 * Returns left, top, right and bottom in screen coordinates.
	 */
	private int[] getItemBounds(View v) {
		int point[] = new int[4];
		v.getLocationOnScreen(point);
		point[2] = point[0] + v.getWidth();
		point[3] = point[1] + v.getHeight();
		for (int i = 0; i < point.length; i++) {
			System.out.println("point[" + i + "]::::::" + point[i]);
		}
		return point;
	}

	/**
	 * Returns the screen centre of the view, or (0, 0) when the view is null.
	 */
	private int[] getCenterOnScreen(View v) {
		int point[] = new int[2];
		if (v != null) {
			point = new int[2];
			v.getLocationOnScreen(point);
			point[0] += v.getWidth() / 2;
			point[1] += v.getHeight() / 2;
		}
		return point;
	}

	/**
	 * Hit-tests the centre of the floating image against the saved tile rectangles, with the edges
	 * excluded. The hovered tile is hidden as the drop preview. Every other tile, including the
	 * source, is made visible again.
	 */
	private void updateDropTarget() {
		int point[] = getCenterOnScreen(dragView);
		for (int i = 0; i < itemViews.length; i++) {
			if (point[0] > itemBounds[i][0] && point[1] > itemBounds[i][1]
					&& point[0] < itemBounds[i][2]
					&& point[1] < itemBounds[i][3]) {

				if (itemViews[i].isShown()) {
					dropIndex = i;
					restoreItem();
					itemViews[i].setVisibility(View.INVISIBLE);
				}

			} else {
				if (dropIndex == i) {
					dropIndex = -1;
					restoreItem();
				}
				if (!itemViews[i].isShown()) {
					itemViews[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only tiles that were hidden get the flash animation. isShown is also false when an ancestor
	 * is hidden.
	 */
	private void resetItemVisibility() {
		for (int i = 0; i < itemViews.length; i++) {
			if (!itemViews[i].isShown()) {
				itemViews[i].setVisibility(View.VISIBLE);
				itemViews[i].startAnimation(flashAnimation);
			}
			itemViews[i].setVisibility(View.VISIBLE);
		}
	}

	private void saveItemBounds() {
		for (int i = 0; i < itemBounds.length; i++) {
			itemBounds[i] = getItemBounds(itemViews[i]);
		}
	}

	/**
	 * Swaps everything the slot shows between the source and the drop slot, including the view id.
	 * onClick dispatches on id, so a tile's action moves with its title and icon. The source side
	 * is read from the saved fields, because restoreItem may already have overwritten the source
	 * slot with a preview. Both indexes return to -1 whether or not a swap happened.
	 */
	@SuppressLint("NewApi")
	private boolean swapItems() {
		boolean swapped = false;
		if (dragFromIndex != -1 && dropIndex != -1
				&& dragFromIndex != dropIndex) {
			itemTitles[dragFromIndex].setText(itemTitles[dropIndex].getText());
			itemIcons[dragFromIndex].setImageDrawable(itemIcons[dropIndex]
					.getDrawable());
			itemViews[dragFromIndex].setBackgroundDrawable(itemViews[dropIndex]
					.getBackground());
			itemViews[dragFromIndex].setId(itemViews[dropIndex].getId());

			itemTitles[dropIndex].setText(savedTitle);
			itemIcons[dropIndex].setImageDrawable(savedIcon);
			itemViews[dropIndex].setBackgroundDrawable(savedBackground);
			itemViews[dropIndex].setId(savedId);
			itemViews[dragFromIndex].startAnimation(flashAnimation);
			swapped = true;
			dragFromIndex = -1;
			dropIndex = -1;
		} else {
			swapped = false;
			dragFromIndex = -1;
			dropIndex = -1;
		}
		return swapped;
	}

	@SuppressLint("NewApi")
	private void restoreItem() {
		if (dragFromIndex != -1 && dropIndex != -1
				&& dragFromIndex != dropIndex) {

			itemTitles[dragFromIndex].setText(itemTitles[dropIndex].getText());
			itemIcons[dragFromIndex].setImageDrawable(itemIcons[dropIndex]
					.getDrawable());
			itemViews[dragFromIndex].setId(itemViews[dropIndex].getId());
			itemViews[dragFromIndex].startAnimation(blinkAnimation);

		} else {
			itemTitles[dragFromIndex].setText(savedTitle);
			itemIcons[dragFromIndex].setImageDrawable(savedIcon);
			itemViews[dragFromIndex].setBackgroundDrawable(savedBackground);
			itemViews[dragFromIndex].setId(savedId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A missing key counts as true, so the first toggle stores false.
		boolean isNight = getActivity().getSharedPreferences("system_config",
				Context.MODE_PRIVATE).getBoolean("theme_value", true);
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("system_config",
				Context.MODE_PRIVATE).edit();
		switch (item.getItemId()) {
		case R.id.menu_settings:
			if (isNight == true) {
				isNight = false;
			} else
				isNight = true;
			editor.putBoolean("theme_value", isNight);
			editor.commit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void createSharePopup() {
		View contentView = mainActivity.getLayoutInflater().inflate(
				R.layout.sharedialog, null, false);
		int width = AppHelper.getScreenWidth(mainActivity);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		sharePopup = new PopupWindow(contentView, width, height, true);
		sharePopup.setFocusable(true);
		sharePopup.setAnimationStyle(R.style.sharPop);
		sharePopup.setOutsideTouchable(true);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());

		weixinLayout = (LinearLayout) contentView.findViewById(R.id.ly_weixin);
		weiboLayout = (LinearLayout) contentView.findViewById(R.id.ly_weibo);
		cancelButton = (Button) contentView.findViewById(R.id.sd_bt);

		weixinLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		contentView.setOnTouchListener(new HomePageTouchListener(this));
	}

	private void toggleSharePopup() {
		if (sharePopup != null) {
			sharePopup.dismiss();
		} else {
			createSharePopup();
		}
	}
	
	class WeiboAuthHandler implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			System.out.println("expires_in" + expires_in);
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			 
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			 
			statusesAPI.upload("欢迎使用财友APP软件！！！！", iconPath, "o", "o", NewHomePageFragment.this);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mainActivity,
					"Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(mainActivity,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mainActivity,
					"Auth cancel : ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onComplete(String response)
	{
		// Toasts go through runOnUiThread so this callback can be called from any thread.
		mainActivity.runOnUiThread(new ShareSuccessToast(this));
	}

	@Override
	public void onError(WeiboException e) {
		mainActivity.runOnUiThread(new ShareFailToast(this));
	}

	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(mainActivity, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(mainActivity, "分享被取消", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(mainActivity, "分享失败", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(mainActivity, "分享失败", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onResponse(String result, String method) {
		XPathParser parser = new XPathParser(result);
		NoticeListModel model =
				(NoticeListModel) new XmlPaserJavaBean(parser,
				NoticeListModel.class).resolve();
		if (model.getOutputHeader().getCode().equals("0")) {
			String pushNoticeUnReadCount = model
					.getNoticeStatSession().getPushNoticeUnReadCount();
			String taxNoticeUnReadCount = model.getNoticeStatSession()
					.getTaxNoticeUnReadCount();
			String sysNoticeUnReadCount = model.getNoticeStatSession()
					.getSysNoticeUnReadCount();

			if (Integer.parseInt(pushNoticeUnReadCount) > 0
					|| Integer.parseInt(taxNoticeUnReadCount) > 0
					|| Integer.parseInt(sysNoticeUnReadCount) > 0) {
				tagNotice.setVisibility(View.VISIBLE);
			} else {
				tagNotice.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure(String errormsg, String typeId) {

	}
}
