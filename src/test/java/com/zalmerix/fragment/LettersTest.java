/*
 * Exercises private letters in three places: the main screen's letters tab, a conversation screen
 * with its polling LetterChatService, and the writer reached from a profile. Logging in again
 * switches the user, so one test can write as one user and read the inbox as another. In these
 * tests user 1 is zhangsan, 2 is lisi and 3 is 王顾问. rows turns each letter into a name:message
 * string and marks letters whose isComMsg is true with a leading >. Position 0 of each refreshable
 * list is not a data row.
 */
package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.custom.pulltorefresh.PullToRefreshBase;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.activity.InputChatLetterActivity;
import com.zalmerix.activity.MainActivity;
import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.activity.MySomeOnesChatActivity;
import com.zalmerix.bean.PrivateLetter;
import com.zalmerix.service.LetterChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs: the letters tab (inbox, edit-mode delete, slide delete), a conversation with polling, writing from a profile. */
public class LettersTest extends AppTestBase {

	/**
	 * Held in a field so stopPolling can destroy the service even when a test fails before
	 * destroying it itself.
	 */
	private ServiceController<LetterChatService> poller;

	@Before
	public void grant() {
		// Granted before each test, before any screen of the test is started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopPolling() {
		if (poller != null) {
			poller.destroy();
		}
	}

	/** As user name, write to toId from InputChatLetterActivity. */
	private InputChatLetterActivity write(String name, String password, String toId, String text) throws Exception {
		login(name, password);
		return write(new Intent().putExtra("toAccountId", toId), text);
	}

	private InputChatLetterActivity write(Intent intent, String text) {
		InputChatLetterActivity input = start(InputChatLetterActivity.class, intent);
		type(input, R.id.inputchatTextId, text);
		input.findViewById(R.id.inputchatSendId).performClick();
		// Sending shows a progress dialog. Once it closes the service has answered, whether it
		// stored the letter or refused it.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return input;
	}

	/** Logs in, opens the main screen's letters tab and waits for its list. */
	private MyLettersFragment inbox(ActivityController<MainActivity> main) {
		// framelayoutId is the letters tab. The loading dialog opened by the click is captured at
		// once, so the wait is on that dialog and not on a later one.
		click(main.get().findViewById(R.id.framelayoutId));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		return (MyLettersFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.NewsFragment);
	}

	private MyLettersFragment inbox(String name, String password) throws Exception {
		login(name, password);
		return inbox(Robolectric.buildActivity(MainActivity.class).setup());
	}

	private static List<String> rows(PullToRefreshBase<?> list) {
		List<String> rows = new ArrayList<String>();
		for (PrivateLetter letter : items(list.getRefreshableView(), PrivateLetter.class)) {
			// For example, a letter to lisi reading 按月申报即可 with isComMsg true becomes
			// >lisi:按月申报即可.
			rows.add((letter.isComMsg() ? ">" : "") + letter.getToAccountName() + ":" + letter.getMessage());
		}
		return rows;
	}

	private static View row(MyLettersFragment inbox, int index) {
		// index counts conversations from 0, and the list position is one higher.
		return row(inbox.listView.getRefreshableView(), index + 1);
	}

