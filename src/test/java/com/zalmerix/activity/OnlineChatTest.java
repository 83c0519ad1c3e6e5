/*
 * Tests the online consultation screen while a real OnlineConsutingChatService runs under
 * Robolectric and polls the test service. freshApp resets the static chat state in AppConfig,
 * signs in a consultant and then the user, writes a small PNG and binds the chat service.
 * stopPolling destroys the service after each test. post calls the consult web service directly,
 * as either side, to build consultations and replies the screen must then show. open, rows, row
 * and tapPicture read the screen. pickPicture walks the gallery picker, which takes its one
 * picture from the Gallery provider.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.framework.custom.photoselector.ui.PhotoSelectorActivity;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.config.AppConfig;
import com.zalmerix.net.HttpPoster;
import com.zalmerix.service.OnlineConsutingChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs: open a consultation, send text, send a picture, receive the consultant's replies and leave. */
public class OnlineChatTest extends AppTestBase {

	/**
	 * Path of the consult action, appended to AppConfig.server by post; the trailing "?" precedes
	 * the query built from the parameters.
	 */
	private static final String URL = "/ChinaeTax/webservice/consult/onlineConsultChatWebServiceAction.do?";
	/**
	 * Created in freshApp before any activity, so the screen's bindService gets this instance's
	 * binder; destroyed in stopPolling so its polling does not outlive the test.
	 */
	private ServiceController<OnlineConsutingChatService> poller;
	private String user, consultant;
	private File photo;

	/** The phone's gallery: one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; tests set it before building the
		 * provider.
		 */
		static String path;

		public boolean onCreate() { return true; }
		/**
		 * Ignores the selection and answers every query with one row whose first value is path, so
		 * the picker shows exactly one picture.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void freshApp() throws Exception {
		// These static fields outlive a test, so without the reset a consultation id or records
		// left by an earlier test would make open(false) show a running chat.
		AppConfig.consultId = "";
		AppConfig.chatId = AppConfig.lastChatId = "0";
		AppConfig.chatRecords = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// The consultant signs in first and the user last, so the app acts as the user: the user's
		// messages come back marked as sent, with createUid "1". The consultant's token is used
		// only through post.
		consultant = login("王顾问", "consult").getTokenId();
		user = login("zhangsan", "123456").getTokenId();
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fapiao.png");
		// A 30 by 20 picture; the width of 30 is what the preview test later waits for.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
		// the chat service the screen binds (Robolectric hands its binder to bindService)
		poller = Robolectric.buildService(OnlineConsutingChatService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), OnlineConsutingChatService.class),
				poller.get().onBind(null));
	}

	@After
	public void stopPolling() {
		poller.destroy();
	}

	/** Calls the consult service as the user or the consultant; a picture goes as the file part. */
	private String post(String token, File file, String method, String... namesAndValues) throws Exception {
		// The fixed keys go in first, so a pair in namesAndValues with the same name replaces
		// them; the array must hold names and values alternately.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		params.put("tokenId", token);
		params.put("mode", "xml");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		// With a file the call takes the overload that also sends the file; otherwise it sends
		// plain parameters as utf-8.
		String xml = file == null ? HttpPoster.post(AppConfig.server + URL, params, "utf-8")
				: HttpPoster.post(AppConfig.server + URL, params, file);
		// The DOTALL regex keeps only the text between the tags, for example
		// "<r><primaryKey>7</primaryKey></r>" gives "7". A reply without primaryKey does not match
		// and comes back whole.
		return xml.replaceAll("(?s).*<primaryKey>(.*)</primaryKey>.*", "$1");
	}

	/** A consultation with the user's question; returns its id. */
	private String ask() throws Exception {
		// An empty consultId makes the service open a new consultation for this first message.
		return post(user, null, "SendOnlineConsultChatMessage", "consultId", "", "chatInfo", "发票丢了怎么办？");
	}

	private OnlineConsultingChatActivity open(boolean running) {
		OnlineConsultingChatActivity chat = Robolectric.buildActivity(OnlineConsultingChatActivity.class).setup().get();
		// The loading dialog must close first. When a consultation is running, the records must
		// also be loaded, since they arrive after the dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && (!running || AppConfig.chatRecords != null));
		return chat;
	}

	private static String rows(OnlineConsultingChatActivity chat) {
		List<String> rows = new ArrayList<String>();
		for (OnlineConsultChat c : chat.chatAdapter.getChats()) {
			// A ">" prefix marks messages the app user sent, so "[>发票丢了怎么办？, 可凭记账联复印件抵扣]" is the
			// user's question and then the consultant's answer.
			rows.add((c.getIsSend() ? ">" : "") + c.getChatInfo());
		}
		return rows.toString();
	}

