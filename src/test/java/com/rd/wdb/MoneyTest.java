/*
 * Tests the money screens of the personal center against the test server: recharge through its web
 * page, withdrawal through card choice, amount and PayPasswordAct, and the swipeable card list
 * whose hidden edit action leads to unbinding. Cards are added and balances read with direct
 * posts, so each test sets up its own state and checks the server's result, not only the screens.
 * The withdrawal helper waits for the card list to reach a given count, because that list fills
 * asynchronously after the screen opens.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.activity.center.PayPasswordAct;
import com.rd.wdb.activity.center.RechargeAct;
import com.rd.wdb.activity.center.UnbundlingBankCardAct;
import com.rd.wdb.activity.center.WithdrawalAct;
import com.rd.wdb.activity.center.WithdrawalDetailsAct;
import com.rd.wdb.swipelistview.SwipeListView;
import com.rd.wdb.vo.BaseParam;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recharge, withdraw, the bank cards' swipe list. */
public class MoneyTest extends AppTest {

	/**
	 * Returns the server's account summary for the current session; the tests read acc_usemoney as
	 * the usable balance and acc_nousemoney as the amount held back.
	 */
	private static JSONObject basic() throws Exception {
		return new JSONObject(post(BaseParam.URL_BASIC, "oauth_token", app().getLandParam().getOauth_token(), "uid",
				app().getLandParam().getUid()));
	}

	/**
	 * Binds a card to the session user by direct post; one call gives the single row that
	 * withdrawal(1) waits for.
	 */
	private static void addCard(String account) throws Exception {
		post(BaseParam.URL_ADD_BANK, "oauth_token", app().getLandParam().getOauth_token(), "uid",
				app().getLandParam().getUid(), "bank_code", "6", "bank_account", account);
	}

	/** The withdrawal screen as the personal center opens it, with the user's cards loaded. */
	private static WithdrawalAct withdrawal(int cards) throws Exception {
		// center() opens the screen from its personal-center entry, the same path a user takes.
		final WithdrawalAct act = center(R.id.center_ll_withdrawal, WithdrawalAct.class);
		final SwipeListView list = (SwipeListView) act.findViewById(R.id.withdrawal_lv_bank);
		// The count must match exactly, so the wait ends only when the expected cards are in the
		// list.
		waitUntil(() -> list.getAdapter().getCount() == cards);
		return act;
	}

	/** A tap at the right end of the list, at height y, where a row's 编辑 lies. */
	private static void tap(View list, float y) {
		// DOWN and UP come 50 ms apart at one point with no movement, so the list sees a tap
		// rather than a swipe; x lies 20 px inside the right edge.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() - 20, y, 0));
	}

	/**
	 * The steps button starts unclickable while the field is empty. Three decimals raise the
	 * format error and zero raises a separate error, so both checks run before any web page opens.
	 */
	@Test
	public void rechargeChecksAmountThenThePageCredits() throws Exception {
		loggedIn();
		RechargeAct act = center(R.id.center_ll_recharge, RechargeAct.class);
		EditText money = (EditText) act.findViewById(R.id.recharge_et_money);
		assertFalse(act.findViewById(R.id.recharge_btn_steps).isClickable());
		money.setText("12.345");
		click(act.findViewById(R.id.recharge_btn_steps));
		assertEquals(act.getString(R.string.hint_input_money_error), ShadowToast.getTextOfLatestToast());
		money.setText("0");
		click(act.findViewById(R.id.recharge_btn_steps));
		assertEquals(act.getString(R.string.hint_add_money), ShadowToast.getTextOfLatestToast());
		money.setText("500");
		click(act.findViewById(R.id.recharge_btn_steps));
		// Submitting the recharge page as it stands credits the 500 to the usable balance.
		submitPage(next(act, WebMarkDetailsAct.class));
		assertEquals("500.00", basic().getString("acc_usemoney"));
	}

