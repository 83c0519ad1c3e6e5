/*
 * Covers the profile screens under Robolectric against the test service. signIn grants
 * READ_PHONE_STATE and logs in before each test. openMyPage shows the "me" tab of MainActivity.
 * page, list, child and clickChild read and tap the grouped counts on that tab. Other tests open
 * another user's page, the follow lists and user details, and check follows in the watchOther
 * table. openModifyData reaches ModifyingDataActivity through MainActivity and keeps MainActivity
 * in the main field, so the logout test can check it finishes. pickAvatar drives the album and
 * crop results that set the avatar.
 */
package com.zalmerix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import com.zalmerix.bean.LoginWebUser;
import com.zalmerix.config.AppConfig;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;
import com.framework.custom.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** Issue 13: my page, another user's page with follow/unfollow, follow lists, user details, modifying my data. */
public class ProfileTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		login("zhangsan", "123456");
	}

	/** Opens the "me" tab of the main screen and waits for the profile. */
	private MainActivity openMyPage() {
		// Creating MainActivity and tapping the "me" radio adds the profile fragment; the non-null
		// adapter shows that its data has loaded.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.mineRadio.performClick();
		waitUntil(() -> list(home).getExpandableListAdapter() != null);
		return home;
	}

	private static View page(MainActivity main) {
		// The profile fragment is found by its container id; the tests read its views only after
		// openMyPage has waited for them.
		return main.getSupportFragmentManager().findFragmentById(R.id.MyPersonInfoFrament).getView();
	}

	private static ExpandableListView list(MainActivity main) {
		return (ExpandableListView) page(main).findViewById(R.id.expandablelist);
	}

	private static String child(ExpandableListView list, int group, int child) {
		// Builds the child view straight from the adapter, so a collapsed group can still be read.
		return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), R.id.item);
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// performItemClick takes a flat position, which counts group rows and shown children, so
		// the group and child pair is packed and converted first.
		list.performItemClick(null,
				list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	@Test
	public void myPageShowsCountsByGroupAndOpensTheLists() {
		// One news favourite for user 1, so the third child of group 1 reads 资讯 ( 1 ).
		service.store.insert("favorite", "userId", "1", "favoriteType", "NEW", "favoriteId", "301");
		MainActivity main = openMyPage();
		View page = page(main);
		assertEquals("zhangsan", text(page, R.id.tv_username));
		assertEquals("我关注的人   1", text(page, R.id.tv_my_attention));
		assertEquals("关注我的人  1", text(page, R.id.tv_concerned_me));
		ExpandableListView list = list(main);
		assertEquals("提问 ( 1 )", child(list, 0, 0));
		assertEquals("资讯 ( 1 )", child(list, 1, 2));
		assertEquals("已报名 ( 2 )", child(list, 2, 0));

		clickChild(list, 0, 1);
		// With zero answers, the child only toasts the count and starts nothing.
		assertEquals("我的回答数为0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		clickChild(list, 0, 0);
		Intent questions = shadowOf(main).getNextStartedActivity();
		assertEquals(MyConcernedQustionActivity.class.getName(), questions.getComponent().getClassName());
		// The questions list gets flag false; the default true in getBooleanExtra would hide a
		// missing extra otherwise.
		assertFalse(questions.getBooleanExtra("flag", true));
		clickChild(list, 2, 0);
		assertEquals("已报名", shadowOf(main).getNextStartedActivity().getStringExtra("favoriteType"));

		page.findViewById(R.id.my_attention).performClick();
		assertEquals("WatchOther", shadowOf(main).getNextStartedActivity().getStringExtra("WatchOtherAndBeWatchOther"));
		page.findViewById(R.id.ll_modifying_data).performClick();
		Intent modify = shadowOf(main).getNextStartedActivity();
		assertEquals(ModifyingDataActivity.class.getName(), modify.getComponent().getClassName());
		// The modify screen receives the signed-in user as a serialized LoginWebUser.
		assertEquals("zhangsan", ((LoginWebUser) modify.getSerializableExtra("WebUser")).getName());

		page.findViewById(R.id.exit_account).performClick();
		main.dialog.findViewById(R.id.button1).performClick();
		// The default "x" tells a removed key from an emptied one; "" shows logout wrote an empty
		// token and then finished MainActivity.
		assertEquals("", AppPreferences.getInstance().getString("TokenId", "x"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anotherUsersPageFollowsAndUnfollowsWritesAndInvites() {
		// before the page has loaded, writing and inviting wait for it
		AppConfig.server = "http://127.0.0.1:1";
		MyFramentActivity unloaded = start(MyFramentActivity.class, new Intent().putExtra("userid", "2"));
		waitForTasks();
		unloaded.findViewById(R.id.fsxId).performClick();
		unloaded.findViewById(R.id.yqtrId).performClick();
		assertNull(shadowOf(unloaded).getNextStartedActivity());
		AppConfig.server = service.getAddress();

		MyFramentActivity other = start(MyFramentActivity.class, new Intent().putExtra("userid", "2"));
		waitUntil(() -> "lisi".equals(text(other, R.id.tv_username)));
		assertEquals("Ta关注的人   1", text(other, R.id.tv_my_attention));
		assertEquals("关注Ta的人  0", text(other, R.id.tv_concerned_me));
		CheckBox follow = other.followCheckBox;
		assertFalse(follow.isChecked());

		// Following writes one watchOther row from user 1 to user 2 and the box's label flips to
		// 取消关注. Unfollowing removes every row that points at user 2.
		follow.performClick();
		waitUntil(() -> service.store.select("watchOther",
				w -> "1".equals(w.get("userId")) && "2".equals(w.get("otherUserId"))).size() == 1);
		assertEquals("取消关注", follow.getText().toString());
		follow.performClick();
		waitUntil(() -> service.store.select("watchOther", w -> "2".equals(w.get("otherUserId"))).isEmpty());
		assertEquals("关注", follow.getText().toString());

		// The menu button shows a popup whose items open a letter and an invitation, each carrying
		// the page user's id 2.
		other.findViewById(R.id.iv_modifying_data).performClick();
		assertEquals(View.VISIBLE, other.findViewById(R.id.popwindowId).getVisibility());
		other.findViewById(R.id.fsxId).performClick();
		Intent letter = shadowOf(other).getNextStartedActivity();
		assertEquals(InputChatLetterActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("2", letter.getStringExtra("toAccountId"));
		other.findViewById(R.id.yqtrId).performClick();
		Intent ask = shadowOf(other).getNextStartedActivity();
		assertEquals(AskQuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("2", ask.getStringExtra("inviteUserId"));

		ExpandableListView list = (ExpandableListView) other.findViewById(R.id.expandablelist);
		// The first child of the first group opens a list for the page's user with id 2, not for
		// the signed-in user.
		clickChild(list, 0, 0);
		assertEquals("2", shadowOf(other).getNextStartedActivity().getStringExtra("userID"));
	}

	@Test
	public void followListsOpenPagesAndUserDetailsFollowWithMessages() {
		MyAttentionActivity mine = start(MyAttentionActivity.class,
				new Intent().putExtra("WatchOtherAndBeWatchOther", "WatchOther"));
		ListView mineList = mine.attentionListView.getRefreshableView();
		waitUntil(() -> mineList.getAdapter() != null);
		assertEquals("我关注的人", text(mine, R.id.tv_title));
		// rows counts one followed user while the tap goes to position 1, so the list's position 1
		// holds adapter row 0; that user opens as user 3.
		assertEquals(1, rows(mineList).getCount());
		mineList.performItemClick(null, 1, 1);
		Intent page = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyFramentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("3", page.getStringExtra("userid"));

		MyAttentionActivity followers = start(MyAttentionActivity.class,
				new Intent().putExtra("WatchOtherAndBeWatchOther", " BeWatched"));
		ListView followerList = followers.attentionListView.getRefreshableView();
		waitUntil(() -> followerList.getAdapter() != null);
		ListAdapter rows = rows(followerList);
		assertEquals("lisi", text(rows.getView(0, null, null), R.id.tv_person_name));

		// The details screen takes the chosen follower object itself, not an id; its counts come
		// from loading that user.
		MyAttentionDetailActivity detail = start(MyAttentionDetailActivity.class,
				new Intent().putExtra("webUser", (LoginWebUser) rows.getItem(0)));
		waitUntil(() -> "lisi".equals(text(detail, R.id.tv_username)));
		assertEquals("lisi的资料", text(detail, R.id.tv_title));
		assertEquals("我关注1", text(detail, R.id.tv_my_attention));
		assertEquals("1", text(detail, R.id.myhuidaId));

		QuestionUserDetailActivity user = start(QuestionUserDetailActivity.class,
				new Intent().putExtra("userid", "3").putExtra("username", "王顾问"));
		waitUntil(() -> "王顾问".equals(text(user, R.id.tv_username)));
		// User 3 starts out followed. The first tap unfollows and removes the watchOther row, and
		// the second follows again; each waits for its toast.
		assertTrue(user.followCheckBox.isChecked());
		user.followCheckBox.performClick();
		waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(service.store.table("watchOther").stream().noneMatch(w -> "3".equals(w.get("otherUserId"))));
		user.followCheckBox.performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followersListPagesByTwentyUntilNoMore() {
		// Twenty new followers of user 1 plus the one already there make 21, one more than a page
		// of 20.
		for (int i = 0; i < 20; i++) {
			String id = service.store.insert("user", "name", "粉丝" + i, "genderType", "1").get("id");
			service.store.insert("watchOther", "userId", id, "otherUserId", "1");
		}
		MyAttentionActivity followers = start(MyAttentionActivity.class,
				new Intent().putExtra("WatchOtherAndBeWatchOther", " BeWatched"));
		PullToRefreshListView list = followers.attentionListView;
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(20, rows(lv).getCount());
		// A load of the next page that cannot reach the service must not advance the page: the
		// next pull still brings exactly the 21st follower.
		pullUnreachable(list, false);
		pull(list, false);
		waitUntil(() -> rows(lv).getCount() == 21);
		assertEquals("粉丝19", text(rows(lv).getView(20, null, null), R.id.tv_person_name));
		// With all 21 shown, one more load finds nothing and toasts instead of adding rows.
		pull(list, false);
		assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
		// An error answer on a refresh must still end it, which the empty hint shows.
		failing("GetWebUserForWatchPageOutput");
		pull(list, true);
		waitForTasks();
		assertEquals("", hint(lv));
	}

	/** Chooses a picture from the album and crops it, as the avatar menu does. */
	private static void pickAvatar(ModifyingDataActivity activity) {
		// The avatar code needs mounted external storage, where the result is saved as tmp.jpg.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.rg_camer).performClick();
		activity.findViewById(R.id.album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The album result carries a content Uri; the screen then starts the crop action, whose
		// result holds the cropped 20 by 20 bitmap under "data".
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap face = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
	}

	/**
	 * Set by openModifyData so the logout test can check that MainActivity finishes.
	 */
	private MainActivity main;

	private ModifyingDataActivity openModifyData() {
		main = openMyPage();
		page(main).findViewById(R.id.ll_modifying_data).performClick();
		// Starts the modify screen from the intent MainActivity sent, so it has the WebUser extra.
		return start(ModifyingDataActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void modifyDataSavesGenderAndAvatarAndLogsOut() throws Exception {
		ModifyingDataActivity modify = openModifyData();
		assertTrue(((RadioButton) modify.findViewById(R.id.rg_man)).isChecked());
		// The save button stays hidden until something changes; choosing woman and an avatar shows
		// it.
		assertEquals(View.GONE, modify.findViewById(R.id.baocunsaveId).getVisibility());
		((RadioButton) modify.findViewById(R.id.rg_woman)).setChecked(true);
		pickAvatar(modify);
		modify.findViewById(R.id.baocunsaveId).performClick();
		waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> me = service.store.find("user", "id", "1");
		// Saving writes gender "2" for woman; the picture the service serves at the avatar URL
		// must equal the saved tmp.jpg byte for byte.
		assertEquals("2", me.get("genderType"));
		byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tmp.jpg").toPath());
		String url = AppHelper.buildFacePhotoUrl(modify, "1", (BaseApplacation) modify.getApplication());
		try (InputStream in = new URL(AppConfig.url(url)).openStream()) {
			assertArrayEquals(saved, in.readAllBytes());
		}

		modify.findViewById(R.id.my_personal_info).performClick();
		assertEquals(ProfileEditActivity.class.getName(),
				shadowOf(modify).getNextStartedActivity().getComponent().getClassName());

		// Logout here clears both TokenId and UserId, finishes MainActivity and starts
		// LoginActivity from the application.
		modify.findViewById(R.id.exit_account).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("", AppPreferences.getInstance().getString("TokenId", "x"));
		assertEquals("", AppPreferences.getInstance().getString("UserId", "x"));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modifyDataRefusesAnEmptyName() {
		// The stored name is blanked before the screen loads, so saving is refused with a toast
		// before the avatar is uploaded; facePhoto stays null.
		service.store.find("user", "id", "1").put("name", "");
		ModifyingDataActivity modify = openModifyData();
		pickAvatar(modify);
		modify.findViewById(R.id.baocunsaveId).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(service.store.find("user", "id", "1").get("facePhoto"));
	}
}
