/*
 * Drives the voice chat and message screens end to end through the real activities. Each test
 * signs in with one or more watches, walks from the home screen to a list and then to a chat or
 * message screen, and checks both the rows shown and what the server or local database holds. A
 * listener registered before each test counts voice-list replies, so a test can wait for a refetch
 * to land. The chat a test opens is kept in a field so that it is paused and destroyed afterwards.
 * Replies, pushes and downloads arrive asynchronously, so the tests poll with waitUntil.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.adapter.ChatMsgViewAdapter;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.ChatMsgBiz;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bradavo.health.gpswatchtracker.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** Voice chat with a watch (choose it, send a recorded clip, receive the watch's clip on its push) and the watch's messages. */
public class VoiceMessagesTest extends AppTest {

	/**
	 * Password shared by every account these tests register; the getvoice query resends it with
	 * each phone and watch id.
	 */
	private static final String PASSWORD = "secret11";

	/** the chat a test opened: closed afterwards, so it does not act in the next test */
	private ActivityController<VoiceChatActivity> opened;

	/** voice lists (getvoice replies) the app has received */
	private int lists;
	/**
	 * Registered and removed around every test, so counts never carry over between tests; only
	 * success replies with the code 65715 raise lists, and failures are ignored.
	 */
	private final RequestCmd.IResponseListener counter = new RequestCmd.IResponseListener() {
		@Override
		public void onSuccess(int what, Object obj) {
			if (what == 65715) {
				lists++;
			}
		}

		@Override
		public void onFail(int what, Object obj) {
		}
	};

	@Before
	public void countVoiceLists() {
		// Reports external storage as mounted, so screen code that checks the storage state before
		// touching files goes ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RequestCmd.addListenr(counter);
	}

	@After
	public void stopCounting() {
		RequestCmd.delListenr(counter);
		if (opened != null) {
			// Pause comes before destroy, as in the lifecycle; without this a chat left open could
			// still react to replies or pushes in the next test.
			opened.pause().destroy();
		}
	}

	/** Home → voice page → the watch list → the row'th watch: its chat. */
	private ActivityController<VoiceChatActivity> chat(MainActivity main, int row) throws Exception {
		// Tapping the home voice tab starts the watch list, and open builds that started intent
		// into a live activity.
		click(main, R.id.map_pager_voice);
		VoiceListActivity list = open(nextStarted(main), VoiceListActivity.class);
		// row is the list position, so 1 picks the second watch passed to home.
		shadowOf(list.getListView()).performItemClick(row);
		Intent intent = nextStarted(list);
		assertEquals(VoiceChatActivity.class.getName(), intent.getComponent().getClassName());
		// Stored in opened so the @After step closes it.
		return opened = Robolectric.buildActivity(VoiceChatActivity.class, intent).setup();
	}

	/**
	 * Queries the server directly for one watch's voice clips on the account, apart from the app,
	 * so tests can compare what was uploaded.
	 */
	private static JsonArray voiceOnServer(String phone, String imei) throws Exception {
		return call("getvoice", "{\"phone\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\",\"imei\":\"" + imei + "\"}")
				.getAsJsonArray("voice");
	}

	private static ListView rows(VoiceChatActivity chat) {
		return (ListView) chat.findViewById(R.id.listview);
	}

