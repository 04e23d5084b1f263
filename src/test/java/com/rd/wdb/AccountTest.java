/*
 * Drives the login, registration, post-registration and password recovery screens through their
 * views under Robolectric, checking each step's button state, toasts and next screen. Each test
 * uses a fresh account from newUser, whose entries are used as name, password, phone and email, or
 * builds one from a clock-based phone number, so runs do not collide. Steps that reach the server
 * wait with waitUntil or waitForToast before asserting. Codes sent to the phone or email are read
 * back with lastSent, whose pattern group picks out the part wanted. The stored login is read
 * through app().
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rd.wdb.activity.ForgotPhoneEmailPwdAct;
import com.rd.wdb.activity.ForgotPhonePwdAct;
import com.rd.wdb.activity.ForgotPwdAct;
import com.rd.wdb.activity.LoginAct;
import com.rd.wdb.activity.RegisterAct;
import com.rd.wdb.activity.RegistrationSuccessfulAct;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.activity.center.AccountAct;
import com.rd.wdb.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, after registration, forgot password. */
public class AccountTest extends AppTest {

	/**
	 * The button state is asserted right after typing, so the screen must update it as the text
	 * changes.
	 */
	private static void type(LoginAct act, String name, String password) {
		((EditText) act.findViewById(R.id.land_et_name)).setText(name);
		((EditText) act.findViewById(R.id.land_et_password)).setText(password);
	}

	@Test
	public void loginChecksLengthsRulesAndTheServer() throws Exception {
		String[] user = newUser();
		final LoginAct act = start(LoginAct.class);
		View button = act.findViewById(R.id.land_btn_land);
		// A one-letter name keeps the button off, and so does a five-character password, one short
		// of six.
		type(act, "a", "secret1");
		assertFalse(button.isClickable());
		type(act, user[0], "12345");
		assertFalse(button.isClickable());
		// 123456 is long enough to enable the button but is all digits, the case AppTools.checkPwd
		// rejects; the toast is read with no wait, so it comes from the screen, not the server.
		type(act, user[0], "123456");
		click(button);
		assertEquals(act.getString(R.string.hint_pwd_error), ShadowToast.getTextOfLatestToast());
		// wrong_pass1 passes the local rules, so only the server's reply rejects it, and no login
		// is stored.
		type(act, user[0], "wrong_pass1");
		click(button);
		waitForToast("用户名或密码错误");
		assertNull(app().getLandParam());
		type(act, user[0], user[1]);
		click(button);
		// The reply arrives asynchronously, so the test waits for the screen to finish before
		// reading the stored login.
		waitUntil(() -> act.isFinishing());
		assertEquals(user[0], app().getLandParam().getUsername());
		assertNotNull(app().getLandParam().getOauth_token());
	}

	@Test
	public void registerThenLogInAndShowSuccess() throws Exception {
		LoginAct login = start(LoginAct.class);
		click(login.findViewById(R.id.land_btn_create_user));
		// LoginAct starts RegisterAct for a result; the same intent is kept to hand that result
		// back later.
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		final RegisterAct act = start(RegisterAct.class, toRegister);

		click(act.findViewById(R.id.registered_tv_service));
		// The terms link passes BaseParam.WEB_TERMS_SERVICE as the url extra, the value fixed when
		// BaseParam loaded.
		assertEquals(BaseParam.WEB_TERMS_SERVICE, next(act, WebMarkDetailsAct.class).getIntent().getStringExtra("url"));

		// 137 plus eight digits of nanoTime: 1234567890123 gives 13767890123, eleven digits
		// starting with 1, as RegexUtils.checkMobile wants, and a different number each run.
		String phone = String.format("137%08d", System.nanoTime() % 100000000L);
		((EditText) act.findViewById(R.id.registered_phone)).setText(phone);
		View step = act.findViewById(R.id.register_btn_steps);
		// Even with a valid phone, the step stays off until the terms box is ticked.
		assertFalse(step.isClickable());
		((CheckBox) act.findViewById(R.id.registered_box)).setChecked(true);
		click(step);
		waitUntil(() -> act.findViewById(R.id.verification_ll).getVisibility() == View.VISIBLE);

		EditText code = (EditText) act.findViewById(R.id.verification_et_code);
		// Five digits keep the step button off; the six-digit code that was sent then enables it.
		code.setText("12345");
		assertFalse(act.findViewById(R.id.verification_btn_steps).isClickable());
		code.setText(lastSent(phone + "\\D+(\\d{6})"));
		click(act.findViewById(R.id.verification_btn_steps));
		waitUntil(() -> act.findViewById(R.id.createuser_ll).getVisibility() == View.VISIBLE);

		// u plus the phone's last eight digits, e.g. u67890123, nine characters starting with a
		// letter, which AppTools.checkUserName allows; abc is three, below its four-character
		// minimum.
		String name = "u" + phone.substring(3);
		((EditText) act.findViewById(R.id.create_user_et_name)).setText(name);
		((EditText) act.findViewById(R.id.create_user_et_password)).setText("secret");
		assertTrue(act.findViewById(R.id.create_user_btn_create).isClickable());
		((EditText) act.findViewById(R.id.create_user_et_name)).setText("abc");
		assertFalse(act.findViewById(R.id.create_user_btn_create).isClickable());
		((EditText) act.findViewById(R.id.create_user_et_name)).setText(name);
		((EditText) act.findViewById(R.id.create_user_et_password)).setText("secret_88");
		((EditText) act.findViewById(R.id.create_user_et_email)).setText("not-an-email");
		// The bad email is caught by the screen with hint_email_error, read with no wait, before
		// anything is sent.
		click(act.findViewById(R.id.create_user_btn_create));
		assertEquals(act.getString(R.string.hint_email_error), ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.create_user_et_email)).setText(name + "@example.com");
		click(act.findViewById(R.id.create_user_btn_create));
		waitUntil(() -> act.isFinishing());

