/*
 * Drives the account screens under Robolectric: registering, logging in, resetting a forgotten
 * password with a texted code, and changing a password. Each test uses its own phone number, so no
 * test depends on an account another test made. A flow types into fields and taps the screen's
 * button. It then checks either the activity the screen starts next or the toast it shows. After
 * the first test, accounts are registered and logged in through AppTest's helpers rather than
 * through the register screen.
 */
package com.bralara.gpswatchtracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralara.gpswatchtracker.AppTest;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.SPUtil;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.bradavo.health.gpswatchtracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTest extends AppTest {

	@Test
	public void registerThenLogInWithTheSamePassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_register);
		RegisterActivity register = open(nextStarted(login), RegisterActivity.class);
		type(register, R.id.register_user, "13800000001");
		type(register, R.id.register_name, "小明");
		type(register, R.id.register_pwd, "secret1");
		type(register, R.id.register_repwd, "secret1");
		click(register, R.id.register_btn);
		open(nextStarted(register), RegisterOKActivity.class);

		// A fresh account has no watch, so a good login goes straight to the QR scanner with
		// isFirstAdd set.
		Intent next = nextStarted(logIn("13800000001", "secret1"));
		assertEquals(MipcaActivityCapture.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFirstAdd", false));
	}

	@Test
	public void registerChecksItsFieldsAndRefusesAnExistingPhone() throws Exception {
		// The account is made first so that the last, otherwise valid, submission collides with an
		// existing phone.
		register("13800000002", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one fewer than the eleven-digit numbers used everywhere else, so the phone
		// check fails before any other.
		type(register, R.id.register_user, "1380000000");
		type(register, R.id.register_name, "小明");
		type(register, R.id.register_pwd, "secret1");
		type(register, R.id.register_repwd, "secret1");
		click(register, R.id.register_btn);
		waitForToast("手机号码输入错误！");
		// Each later step retypes only the field the previous toast was about; the rest keep their
		// values, so exactly one check fails each time.
		type(register, R.id.register_user, "13800000002");
		type(register, R.id.register_pwd, "short");
		click(register, R.id.register_btn);
		waitForToast("密码长度要求在6位以上！");
		type(register, R.id.register_pwd, "secret1");
		type(register, R.id.register_repwd, "secret2");
		click(register, R.id.register_btn);
		waitForToast("两次密码不一致，请重新输入");
		type(register, R.id.register_pwd, "secret1");
		type(register, R.id.register_repwd, "secret1");
		click(register, R.id.register_btn);
		waitForToast("账号已存在");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		register("13800000003", "secret1");
		logIn("13800000003", "secret2");
		waitForToast("账号或者密码错误");
	}

	@Test
	public void autoLoginOnStartSyncsTheAccountsWatches() throws Exception {
		register("13800000004", "secret1");
		addWatch("13800000004", "secret1", "860000000000004", "宝贝");
		// With a phone and password saved in SPUtil, LoadingActivity logs in by itself and pulls
		// the account's watches into the local database.
		SPUtil sp = SPUtil.getDefault(RuntimeEnvironment.getApplication());
		sp.setPhone("13800000004");
		sp.setPassword("secret1");

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = nextStarted(loading);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		WatchInfoBiz watches = new WatchInfoBiz(loading);
		// The single watch put on the server through addWatch must now be in the local store under
		// its IMEI.
		assertEquals(1, watches.getWatchInfos().size());
		assertEquals("宝贝", watches.getThisWatchInfo("860000000000004").getName());
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
		register("13800000005", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forgist_pwd);
		ForgetPwdPhoneActivity phone = open(nextStarted(login), ForgetPwdPhoneActivity.class);
		type(phone, R.id.forgist_pwd_phone_et, "13800000005");
		// The test reads the texted code from standard output. Output is captured in a UTF-8
		// buffer only around the click, and restored in finally so a failed wait does not leave it
		// captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			click(phone, R.id.btn_code);
			waitForToast("验证码获取成功，请注意接收短信！");
		} finally {
			System.setOut(out);
		}
		// Picks the digits printed after the phone number; find() fails the test if no code was
		// printed.
		Matcher code = Pattern.compile("13800000005: verification code (\\d+)").matcher(printed.toString("UTF-8"));
		assertTrue(code.find());
		// A code sure to differ from the real one: 111111 if the real code happens to be 000000,
		// otherwise 000000.
		type(phone, R.id.forgist_pwd_phone_code, "000000".equals(code.group(1)) ? "111111" : "000000");
		click(phone, R.id.forgist_pwd_phone_btn);
		waitForToast("验证码获取失败！");
		type(phone, R.id.forgist_pwd_phone_code, code.group(1));
		click(phone, R.id.forgist_pwd_phone_btn);
		// With the real code the phone screen moves on to the screen for the new password.
		ForgetPwdChangeActivity change = open(nextStarted(phone), ForgetPwdChangeActivity.class);
		type(change, R.id.forgetpwdchange_et1, "newpass1");
		type(change, R.id.forgetpwdchange_et2, "newpass1");
		click(change, R.id.forgetpwdchange_btn);
		waitForToast("恭喜你密码修改成功");

		assertEquals(MipcaActivityCapture.class.getName(), nextStarted(logIn("13800000005", "newpass1")).getComponent().getClassName());
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		register("13800000006", "secret1");
		// The login is needed before opening ChangePwdActivity; nextStarted takes the scanner
		// intent off the queue.
		nextStarted(logIn("13800000006", "secret1"));
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// A wrong old password must be refused even though the two new entries match.
		type(change, R.id.changepwd_pwd, "wrongold");
		type(change, R.id.changepwd_newpwd, "newpass2");
		type(change, R.id.changepwd_renewpwd, "newpass2");
		click(change, R.id.changepwd_btn);
		waitForToast("密码修改失败");
		// Only the old password is retyped; the new-password fields still hold newpass2.
		type(change, R.id.changepwd_pwd, "secret1");
		click(change, R.id.changepwd_btn);
		waitForToast("密码修改成功");

		assertEquals(MipcaActivityCapture.class.getName(), nextStarted(logIn("13800000006", "newpass2")).getComponent().getClassName());
	}
}