	private static View row(OnlineConsultingChatActivity chat, int index) {
		// Builds a fresh view from the adapter, so the spinner and text reflect the chat's current
		// state whether or not the row is laid out on screen.
		return chat.chatAdapter.getView(index, null, chat.messageListView.getRefreshableView());
	}

	private static Intent tapPicture(OnlineConsultingChatActivity chat, int index) {
		row(chat, index).findViewById(R.id.photoImageView).performClick();
		Intent preview = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
		return preview;
	}

	@Test
	public void openingShowsAGreetingOrTheRunningConsultation() throws Exception {
		OnlineConsultingChatActivity chat = open(false);
		assertEquals("在线咨询", chat.titleText.getText().toString());
		// With no consultation running, the screen shows only a greeting row.
		assertEquals("[您好，请问有什么可以帮您？]", rows(chat));

		String id = ask();
		post(consultant, null, "SendOnlineConsultChatMessage", "consultId", id, "chatInfo", "可凭记账联复印件抵扣");
		chat = open(true);
		assertEquals("[>发票丢了怎么办？, 可凭记账联复印件抵扣]", rows(chat));
		assertEquals(id, AppConfig.consultId);
		// After the question and one answer, chatId is "2", one per message in the consultation;
		// consultId is the id from ask.
		assertEquals("2", AppConfig.chatId);
		assertEquals("可凭记账联复印件抵扣", text(row(chat, 1), R.id.textTextView));
	}