		Intent result = shadowOf(act).getResultIntent();
		// Feeding RegisterAct's result back to LoginAct makes it log in the new user
		// asynchronously and then open RegistrationSuccessfulAct.
		assertEquals(BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER, shadowOf(act).getResultCode());
		shadowOf(login).receiveResult(toRegister, shadowOf(act).getResultCode(), result);
		waitUntil(() -> app().getLandParam() != null);
		assertEquals(name, app().getLandParam().getUsername());
		next(login, RegistrationSuccessfulAct.class);
	}

	@Test
	public void registrationSuccessLeadsToCertification() {
		RegistrationSuccessfulAct act = start(RegistrationSuccessfulAct.class);
		click(act.findViewById(R.id.registration_btn_certification));
		// The certification button opens AccountAct and closes this screen; the home link only
		// closes it.
		assertEquals(AccountAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		RegistrationSuccessfulAct home = start(RegistrationSuccessfulAct.class);
		click(home.findViewById(R.id.registration_tv_home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void forgotPasswordByPhoneOrEmail() throws Exception {
		String[] user = newUser();
		LoginAct login = start(LoginAct.class);
		click(login.findViewById(R.id.land_tv_forgotPassword));
		ForgotPhoneEmailPwdAct choose = next(login, ForgotPhoneEmailPwdAct.class);
		click(choose.findViewById(R.id.phone_ll_validation));
		final ForgotPhonePwdAct byPhone = next(choose, ForgotPhonePwdAct.class);
		EditText phone = (EditText) byPhone.findViewById(R.id.forgot_pwd_et_phone_find);
		phone.setText("1360000000");
		assertFalse(byPhone.findViewById(R.id.phone_find_btn_steps).isClickable());
		// Going from eleven digits back to ten proves the button turns off again, not only that it
		// starts off.
		phone.setText("13600000000");
		phone.setText("1360000000");
		assertFalse(byPhone.findViewById(R.id.phone_find_btn_steps).isClickable());
		phone.setText("13600000000");
		click(byPhone.findViewById(R.id.phone_find_btn_steps));
		// The server's toast says this number is not registered, and the screen then clears the
		// field.
		waitForToast("该手机号未注册");
		assertEquals("", phone.getText().toString());
		phone.setText(user[2]);
		click(byPhone.findViewById(R.id.phone_find_btn_steps));
		waitUntil(() -> byPhone.findViewById(R.id.verification_ll).getVisibility() == View.VISIBLE);
		// The reset code sent to the account's phone must be six digits.
		assertEquals(6, lastSent(user[2] + "\\D+(\\d{6})").length());

		// Returns to the chooser, which is still open, to take the email route.
		click(choose.findViewById(R.id.email_ll_validation));
		final ForgotPwdAct byEmail = next(choose, ForgotPwdAct.class);
		EditText email = (EditText) byEmail.findViewById(R.id.forgot_pwd_et_retrieve);
		// t@example has no dot after the @, which AppTools.checkEmail's pattern requires, so the
		// button stays off.
		email.setText("t@example");
		assertFalse(byEmail.findViewById(R.id.forgot_pwd_btn_next_step).isClickable());
		email.setText(user[3]);
		click(byEmail.findViewById(R.id.forgot_pwd_btn_next_step));
		waitUntil(() -> byEmail.findViewById(R.id.forgot_pwd_ll_success).getVisibility() == View.VISIBLE);
		assertEquals(user[3], text(byEmail, R.id.forgot_pwd_tv_email));
		// The mail to the account's address must show up; the group holds the address and the
		// subject text.
		assertTrue(lastSent("(" + user[3] + " 重置密码链接)").length() > 0);
		click(byEmail.findViewById(R.id.forgot_pwd_btn_complete));
		next(byEmail, LoginAct.class);
		// Completing opens LoginAct and closes the email screen.
		assertTrue(byEmail.isFinishing());
	}
}