	/** Taps OK on the confirmation the screen shows. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the OK click posted before the test reads the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choosingAWatchOpensItsChat() throws Exception {
		MainActivity main = home("11000000001", PASSWORD, "110000000000011", "宝11", "110000000000012", "宝12").get();
		ActivityController<VoiceChatActivity> chat = chat(main, 1);
		WatchInfo watch = (WatchInfo) chat.get().getIntent().getSerializableExtra("watch");
		// The chat receives its watch as the serialized watch extra; row 1 has to resolve to the
		// second watch id passed to home.
		assertEquals("110000000000012", watch.getGPSWatchMac());
	}

	@Test
	public void aRecordedClipIsSentAndListedOnce() throws Exception {
		ActivityController<VoiceChatActivity> chat = chat(home("11000000002", PASSWORD, "110000000000021", "宝21").get(), 0);
		View record = chat.get().findViewById(R.id.voicechat_btn_record);
		int[] at = new int[2];
		record.getLocationOnScreen(at);
		// Centre of the record button in screen coordinates, so both touch events land inside it.
		float x = at[0] + record.getWidth() / 2f, y = at[1] + record.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Down and up share the same down time, so the view sees one gesture; the hold between
		// them sets the clip length.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(1200); // the recorder times the clip by the wall clock: at least 1 s is kept
		record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Waits for both sides at once: exactly one clip stored on the server and exactly one row
		// in the chat.
		waitUntil(() -> voiceOnServer("11000000002", "110000000000021").size() == 1 && rows(chat.get()).getCount() == 1);

		ChatMsgEntity sent = (ChatMsgEntity) rows(chat.get()).getAdapter().getItem(0);
		// A clip sent from the phone is listed with the COM type and carries the summary the
		// server assigned to it.
		assertEquals(ChatMsgViewAdapter.IMsgViewType.IMVT_COM_MSG, sent.getIsComMeg());
		assertEquals(voiceOnServer("11000000002", "110000000000021").get(0).getAsJsonObject().get("summary").getAsString(),
				sent.getSummary());
		// fetched again (back to the screen): the clip the server lists is the one already shown
		int before = lists;
		// Pause then resume makes the chat fetch its list again.
		chat.pause().resume();
		waitUntil(() -> lists > before);
		assertEquals(1, rows(chat.get()).getCount());
	}

	@Test
	public void aClipFromAWatchThatIsNotTheCurrentOneAppearsInItsOpenChatAfterThePushAndIsDownloaded() throws Exception {
		MainActivity main = home("11000000003", PASSWORD, "110000000000031", "宝31", "110000000000032", "宝32").get();
		createLink();
		// Row 1 opens the second watch's chat while the first watch stays the current one, which
		// is the case the test name describes.
		ActivityController<VoiceChatActivity> chat = chat(main, 1);
		// the list asked for on opening has come (empty), and the link has spoken for the current watch (its heartbeat)
		waitUntil(() -> lists == 1 && server.linesFor("110000000000031").contains("android*110000000000031*heart*0*"));
		// A small payload whose exact bytes are compared with the downloaded file below.
		byte[] clip = "#!AMR\n11".getBytes("UTF-8");
		JsonObject item = new JsonObject();
		item.addProperty("time", "2026-01-02 03:04:05");
		// The clip travels as Base64 text in the report's content field.
		item.addProperty("content", Base64.getEncoder().encodeToString(clip));
		// The server pushes a voice report for the second watch, the one whose chat is open.
		server.watchReports("110000000000032", "voice", item);
		Thread.sleep(4000); // the link rests 4 s after each line it reads (the stand-in's heartbeat reply)
		waitUntil(() -> rows(chat.get()).getCount() == 1);

		ChatMsgEntity got = (ChatMsgEntity) rows(chat.get()).getAdapter().getItem(0);
		// An incoming clip is listed with the TO type.
		assertEquals(ChatMsgViewAdapter.IMsgViewType.IMVT_TO_MSG, got.getIsComMeg());
		// For a voice row the theme holds the file name; the clip is saved as that name plus .amr
		// under the chat's root path.
		File file = new File(VoiceChatActivity.rootPath + "/" + got.getTheme() + ".amr");
		// The download runs asynchronously, so the test waits until the file reaches the full clip
		// length before reading it.
		waitUntil(() -> file.length() == clip.length);
		assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aMessageIsOpenedDeletedAndTheListCleared() throws Exception {
		MainActivity main = home("11000000004", PASSWORD, "110000000000041", "宝41").get();
		MessageMsgBiz biz = new MessageMsgBiz(main);
		// Three messages are written straight into the local database; only the third gets a page
		// address, so only its detail page loads one.
		for (int i = 1; i <= 3; i++) {
			MessageMsgInfo info = new MessageMsgInfo();
			info.setName("宝41");
			info.setTitle("标题" + i);
			info.setContent("内容" + i);
			info.setUri(i == 3 ? "http://203.0.113.10/news/3" : "");
			info.setTime("2026-01-0" + i + " 08:00:00");
			info.setMac("110000000000041");
			biz.addMessagMsgInfo(info);
		}
		click(main, R.id.map_pager_message);
		// Entry 1 of the menu the message tab shows opens the message list.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		MessageMsgListActivity list = open(nextStarted(main), MessageMsgListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.alarmmsg_lv);
		assertEquals(3, rows.getCount());

		// Row 0 is therefore the third message written above, whose content and address are
		// checked next.
		shadowOf(rows).performItemClick(0); // newest first
		Intent open = nextStarted(list);
		MessageMsgDetailsActivity details = open(open, MessageMsgDetailsActivity.class);
		assertEquals("内容3", ((TextView) details.findViewById(R.id.messagedetails_tv_content)).getText().toString());
		assertEquals("http://203.0.113.10/news/3", shadowOf((WebView) details.findViewById(R.id.wv_WebView)).getLastLoadedUrl());
		click(details, R.id.title_btn_right);
		confirm();
		// Deleting from the detail screen finishes it with result code 2.
		assertEquals(2, shadowOf(details).getResultCode());
		// The result is handed back by hand; on code 2 the list drops the row, leaving 2 of 3 both
		// on screen and in the database.
		shadowOf(list).receiveResult(open, 2, null);
		assertEquals(2, rows.getCount());
		assertEquals(2, biz.getMessageMsgInfos("110000000000041").size());

		// The list's right title button clears every message of the watch once confirmed.
		click(list, R.id.title_btn_right);
		confirm();
		assertEquals(0, rows.getCount());
		assertEquals(0, biz.getMessageMsgInfos("110000000000041").size());
	}

	/** ChatMsgViewAdapter: a text row shows its text (not the voice file path it builds for incoming rows). */
	@Test
	public void aTextMessageFromTheWatchShowsItsText() throws Exception {
		MainActivity main = home("11000000005", PASSWORD, "110000000000051", "宝51").get();
		// A text row saved straight into the local chat table as an incoming message for this
		// account and watch.
		ChatMsgEntity text = new ChatMsgEntity();
		text.setEmail("11000000005");
		text.setMac("110000000000051");
		text.setTheme("到家了");
		text.setSummary("text-51");
		text.setIsComMeg(ChatMsgViewAdapter.IMsgViewType.IMVT_TO_MSG);
		new ChatMsgBiz(main).addChatMsgInfo(text);
		ActivityController<VoiceChatActivity> chat = chat(main, 0);
		// Asks the adapter for row 0 with no view to reuse, as the list does for a fresh row.
		View row = rows(chat.get()).getAdapter().getView(0, null, rows(chat.get()));
		assertEquals("到家了", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
	}
}
