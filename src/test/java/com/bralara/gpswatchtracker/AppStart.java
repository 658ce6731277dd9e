package com.bralara.gpswatchtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.LoginActivity;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start, under Robolectric (the app's host here): starts the stand-in server, opens the launcher that
 * the manifest names, lets each screen run, and prints every screen's class and visible texts while
 * following the screens it opens. On the login screen it signs in as a user would, with a demo account
 * that owns one watch (made on the stand-in first). Run: mvn -q test -Dtest=AppStart (see README). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final String DEMO_PHONE = "13900000000";
	private static final String DEMO_PASSWORD = "demo123";

	@Test
	public void start() throws Exception {
		StandInServer.start(StandInServer.HTTP_PORT);
		AppTest.register(DEMO_PHONE, DEMO_PASSWORD);
		AppTest.addWatch(DEMO_PHONE, DEMO_PASSWORD, "860000000000001", "演示手表");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		for (int screen = 0; intent != null && screen < 10; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			print(activity);
			if (activity instanceof LoginActivity) {
				((TextView) activity.findViewById(R.id.login_user)).setText(DEMO_PHONE);
				((TextView) activity.findViewById(R.id.login_pwd)).setText(DEMO_PASSWORD);
				System.out.println("   (signs in as " + DEMO_PHONE + ")");
				activity.findViewById(R.id.login_submit).performClick();
			}
			intent = null;
			for (int i = 0; i < 50 && intent == null && !activity.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			if (intent == null) {
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getName());
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getText().length() > 0) {
				texts.add(tv.getText().toString());
			} else if (view instanceof EditText && tv.getHint() != null) {
				texts.add("[" + tv.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