	@Test
	public void inboxListsConversationsNewestFirstAndOpensOne() throws Exception {
		// User 2 writes to user 1, then user 1 writes to user 3, so the later conversation, with
		// 王顾问, comes first in user 1's inbox.
		write("lisi", "654321", "1", "请问个税怎么申报？");
		write("zhangsan", "123456", "3", "谢谢王老师");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = (TextView) ((ViewGroup) main.get().findViewById(R.id.framelayoutId)).findViewById(R.id.tag);
		MyLettersFragment inbox = inbox(main);
		assertEquals("[王顾问:谢谢王老师, lisi:请问个税怎么申报？]", rows(inbox.listView).toString());
		// Only the conversation holding lisi's unread letter shows its tag, and the tab's badge
		// counts 1.
		assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.tag).getVisibility());
		assertEquals(View.VISIBLE, row(inbox, 1).findViewById(R.id.tag).getVisibility());
		assertEquals("1", badge.getText().toString());

		ListView list = inbox.listView.getRefreshableView();
		// Row index 1 is list position 2. The Intent carries the conversation as a colon-separated
		// string ending in lisi's id and name.
		list.performItemClick(row(inbox, 1), 2, 0);
		Intent chat = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MySomeOnesChatActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.getStringExtra("PrivateLetter").endsWith(":2:lisi"));

		// reading the conversation marks it read: the badge of the main screen drops
		MySomeOnesChatActivity open = start(MySomeOnesChatActivity.class, chat);
		PullToRefreshBase<?> letters = (PullToRefreshBase<?>) open.findViewById(R.id.someoneLettersListId);
		waitUntil(() -> rows(letters).size() == 1);
		// Resuming the main screen reloads the badge.
		main.pause().resume();
		waitUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void conversationSendsAndReceivesWhileOpen() throws Exception {
		write("lisi", "654321", "1", "请问个税怎么申报？");
		login("zhangsan", "123456");
		// The same colon-separated form the inbox passes, here naming lisi, user 2.
		Intent intent = new Intent().putExtra("PrivateLetter", "2:1:PH:2:lisi");
		MySomeOnesChatActivity chat = start(MySomeOnesChatActivity.class, intent);
		PullToRefreshBase<?> letters = (PullToRefreshBase<?>) chat.findViewById(R.id.someoneLettersListId);
		waitUntil(() -> rows(letters).size() == 1);
		assertEquals("lisi", chat.titleText.getText().toString());
		// The chat screen starts LetterChatService. The test builds that service from the captured
		// Intent and runs one start command so polling begins.
		poller = Robolectric.buildService(LetterChatService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

		View send = chat.findViewById(R.id.send_btnId);
		assertEquals(View.GONE, send.getVisibility());
		type(chat, R.id.send_contentId, "按月申报即可");
		send.performClick();
		// The sent letter appears without waiting for a poll, and the input field is cleared.
		waitUntil(() -> rows(letters).size() == 2);
		assertEquals("[lisi:请问个税怎么申报？, >lisi:按月申报即可]", rows(letters).toString());
		assertEquals("", text(chat, R.id.send_contentId));

		// the other user answers; the poll brings it in (and not the own letter again)
		write("lisi", "654321", "1", "明白了，谢谢");
		waitUntil(() -> rows(letters).size() == 3);
		assertTrue(rows(letters).get(2).endsWith("lisi:明白了，谢谢"));

		// started again while it runs, the service still stops polling when it is destroyed
		poller.startCommand(0, 2).destroy();
		poller = null;
		// After destroy, a handler counts every poll request that reaches the service. None may
		// arrive within 2.5 seconds.
		AtomicInteger polls = new AtomicInteger();
		service.register("EnquiryPrivateLettersWithSomeone", request -> String.valueOf(polls.incrementAndGet()));
		Thread.sleep(2500);
		assertEquals(0, polls.get());
	}

	@Test
	public void aConversationWithoutLettersOpensEmpty() throws Exception {
		login("zhangsan", "123456");
		MySomeOnesChatActivity chat = start(MySomeOnesChatActivity.class,
				new Intent().putExtra("PrivateLetter", "2:1:PH:2:lisi"));
		waitForTasks();
		assertEquals("[]", rows((PullToRefreshBase<?>) chat.findViewById(R.id.someoneLettersListId)).toString());
	}

	@Test
	public void writeFromProfileShowsInBothInboxesAndPullRefreshes() throws Exception {
		// User 1's inbox is opened first and kept for later; it is empty before any letter exists.
		MyLettersFragment zhangsan = inbox("zhangsan", "123456");
		assertEquals("[]", rows(zhangsan.listView).toString());
		login("lisi", "654321");
		MyFramentActivity profile = start(MyFramentActivity.class, new Intent().putExtra("userid", "1"));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// fsxId on user 1's profile opens the writer addressed to that user, whose name becomes
		// the writer's title.
		profile.findViewById(R.id.fsxId).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(InputChatLetterActivity.class.getName(), intent.getComponent().getClassName());
		InputChatLetterActivity input = write(intent, "你好，我是李四");
		assertEquals("zhangsan", input.titleText.getText().toString());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isFinishing());
		// The sender's own inbox lists the conversation under the recipient's name.
		assertEquals("[zhangsan:你好，我是李四]", rows(inbox("lisi", "654321").listView).toString());

		// pulling zhangsan's list down reloads it
		pull(zhangsan.listView, true);
		waitUntil(() -> rows(zhangsan.listView).size() == 1);
		assertEquals("[lisi:你好，我是李四]", rows(zhangsan.listView).toString());

		// a refresh that fails, or that the service refuses, ends
		pullUnreachable(zhangsan.listView, true);
		assertEquals("", hint(zhangsan.listView.getRefreshableView()));
		// This time the service refuses the request instead of being unreachable, and the refresh
		// must still end.
		failing("EnquiryPrivateAccountLetterList");
		pull(zhangsan.listView, true);
		waitForTasks();
		assertEquals("", hint(zhangsan.listView.getRefreshableView()));
	}

	@Test
	public void emptyLetterIsRefused() throws Exception {
		login("lisi", "654321");
		InputChatLetterActivity input = start(InputChatLetterActivity.class, new Intent().putExtra("toAccountId", "1"));
		input.findViewById(R.id.inputchatSendId).performClick();
		// An empty field is stopped by the screen with a toast.
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		// blanks pass the screen's check; the service refuses them
		input = write("lisi", "654321", "1", "   ");
		assertFalse(input.isFinishing());
		// The letter table stays empty, so nothing was stored for the blank letter.
		assertTrue(service.store.table("letter").isEmpty());
	}

	@Test
	public void editModeDeletesChosenConversationsOnlyForMe() throws Exception {
		write("lisi", "654321", "1", "李四来信");
		write("王顾问", "consult", "1", "顾问来信");
		MyLettersFragment inbox = inbox("zhangsan", "123456");
		View root = inbox.getView();
		// tb_iv_back switches this screen to edit mode, with a checkbox on each row. Deleting with
		// nothing chosen only shows a toast.
		root.findViewById(R.id.tb_iv_back).performClick();
		assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.checkbox).getVisibility());
		root.findViewById(R.id.tb_iv_right).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());

		ListView list = inbox.listView.getRefreshableView();
		View first = row(inbox, 0);
		// Ticks the checkbox of the first row, the letter from 王顾问.
		list.performItemClick(first, 1, 0);
		assertTrue(((CheckBox) first.findViewById(R.id.checkbox)).isChecked());
		root.findViewById(R.id.tb_iv_right).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete only the other conversation is left, and edit mode ends, hiding the
		// checkboxes.
		assertEquals("[lisi:李四来信]", rows(inbox.listView).toString());
		assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.checkbox).getVisibility());

		// Reopening both inboxes shows user 1 no longer has the conversation but 王顾问 still does,
		// so deletion applies only to the user who deleted.
		assertEquals("[lisi:李四来信]", rows(inbox("zhangsan", "123456").listView).toString());
		assertEquals("[zhangsan:顾问来信]", rows(inbox("王顾问", "consult").listView).toString());
	}

	@Test
	public void slidingARowOpensDeleteWhichRemovesTheConversation() throws Exception {
		write("lisi", "654321", "1", "李四来信");
		MyLettersFragment inbox = inbox("zhangsan", "123456");
		ListView list = inbox.listView.getRefreshableView();
		// Child 1 is the first conversation row, since child 0 is not a data row.
		View row = list.getChildAt(1);
		swipeLeft(list, row);
		assertTrue(row.getScrollX() > 0);
		// holder is the action revealed by sliding. The letter's store row stays but gains a
		// toDeleted key, and user 1's reopened inbox is then empty.
		row.findViewById(R.id.holder).performClick();
		waitUntil(() -> service.store.table("letter").get(0).containsKey("toDeleted"));
		assertEquals("[]", rows(inbox("zhangsan", "123456").listView).toString());
	}
}
