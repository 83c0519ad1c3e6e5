/*
 * Runs an online consulting chat screen. On creation it requests the initial message page, and
 * onResponse sends each reply to the init, send or offline handler by its tag. After each reply it
 * binds the chat service unless that service is already in the running list. Typed text and picked
 * photos go into the adapter at once as pending entries (state 0), before their request is sent,
 * and later callbacks set them to state 1. Static AppConfig.consultId and AppConfig.chatId carry
 * the current consultation and the last message id between the handlers, the service callback and
 * outgoing requests.
 */
package com.zalmerix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmerix.R;
import com.zalmerix.adapter.OnlineConsultChatAdapter;
import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.chat.ChatListener;
import com.zalmerix.chat.ChatSessionLoader;
import com.zalmerix.config.AppConfig;
import com.zalmerix.model.OnlineConsultChatModel;
import com.zalmerix.model.OnlinePrimaryKeyInfoModel;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.net.NetworkManager;
import com.zalmerix.service.OnlineConsutingChatService;
import com.zalmerix.upload.FileUploadTask;
import com.zalmerix.util.AppHelper;
import com.framework.custom.chat.ChatInputListener;
import com.framework.custom.chat.MessageInputToolBox;
import com.framework.custom.photoselector.model.PhotoItem;
import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.framework.xmlparser.XPathParser;
import com.framework.xmlparser.XmlPaserJavaBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineConsultingChatActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, ChatListener, NetworkCallback, ChatInputListener {

	PullToRefreshListView messageListView;
	OnlineConsultChatAdapter chatAdapter;
	/**
	 * Request code that onActivityResult matches in order to read the picked photos from the
	 * "photos" extra.
	 */
	private final int photoRequestCode = 1001;
	MessageInputToolBox inputToolBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_consulting_chat);
		NetworkManager.register(this);
		initViews();
		// Runs after initViews, so chatAdapter stays null until the first init reply arrives, and
		// onChatRefresh ignores any results that come before then.
		loadChatSession();

	}

	/**
	 * Hands session loading to ChatSessionLoader, with a callback tied to this activity.
	 */
	private void loadChatSession() {
		ChatSessionLoader loader = new ChatSessionLoader(this);
		loader.setCallback(new OnlineChatCallback(this));
		loader.load();
	}

	/**
	 * The connection is this activity, so onServiceConnected registers it as the service's
	 * ChatListener; BIND_AUTO_CREATE starts the service if it is not running.
	 */
	private void bindChatService() {
		Intent chatIntent = new Intent(this, OnlineConsutingChatService.class);
		bindService(chatIntent, this, Context.BIND_AUTO_CREATE);
	}

	private void initViews() {
		initTitleBar(this);
		titleText.setText("在线咨询");
		messageListView = (PullToRefreshListView) findViewById(R.id.messageListview);
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setOnRefreshListener(new PullRefreshListener(messageListView));
		messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
		inputToolBox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		inputToolBox.setFaceListener(this);
		// Resetting chatId to "0" gives handleSendResponse a numeric value to increment; after the
		// first successful send it becomes "1".
		AppConfig.chatId = "0";
		// The first load shows a progress dialog; a pull-down refresh reloads the same page
		// without one.
		loadInitPage(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_back:
			// Sends the offline notice for the current consultation before the screen closes.
			updateOffline(false, AppConfig.consultId);

			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The tag "onlineConsultingChat" is what onResponse matches to send this reply to
	 * handleInitResponse.
	 */
	private void loadInitPage(boolean progress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "OnlineConsultChatInitPage");
		params.put("tokenId", tokenId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params, "onlineConsultingChat",
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?", this,
				progress, "正在获取,请稍候...", this);
		task.execute();

	}

	@Override
	public void onResponse(String response, String tag) {
		// One parser is built per reply and shared by whichever handler the tag selects.
		XPathParser parser = new XPathParser(response);
		if (tag.equals("onlineConsultingChat")) {
			handleInitResponse(parser);

		} else if (tag.equals("SendOnlineConsultChatMessage")) {
			handleSendResponse(parser);

		} else if (tag.equals("UpdateOnlineConsultOffline")) {
			handleOfflineResponse(parser);
		}
		// Checked after every reply that reaches onResponse; onFailure does not bind.
		if (!isServiceRunning(this, "com.zalmerix.service.OnlineConsutingChatService"))
			bindChatService();
	}

	private void handleOfflineResponse(XPathParser parser) {
		XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(parser, OnlinePrimaryKeyInfoModel.class);
		OnlinePrimaryKeyInfoModel model = (OnlinePrimaryKeyInfoModel) xmlPaser.resolve();
		String code = model.getOutputHeader().getCode();
	}

	/**
	 * Scans at most 40 running services and compares each one's fully qualified class name
	 * exactly; an empty list returns false at once. onDestroy also uses it to decide whether to
	 * unbind.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Builds a new, empty adapter on every init reply, so a refresh replaces the list instead of
	 * adding to it. Code "0" loads the history, code "1" shows the server's header message as one
	 * incoming entry, and any other code leaves the list empty.
	 */
	private void handleInitResponse(XPathParser parser) {
		XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(parser, OnlineConsultChatModel.class);
		OnlineConsultChatModel model = (OnlineConsultChatModel) xmlPaser.resolve();
		String code = model.getOutputHeader().getCode();
		chatAdapter = new OnlineConsultChatAdapter(this, new ArrayList<OnlineConsultChat>(), app, tokenId);
		messageListView.setAdapter(chatAdapter);
		if (code.equals("0")) {

			List<OnlineConsultChat> chats = prepareChatList(model.getOnlineConsultChats());
			chatAdapter.addChats(chats);
			// The newest entry, at the end of the list, supplies the consultation and chat ids
			// used by later sends and uploads.
			AppConfig.consultId = chatAdapter.getChat(chatAdapter.getCount() - 1).getConsultId();
			AppConfig.chatId = chatAdapter.getChat(chatAdapter.getCount() - 1).getChatId();
			messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
		} else if (code.equals("1")) {
			chatAdapter.setChats(buildMessageChat(model));
		}
	}

	/**
	 * Changes each chat in place and returns the same list. Entries whose chatType is IMAGE get
	 * type 1, all others get type 0, and isSend is true when createUid equals the account id. A
	 * ParseException stops the loop, so the entries after the bad date are returned without these
	 * changes.
	 */
	private List<OnlineConsultChat> prepareChatList(List<OnlineConsultChat> chats) {

		try {
			for (OnlineConsultChat chat : chats) {
				chat.setSendSucces(true);
				chat.setState(1);
				if (chat.getChatType().equals("IMAGE"))
					chat.setType(1);
				else
					chat.setType(0);
				if (chat.getCreateUid().equals(app.getAccountId())) {
					chat.setIsSend(true);
				} else
					chat.setIsSend(false);
				chat.setIsRemove(false);
				// createDate must have the form year-month-day hours:minutes:seconds, or the
				// ParseException ends the loop.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sf.parse(chat.getCreateDate());
				chat.setTime(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return chats;
	}

	/**
	 * 用会话记录刷新聊天列表，append为false时替换现有记录
	 */
	void onChatRefresh(boolean append, List<OnlineConsultChat> chats) {
		// Does nothing when there is no adapter yet or when the list is null or empty. Otherwise
		// it scrolls to the last entry after the update.
		if (chatAdapter == null || chats == null || chats.isEmpty())
			return;
		if (append)
			chatAdapter.addChats(prepareChatList(chats));
		else
			chatAdapter.setChats(prepareChatList(chats));
		messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
	}

	/**
	 * Wraps the header message in a single incoming text entry, stamped with the current time,
	 * with empty ids and state 1, so it is drawn like an ordinary received message.
	 */
	private List<OnlineConsultChat> buildMessageChat(OnlineConsultChatModel model) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<OnlineConsultChat> chats = new ArrayList<OnlineConsultChat>();
		Date date = new Date(System.currentTimeMillis());
		OnlineConsultChat oc = new OnlineConsultChat();
		oc.setChatId("");
		oc.setChatInfo(model.getOutputHeader().getMessage());
		oc.setChatType("MSG");
		oc.setConsultId("");
		oc.setCreateUid("");
		oc.setIsSend(false);
		oc.setSendSucces(true);
		oc.setTime(date);
		oc.setCreateDate(sf.format(date));
		oc.setState(1);
		oc.setType(0);
		oc.setIsRemove(false);
		chats.add(oc);
		return chats;
	}

	/**
	 * On code "0" the returned primary key becomes the consultation id, and the adapter's last
	 * entry at reply time is marked delivered (state 1) with that id.
	 */
	private void handleSendResponse(XPathParser parser) {
		XmlPaserJavaBean xmlPaser = new XmlPaserJavaBean(parser, OnlinePrimaryKeyInfoModel.class);
		OnlinePrimaryKeyInfoModel model = (OnlinePrimaryKeyInfoModel) xmlPaser.resolve();
		String code = model.getOutputHeader().getCode();
		if (code.equals("0")) {
			AppConfig.consultId = model.getPrimaryKeyInfo().getPrimaryKey();
			// chatId is incremented as a number and stored back as text; for example "5" becomes
			// "6".
			AppConfig.chatId = (Integer.parseInt(AppConfig.chatId) + 1) + "";
			OnlineConsultChat chat = chatAdapter.getChat(chatAdapter.getCount() - 1);
			chat.setConsultId(AppConfig.consultId);
			chat.setSendSucces(true);
			chat.setState(1);
			chat.setIsRemove(true);
			chatAdapter.replaceChat(chatAdapter.getCount() - 1, chat);
		}
	}

	@Override
	public void onFailure(String result, String tag) {
		// Used for failed requests of every tag, with the failure text appended to the toast.
		Toast.makeText(this, "失败" + result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onChatsReceived(List<OnlineConsultChat> chats) {
		// Expects a non-empty list from the service; its last element sets the shared consultation
		// and chat ids before the entries are appended.
		AppConfig.consultId = chats.get(chats.size() - 1).getConsultId();
		AppConfig.chatId = chats.get(chats.size() - 1).getChatId();
		chatAdapter.addChats(chats);
		messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast to LocalBinder expects the service to run in this process; the activity then
		// receives its pushed chats and delivery notices.
		OnlineConsutingChatService.LocalBinder binder = (OnlineConsutingChatService.LocalBinder) service;
		OnlineConsutingChatService chatService = binder.getService();
		chatService.setListener(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only when the service is still in the running list.
		if (isServiceRunning(this, "com.zalmerix.service.OnlineConsutingChatService")) {
			unbindService(this);
		}
	}

	/**
	 * The tag routes the reply to handleSendResponse. consultId is whatever AppConfig held when
	 * the message was sent.
	 */
	private void sendChatMessage(boolean progress, String consultId, String chatInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "SendOnlineConsultChatMessage");
		params.put("tokenId", tokenId);
		params.put("consultId", consultId);
		params.put("chatInfo", chatInfo);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params, "SendOnlineConsultChatMessage",
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?", this,
				progress, "正在获取,请稍候...", this);
		task.execute();
	}

	@Override
	public void onSendMessage(String msg) {
		// With no network nothing is added to the list; only a toast is shown.
		if (!AppHelper.isNetworkAvailable(this)) {
			Toast.makeText(OnlineConsultingChatActivity.this, "请检查网络设置，没有可用网络", Toast.LENGTH_LONG).show();
		} else {
			// Type 0 marks a text entry. It appears at once as pending, before the request starts.
			OnlineConsultChat chat = buildSentChat(msg, 0);
			chatAdapter.addChat(chat);
			messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
			// Sent without a progress dialog so typing is not blocked.
			sendChatMessage(false, AppConfig.consultId, msg);
		}
	}

	/**
	 * The empty consultId marks the entry as unconfirmed, and onMessageDelivered finds pending
	 * entries by that empty id plus the same text. State 0 means pending.
	 */
	private OnlineConsultChat buildSentChat(String msg, int type) {
		SimpleDateFormat sf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		OnlineConsultChat oc = new OnlineConsultChat();
		oc.setChatId("");
		oc.setChatInfo(msg);
		oc.setChatType("MSG");
		oc.setConsultId("");
		oc.setCreateUid(app.getAccountId());
		oc.setIsSend(true);
		oc.setSendSucces(true);
		oc.setTime(date);
		oc.setCreateDate(sf.format(date));
		oc.setState(0);
		oc.setType(type);
		oc.setIsRemove(true);
		return oc;
	}

	@Override
	public void onSendRecording(String recording) {

	}

	@Override
	public void onFaceSelected(int index) {

	}

	/**
	 * Its reply is routed by tag to handleOfflineResponse.
	 */
	private void updateOffline(boolean progress, String consultId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "UpdateOnlineConsultOffline");
		params.put("tokenId", tokenId);
		params.put("consultId", consultId);
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		NetworkAccessTask task = new NetworkAccessTask(params, "UpdateOnlineConsultOffline",
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?", this,
				progress, "正在获取,请稍候...", this);
		task.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. photoRequestCode (1001) adds and uploads the picked photos,
		// and 10002 shows only a toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case photoRequestCode:
				List<PhotoItem> photos = (List<PhotoItem>) data.getExtras().getSerializable("photos");
				// Image entries appear before any upload starts. Each file then gets its own
				// upload request.
				chatAdapter.addChats(buildImageChats(photos));
				messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);

				uploadImages(buildFileList(photos));
				break;
			case 10002:
				Toast.makeText(this, "CAMERA_PHOTO", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts one upload per file, in list order, each using the consultation id current at call
	 * time.
	 */
	private void uploadImages(List<File> files) {
		for (File file : files) {
			uploadResource(AppConfig.consultId, file);
		}
	}

	@Override
	public void onMessageDelivered(String msg) {
		// Every pending entry with an empty consultId and the same text is updated, so two
		// identical unconfirmed messages are both marked delivered by a single notice.
		for (OnlineConsultChat chat : chatAdapter.getChats()) {
			if (chat.getConsultId().equals("") && chat.getChatInfo().equals(msg)) {
				chat.setConsultId(AppConfig.consultId);
				chat.setState(1);
				chatAdapter.notifyDataSetChanged();
				messageListView.getRefreshableView().setSelection(chatAdapter.getCount() - 1);
			}
		}
	}

	/**
	 * chatInfo holds the local file path, with type 1 for an image and state 0 for pending. The
	 * order matches buildFileList, which reads the same paths.
	 */
	private List<OnlineConsultChat> buildImageChats(List<PhotoItem> photos) {
		List<OnlineConsultChat> chats = new ArrayList<OnlineConsultChat>();
		for (PhotoItem photo : photos) {
			SimpleDateFormat sf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			OnlineConsultChat oc = new OnlineConsultChat();
			oc.setChatId("");
			oc.setChatInfo(photo.getPath());
			oc.setChatType("IMAGE");
			oc.setConsultId("");
			oc.setCreateUid(app.getAccountId());
			oc.setIsSend(true);
			oc.setSendSucces(true);
			oc.setTime(date);
			oc.setCreateDate(sf.format(date));
			oc.setState(0);
			oc.setType(1);
			oc.setIsRemove(true);
			chats.add(oc);
		}
		return chats;
	}

	private List<File> buildFileList(List<PhotoItem> photos) {
		List<File> files = new ArrayList<File>();
		for (PhotoItem photo : photos) {
			File photoFile = new File(photo.getPath());
			files.add(photoFile);
		}
		return files;
	}

	/**
	 * A pull-down sets the last-updated label to the current date and time and reloads the init
	 * page without a dialog. onRefreshComplete is called right after the request starts.
	 */
	class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listView;

		public PullRefreshListener(PullToRefreshListView lv) {
			this.listView = lv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			loadInitPage(false);
			messageListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up only shows a toast; no older messages are loaded.
			Toast.makeText(getApplicationContext(), "下拉加载", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// The offline notice is sent before the default back handling closes the screen.
		updateOffline(false, AppConfig.consultId);
		super.onBackPressed();
	}

	/**
	 * Posts one image file with the consultation id. The upload task gets this activity as both
	 * context and callback, as the network tasks do.
	 */
	private void uploadResource(String consultId, File file) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "SendOnlineConsultChatResource");
		params.put("consultId", consultId);
		params.put("tokenId", tokenId);
		params.put("resourceType", "IMAGE");
		params.put("deviceType", "Andriod");
		params.put("applicationName", "ChinaeTaxApp");
		params.put("version", app.getVersion());
		params.put("mode", "xml");
		new FileUploadTask(params,
				"http://203.0.113.10:8080/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?", file,
				this, this).execute();
	}
}