	@Test
	public void withdrawPicksCardAmountAndPayPassword() throws Exception {
		String[] user = loggedIn();
		recharge("1000");
		addCard("6225880012345678");
		WithdrawalAct act = withdrawal(1);
		// WithdrawalAct keeps itself in a static field of BaseParam, and the identity check
		// expects it to be this screen.
		assertTrue(BaseParam.WITHDRAWALACT == act);
		SwipeListView list = (SwipeListView) act.findViewById(R.id.withdrawal_lv_bank);
		// Next with no card chosen is refused, so a card must be picked before the amount matters.
		click(act.findViewById(R.id.withdrawal_btn_next));
		assertEquals(act.getString(R.string.hint_choose_bank), ShadowToast.getTextOfLatestToast());
		// performItemClick with a null view reaches the list's item listener for row 0, as a tap
		// would.
		list.performItemClick(null, 0, 0);
		((EditText) act.findViewById(R.id.withdrawal_et_money)).setText("300");
		click(act.findViewById(R.id.withdrawal_btn_next));
		final PayPasswordAct pay = next(act, PayPasswordAct.class);
		// The amount reaches PayPasswordAct as the raw text entered, not formatted.
		assertEquals("300", pay.getIntent().getStringExtra("money"));
		EditText password = (EditText) pay.findViewById(R.id.pay_et_pwd);
		password.setText("short");
		// A password this short leaves the button unclickable, so no request is sent.
		assertFalse(pay.findViewById(R.id.pay_btn_steps).isClickable());
		password.setText("wrong-password");
		click(pay.findViewById(R.id.pay_btn_steps));
		// The wrong-password error arrives asynchronously; waiting for any toast containing 密码
		// avoids depending on its exact wording.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("密码"));
		password.setText(user[1]);
		click(pay.findViewById(R.id.pay_btn_steps));
		// Success finishes PayPasswordAct, which then starts the details screen, and WithdrawalAct
		// finishes too.
		waitUntil(() -> pay.isFinishing());
		WithdrawalDetailsAct details = next(pay, WithdrawalDetailsAct.class);
		assertEquals("招商银行", text(details, R.id.withdrawal_tv_bank));
		assertEquals("300.00元", text(details, R.id.withdrawal_tv_money));
		assertEquals("6225880012345678", text(details, R.id.withdrawal_tv_card));
		assertTrue(act.isFinishing());
		JSONObject basic = basic();
		// 1000 recharged less 300 withdrawn leaves 700 usable, and the 300 sits in acc_nousemoney.
		assertEquals("700.00", basic.getString("acc_usemoney"));
		assertEquals("300.00", basic.getString("acc_nousemoney"));
	}

	/**
	 * The swipe logic needs real sizes, so the window is measured and laid out at 480 by 800
	 * before the row is read; y is the first row's vertical middle.
	 */
	@Test
	public void swipeShowsEditWhichUnbindsTheCard() throws Exception {
		loggedIn();
		addCard("6225880087654321");
		WithdrawalAct act = withdrawal(1);
		SwipeListView list = (SwipeListView) act.findViewById(R.id.withdrawal_lv_bank);
		View root = act.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		View front = list.getChildAt(0).findViewById(R.id.bank_row_front);
		float y = list.getChildAt(0).getHeight() / 2f;
		// The three swipe events share start time t and rise in event time, so the list reads them
		// as one gesture.
		long t = SystemClock.uptimeMillis();
		// A tap on the closed row, at its right end over the hidden 编辑, chooses the card.
		tap(list, y);
		// Running the main looper one second ahead lets any pending click or animation finish
		// before checking that no screen was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(act).peekNextStartedActivity());
		assertEquals("招商银行 6225880087654321", text(act, R.id.withdrawal_tv_choose));

		// A drag from x 400 through 250 to 100 opens the row: the front view slides left by
		// exactly the back view's width, within half a pixel.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		assertTrue(front.getTranslationX() < 0);
		assertEquals(-list.getChildAt(0).findViewById(R.id.bank_row_back).getWidth(), front.getTranslationX(), 0.5);

		// Once shown, 编辑 takes the same tap.
		tap(list, y);
		// The tap on the revealed 编辑 closes the row to zero offset and opens
		// UnbundlingBankCardAct.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, front.getTranslationX(), 0);
		final UnbundlingBankCardAct unbind = next(act, UnbundlingBankCardAct.class);
		click(unbind.findViewById(R.id.unbundling_btn_submit));
		// Unbinding asks for confirmation in a dialog before the screen finishes.
		confirmLatestDialog();
		waitUntil(() -> unbind.isFinishing());
		// An empty bank list from the server proves the card was removed, not only hidden on the
		// screen.
		JSONObject cards = new JSONObject(post(BaseParam.URL_BANK_LIST, "oauth_token",
				app().getLandParam().getOauth_token(), "uid", app().getLandParam().getUid()));
		assertEquals(0, cards.getJSONArray("bank_list").length());
	}
}
