package com.bralara.gpswatchtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.LoginActivity;
import com.bralara.gpswatchtracker.activity.MainActivity;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.tcpip.SocketService;
import com.bralara.gpswatchtracker.utils.SPUtil;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the screen tests: the stand-in server runs, each test starts with fresh preferences, and the main
 * looper is run while the app's requests travel to the stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StandInServer server;
	/** the text link service a test started; destroyed afterwards, as one left running would also write later tests' lines */
	protected ServiceController<SocketService> link;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(StandInServer.HTTP_PORT);
		Field single = SPUtil.class.getDeclaredField("spUtil");
		single.setAccessible(true);
		single.set(null, null); // the app keeps its preferences in a singleton: a new test gets a new one
	}

	@After
	public void stopLink() {
		if (link != null) {
			link.destroy();
		}
	}

	/** Runs the main looper until the condition holds (requests answered, delays passed). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits for the activity to start another screen and returns that intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen that the intent names, as the system would. */
	protected static <T extends Activity> T open(Intent intent, Class<T> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sends one operation straight to the stand-in, as the app would, to set up what a test starts from. */
	protected static JsonObject call(String op, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.HTTP_PORT + "/ssai.php")
				.openConnection(Proxy.NO_PROXY);
		conn.setDoOutput(true);
		conn.getOutputStream().write(("arg1=" + op + "&arg2=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		}
	}

	/** An account on the stand-in, made with the app's own register operation. */
	protected static void register(String phone, String password) throws Exception {
		call("register", "{\"phone\":\"" + phone + "\",\"nickname\":\"n" + phone + "\",\"password\":\"" + password + "\"}");
	}

	/** Adds a watch to the account on the stand-in, as the add-watch wizard does; a number with colons is a band's Bluetooth address. */
	protected static void addWatch(String phone, String password, String imei, String name) throws Exception {
		call("editimei", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"imei\":\"" + imei + "\",\"content\":{\"name\":\""
				+ name + "\",\"GPSWatchMac\":\"" + imei + "\",\"isBind\":\"true\",\"GPSWatchType\":" + (imei.contains(":") ? 1 : 2) + "}}");
	}

	/** Logs in through LoginActivity and returns it; the screen it goes on to is its next started intent. */
	protected static LoginActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, phone);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_submit);
		return login;
	}

	/** Registers an account owning the watches (imei, name, imei, name...), logs in and opens the home screen login goes on to. */
	protected static ActivityController<MainActivity> home(String phone, String password, String... watches) throws Exception {
		register(phone, password);
		for (int i = 0; i < watches.length; i += 2) {
			addWatch(phone, password, watches[i], watches[i + 1]);
		}
		Intent next = nextStarted(logIn(phone, password));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		waitUntil(() -> MyApplication.getInstance().sid[0] != 0); // the home screen has logged the watch link in
		return main;
	}

	/** Robolectric only records startService: the link service the app asked for is created here, as the system would. */
	protected void createLink() {
		link = Robolectric.buildService(SocketService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
	}

	/** Waits for the app to ask for the link service, creates it and waits for its connection to the stand-in. */
	protected void startLink() throws Exception {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		createLink();
		waitUntil(() -> link.get().pw != null);
	}

	/** The phone's contacts, as the picker and the contact list read them: one { id, name, number } a contact. */
	protected static void contacts(String[]... people) {
		ContentProviderController.of(new Contacts(people)).create(ContactsContract.AUTHORITY);
	}

	private static class Contacts extends ContentProvider {
		private final String[][] people;

		Contacts(String[][] people) {
			this.people = people;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** The contacts, or the number of the one whose id the selection ends with. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean contacts = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
			MatrixCursor rows = new MatrixCursor(contacts ? new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }
					: new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String[] person : people) {
				if (contacts) {
					rows.addRow(new Object[] { person[0], person[1] });
				} else if (selection.substring(selection.lastIndexOf('=') + 1).trim().equals(person[0])) {
					rows.addRow(new Object[] { person[2] });
				}
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Drags a picker up by one row, as a finger would, which selects the next value. */
	protected static void dragUpOneRow(Activity activity, int id) throws Exception {
		View picker = activity.findViewById(id);
		waitUntil(() -> picker.getHeight() > 0);
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, row = picker.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - row, 0));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
