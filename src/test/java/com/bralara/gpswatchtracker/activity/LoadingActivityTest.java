/*
 * Starts the launcher screen with no account stored, follows it to the login screen, checks that
 * both input fields are visible, and checks that submitting with an empty phone raises the toast
 * given.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bralara.gpswatchtracker.AppTest;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTest {

	@Test
	public void launcherWithoutAccountOpensLoginWhichRefusesAnEmptyPhone() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		LoginActivity login = open(nextStarted(loading), LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_user).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_pwd).getVisibility());

		click(login, R.id.login_submit);
		waitForToast("用户空");
	}
}
