/*
 * Covers the personal center and the account-and-security screens, checking both what they show
 * and what the server stores after their forms are sent. Helpers chain navigation: center() opens
 * a personal-center row, account() opens AccountAct through it, and account(row, cls) goes one
 * step further from AccountAct. Forms that end in a web page are completed with submitPage, which
 * posts the page's form and relays its webReturn call, and the outcome is read back from the
 * server's real-info or bank-list JSON.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.rd.wdb.activity.PersonalCenterAct;
import com.rd.wdb.activity.VipCertificationAct;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.activity.center.AccountAct;
import com.rd.wdb.activity.center.AddBankCardAct;
import com.rd.wdb.activity.center.EmailAdressAct;
import com.rd.wdb.activity.center.MyBorrowAct;
import com.rd.wdb.activity.center.OtherAct;
import com.rd.wdb.activity.center.PhoneNoAct;
import com.rd.wdb.activity.center.RapidApplyAct;
import com.rd.wdb.activity.center.RealNameAct;
import com.rd.wdb.activity.center.RechargeAct;
import com.rd.wdb.activity.center.WithdrawalAct;
import com.rd.wdb.vo.BaseParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal center, account and security, real name, VIP, bank card. */
public class CenterTest extends AppTest {

	private static JSONObject realInfo() throws Exception {
		// Reads the real_info object the server holds for the logged-in user with the token and
		// uid of the app's current LandParam, so it must follow a login.
		return new JSONObject(post(BaseParam.URL_REAL_INFO, "oauth_token", app().getLandParam().getOauth_token(),
				"uid", app().getLandParam().getUid())).getJSONObject("real_info");
	}

	/** AccountAct as the personal center opens it, with the real info loaded. */
	private static AccountAct account() throws Exception {
		return center(R.id.center_ll_account, AccountAct.class);
	}

	/** The screen that a row of AccountAct opens. */
	private static <T extends android.app.Activity> T account(int row, Class<T> cls) throws Exception {
		// A fresh AccountAct is built on each call, so the states it shows reflect the server at
		// that moment.
		AccountAct account = account();
		click(account.findViewById(row));
		return next(account, cls);
	}

	@Test
	public void personalCenterOpensItsScreens() throws Exception {
		String[] user = loggedIn();
		PersonalCenterAct center = (PersonalCenterAct) tab(3);
		click(center.findViewById(R.id.center_ll_account));
		next(center, AccountAct.class);
		// Opening AccountAct loads real info into the static BaseParam.REALINFOPARAM, whose phone
		// must be the one the user registered with.
		assertEquals(user[2], BaseParam.REALINFOPARAM.getPhone());
		// Rows and screens are parallel arrays: clicking row i must start screens[i].
		int[] rows = { R.id.center_ll_recharge, R.id.center_ll_withdrawal, R.id.center_ll_borrow, R.id.center_ll_rapid,
				R.id.center_ll_other };
		Class<?>[] screens = { RechargeAct.class, WithdrawalAct.class, MyBorrowAct.class, RapidApplyAct.class,
				OtherAct.class };
		for (int i = 0; i < rows.length; i++) {
			click(center.findViewById(rows[i]));
			next(center, screens[i].asSubclass(android.app.Activity.class));
		}
	}

	@Test
	public void accountShowsStatesAndOpensItsRows() throws Exception {
		String[] user = loggedIn();
		final AccountAct act = account();
		// A new user has the phone verified through the registration code, but no verified email
		// and no bound card.
		assertEquals(act.getString(R.string.state_attestation_no), text(act, R.id.account_tv_email_state));
		assertEquals(act.getString(R.string.state_attestation), text(act, R.id.account_tv_phone_state));
		assertEquals(act.getString(R.string.state_binding_no), text(act, R.id.account_tv_bind));
		click(act.findViewById(R.id.account_ll_name));
		// Real-name entry is refused until the email is verified, with a toast instead of a new
		// screen.
		waitForToast(act.getString(R.string.hint_add_email));

		get(lastSent(user[3] + " 激活链接 (\\S+)"));
		// Fetching the activation link recorded for this user's email verifies it, so a freshly
		// built AccountAct shows the verified state.
		assertEquals(act.getString(R.string.state_attestation), text(account(), R.id.account_tv_email_state));
		click(act.findViewById(R.id.account_ll_email));
		EmailAdressAct email = next(act, EmailAdressAct.class);
		assertEquals(user[3], text(email, R.id.email_tv_address));
		click(act.findViewById(R.id.account_ll_phone));
		// The phone is masked by keeping characters 0 to 4 and from 7 on, e.g. 13900012345 becomes
		// "13900" + "**" + "2345".
		assertEquals(user[2].substring(0, 5) + "**" + user[2].substring(7),
				text(next(act, PhoneNoAct.class), R.id.phone_tv_number));

		// Switches to an existing account that is already VIP, so the VIP row toasts instead of
		// opening the form.
		login("zhang_wei", "zhangwei88");
		AccountAct vip = account();
		click(vip.findViewById(R.id.account_ll_vip));
		waitForToast("您已经是VIP会员了");
	}

