package com.bralara.gpswatchtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralara.gpswatchtracker.utils.SPUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(StandInServer.HTTP_PORT);
		Field single = SPUtil.class.getDeclaredField("spUtil");
		single.setAccessible(true);
		single.set(null, null); // the app keeps its preferences in a singleton: a new test gets a new one
	}

	/** Runs the main looper until the condition holds (requests answered, delays passed). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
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

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