	@Test
	public void sentTextShowsAndOpensAConsultation() throws Exception {
		OnlineConsultingChatActivity chat = open(false);
		EditText input = (EditText) chat.findViewById(R.id.messageEditText);
		input.setText("增值税怎么申报？[微笑]");
		chat.findViewById(R.id.sendButton).performClick();
		// The input clears and the bubble appears, with its spinner, before the service answers.
		assertEquals("", input.getText().toString());
		assertEquals("[您好，请问有什么可以帮您？, >增值税怎么申报？[微笑]]", rows(chat));
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.sendingProgressBar).getVisibility());

		// consultId is set once the service has stored the first message and opened a
		// consultation; by then the spinner is gone and chatId is "1".
		waitUntil(() -> !AppConfig.consultId.isEmpty());
		assertEquals(View.GONE, row(chat, 1).findViewById(R.id.sendingProgressBar).getVisibility());
		assertEquals("1", AppConfig.chatId);
		Map<String, String> sent = service.store.find("consultChat", "consultId", AppConfig.consultId);
		assertEquals("增值税怎么申报？[微笑]", sent.get("chatInfo"));
		assertEquals("1", sent.get("createUid"));
	}

	@Test
	public void emptyMessageIsRefused() throws Exception {
		OnlineConsultingChatActivity chat = open(false);
		View send = chat.findViewById(R.id.sendButton);
		// With an empty input the send button is hidden and the more button shows in its place;
		// typing brings send back.
		assertEquals(View.GONE, send.getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.moreTypeButton).getVisibility());
		// blanks pass the tool box; the service refuses them, so that bubble never leaves the sending state
		type(chat, R.id.messageEditText, "   ");
		send.performClick();
		type(chat, R.id.messageEditText, "在吗？");
		((EditText) chat.findViewById(R.id.messageEditText)).getText().delete(2, 3); // one character deleted
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		waitUntil(() -> !AppConfig.consultId.isEmpty());
		// Bubble 1 is the blank one. It keeps state 0 while the service stores only the second
		// message, so the table has one row.
		assertEquals(Integer.valueOf(0), chat.chatAdapter.getChat(1).getState());
		assertEquals(1, service.store.table("consultChat").size());
		assertEquals("在吗", service.store.table("consultChat").get(0).get("chatInfo"));
	}

	/** Opens the gallery through the tool box, picks its picture and hands it to the chat. */
	private void pickPicture(OnlineConsultingChatActivity chat) {
		chat.findViewById(R.id.moreTypeButton).performClick();
		chat.findViewById(R.id.photoButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_local).performClick();
		// Choosing from local storage starts PhotoSelectorActivity for a result; the same intent
		// starts the picker so its result can be handed back.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		PhotoSelectorActivity picker = start(PhotoSelectorActivity.class, pick.intent);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The picker's layout is found by position: its second child is the grid of pictures, and
		// the second child of its first child confirms the choice.
		GridView grid = (GridView) root.getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Passing the picker's result intent back to the chat is what starts the upload.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void chosenPicturesAreUploadedIntoOneConsultationAndPreview() throws Exception {
		// path must be set before the provider is built under the "media" authority, so the
		// picker's first query finds the cached PNG.
		Gallery.path = photo.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		OnlineConsultingChatActivity chat = open(false);
		pickPicture(chat);
		// A picture bubble shows the local file path as its text until it is uploaded.
		assertEquals("[您好，请问有什么可以帮您？, >" + photo.getPath() + "]", rows(chat));
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.sendingProgressBar).getVisibility());
		// the first picture opens the consultation; its row leaves the spinner
		waitUntil(() -> Integer.valueOf(1).equals(chat.chatAdapter.getChat(1).getState()));
		assertEquals(View.GONE, row(chat, 1).findViewById(R.id.sendingProgressBar).getVisibility());
		String id = service.store.table("consult").get(0).get("id");
		assertEquals(id, AppConfig.consultId);

		type(chat, R.id.messageEditText, "这张发票能抵扣吗？");
		chat.findViewById(R.id.sendButton).performClick();
		// The text and the second picture must join the same consultation: the store still has one
		// consult, and every stored message carries its id.
		waitUntil(() -> service.store.table("consultChat").size() == 2);
		pickPicture(chat);
		waitUntil(() -> Integer.valueOf(1).equals(chat.chatAdapter.getChat(3).getState()));
		assertEquals(1, service.store.table("consult").size());
		for (Map<String, String> sent : service.store.table("consultChat")) {
			assertEquals(id, sent.get("consultId"));
		}
		// Index 2 is the second picture, after the first picture and the text. Its chatInfo names
		// a stored resource whose Base64 data decodes to the exact PNG bytes.
		Map<String, String> sent = service.store.table("consultChat").get(2);
		assertEquals("IMAGE", sent.get("chatType"));
		String stored = service.store.find("consultResource", "path", sent.get("chatInfo")).get("data");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Base64.getDecoder().decode(stored));
		// Tapping a picture the user sent previews the local file, not a download.
		assertEquals(photo.getPath(), tapPicture(chat, 3).getStringExtra("ImgURL"));

		// a photo from the camera comes back under the camera's request code
		chat.findViewById(R.id.photoButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera).performClick();
		// The camera returns no data intent; the screen answers that request code with a
		// CAMERA_PHOTO toast.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("CAMERA_PHOTO", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void consultantRepliesArriveByPollingAndLeavingGoesOffline() throws Exception {
		String id = ask();
		OnlineConsultingChatActivity chat = open(true);
		// The consultant's text and picture reach the open screen only through the service's
		// polling, so the wait counts rows until three are shown.
		post(consultant, null, "SendOnlineConsultChatMessage", "consultId", id, "chatInfo", "请把发票照片发来");
		post(consultant, photo, "SendOnlineConsultChatResource", "consultId", id, "resourceType", "IMAGE");
		waitUntil(() -> chat.chatAdapter.getCount() == 3);
		// A picture from the consultant shows the name the service stored for it, consult0.tmp, as
		// its text.
		assertEquals("[>发票丢了怎么办？, 请把发票照片发来, consult0.tmp]", rows(chat));
		// a reply written at half past noon keeps its time
		service.store.insert("consultChat", "chatId", "4", "consultId", id, "chatType", "MSG", "chatInfo", "中午好",
				"createUid", "3", "createDate", "2014-05-20 12:30:00");
		waitUntil(() -> chat.chatAdapter.getCount() == 4);
		// HH is the 24-hour hour, so the check shows that a time after noon keeps its hour and
		// minutes when the reply is read.
		assertEquals("2014-05-20 12:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(chat.chatAdapter.getChat(3).getTime()));

		// the consultant's picture previews from the service
		ImgPreviewActivity preview = start(ImgPreviewActivity.class, tapPicture(chat, 2));
		ImageView image = (ImageView) preview.findViewById(R.id.img_previewId);
		waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 30);

		chat.findViewById(R.id.tb_iv_back).performClick();
		assertTrue(chat.isFinishing());
		// Leaving finishes the screen and sets the consultation offline in the store; opening
		// again shows only the greeting.
		waitUntil(() -> "0".equals(service.store.find("consult", "id", id).get("online")));
		assertEquals("[您好，请问有什么可以帮您？]", rows(open(false)));
	}
}