	@Test
	public void realNameChecksThenThePageRecordsIt() throws Exception {
		// The email is activated first because the name row otherwise only toasts the add-email
		// hint.
		String[] user = loggedIn();
		get(lastSent(user[3] + " 激活链接 (\\S+)"));
		RealNameAct act = account(R.id.account_ll_name, RealNameAct.class);
		EditText name = (EditText) act.findViewById(R.id.real_et_name);
		EditText number = (EditText) act.findViewById(R.id.real_et_nmb);
		// Enabled only for a name of 2 to 5 characters and an ID number of 15 or 18.
		name.setText("张");
		number.setText("110101199001011234");
		assertFalse(act.findViewById(R.id.real_btn_submit).isClickable());
		name.setText("张三");
		number.setText("1101011990010112");
		assertFalse(act.findViewById(R.id.real_btn_submit).isClickable());
		// Each row is name, ID number and the expected hint resource: a Latin-letter name, an
		// 18-character number ending in Y, then valid input with no card type picked yet.
		String[][] checks = { { "abc", "110101199001011234", "hint_input_real_name" },
				{ "张三", "11010119900101123Y", "hint_input_real_card" },
				{ "张三", "110101199001011234", "hint_choose_bank_type" } };
		for (String[] check : checks) {
			name.setText(check[0]);
			number.setText(check[1]);
			click(act.findViewById(R.id.real_btn_submit));
			assertEquals(act.getString(act.getResources().getIdentifier(check[2], "string", act.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		click(act.findViewById(R.id.real_name_ll_card));
		// Item 1 of the card-type dialog must set the card type text shown next.
		inLatestDialog(ListView.class).performItemClick(null, 1, 1);
		assertEquals("身份证", text(act, R.id.real_name_tv_card_type));
		click(act.findViewById(R.id.real_btn_submit));
		// The submit opens a web page whose form the test posts; the server's real info must then
		// hold name_status 1 and the entered name.
		submitPage(next(act, WebMarkDetailsAct.class));
		JSONObject info = realInfo();
		assertEquals(1, info.getInt("name_status"));
		assertEquals("张三", info.getString("realname"));
	}

	@Test
	public void vipFormOpensThePageThatMakesVip() throws Exception {
		String[] user = loggedIn();
		final VipCertificationAct act = account(R.id.account_ll_vip, VipCertificationAct.class);
		// The username is filled in asynchronously, hence the wait before the identity check.
		waitUntil(() -> text(act, R.id.username_tv_full).equals(user[0]));
		assertEquals("普通会员", text(act, R.id.state_tv_identity));
		click(act.findViewById(R.id.personal_ll_kefu));
		inLatestDialog(ListView.class).performItemClick(null, 1, 1);
		assertEquals(act.getResources().getStringArray(R.array.vip_type)[1], text(act, R.id.kefu_tv_choice));
		// The steps button stays disabled until the agreement box is ticked.
		assertFalse(act.findViewById(R.id.vip_btn_steps).isClickable());
		((CheckBox) act.findViewById(R.id.vip_box)).setChecked(true);
		click(act.findViewById(R.id.vip_btn_steps));
		WebMarkDetailsAct web = next(act, WebMarkDetailsAct.class);
		// Choice 1 from the picker reaches the page URL as kefu_userid=1, and posting that page
		// must set vip_status to 1 on the server.
		assertTrue(web.getIntent().getStringExtra("url").startsWith(BaseParam.URL + BaseParam.VIP_IDENTIFICATION));
		assertTrue(web.getIntent().getStringExtra("url").contains("kefu_userid=1"));
		submitPage(web);
		assertEquals(1, realInfo().getInt("vip_status"));
	}

	@Test
	public void addBankCardChecksLengthAndBank() throws Exception {
		loggedIn();
		final AddBankCardAct act = account(R.id.account_ll_bind, AddBankCardAct.class);
		EditText card = (EditText) act.findViewById(R.id.bank_et_card_id);
		// A 15-digit card number keeps the step button disabled while 16 digits enable it, though
		// the bank must still be chosen.
		card.setText("622202020000123");
		assertFalse(act.findViewById(R.id.bank_btn_step).isClickable());
		card.setText("6222020200001234");
		click(act.findViewById(R.id.bank_btn_step));
		assertEquals(act.getString(R.string.hint_add_deposit_bank), ShadowToast.getTextOfLatestToast());
		// The bank list comes from a server reply, so the picker is reopened until it holds seven
		// entries; item 5 is then picked.
		waitUntil(() -> {
			click(act.findViewById(R.id.bank_ll_dialog_btn));
			return inLatestDialog(ListView.class).getAdapter().getCount() == 7;
		});
		inLatestDialog(ListView.class).performItemClick(null, 5, 5);
		assertEquals("招商银行", text(act, R.id.bank_tv_add_bank));
		click(act.findViewById(R.id.bank_btn_step));
		// Success finishes the screen, and the bank list fetched from the server must hold the
		// entered number as its first card.
		waitUntil(() -> act.isFinishing());
		JSONObject cards = new JSONObject(post(BaseParam.URL_BANK_LIST, "oauth_token",
				app().getLandParam().getOauth_token(), "uid", app().getLandParam().getUid()));
		assertEquals("6222020200001234", cards.getJSONArray("bank_list").getJSONObject(0).getString("bank_account"));
	}
}
