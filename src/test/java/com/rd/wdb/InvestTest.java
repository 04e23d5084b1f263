/*
 * Drives the invest flow through the app's screens against the test server. A project's details
 * screen leads, through its buy button, to ToinvestAct, whose amount and part checks raise toasts
 * before a valid entry opens WebMarkDetailsAct with the order in its url. The page is then
 * submitted with a pay password, and the usable balance is read back from the server to prove the
 * money moved. Each test logs in and recharges before toinvest opens a project by id. The last
 * test drives the web screen on its own: its title, JavaScript alerts and the webReturn bridge.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.rd.wdb.activity.InvestInfoAct;
import com.rd.wdb.activity.ToinvestAct;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.vo.BaseParam;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Investing, and the web pages. */
public class InvestTest extends AppTest {

	/** Opens a project's details and its buy button's ToinvestAct, with the balance loaded. */
	private ToinvestAct toinvest(String id) throws Exception {
		// details() logs in if needed and taps this id's row in the open list; waiting for the
		// title means the project has loaded before the buy button is tapped.
		final InvestInfoAct info = ProjectsTest.details(InvestInfoAct.class, id);
		waitUntil(() -> text(info, R.id.invest_info_tv_title).length() > 0);
		click(info.findViewById(R.id.invest_tv_buy));
		final ToinvestAct act = next(info, ToinvestAct.class);
		// The balance text ends in 元 only once the account call has returned, so the checks below
		// do not race that load.
		waitUntil(() -> text(act, R.id.toinvest_tv_use_money).endsWith("元"));
		return act;
	}

	/**
	 * Reads acc_usemoney from the server with the session's token and uid, so the test checks what
	 * was booked rather than what a screen shows.
	 */
	private String balance() throws Exception {
		return new JSONObject(post(BaseParam.URL_BASIC, "oauth_token", app().getLandParam().getOauth_token(),
				"uid", app().getLandParam().getUid())).getString("acc_usemoney");
	}

	@Test
	public void amountChecksThenWebPageMakesTheInvestment() throws Exception {
		String[] user = loggedIn();
		recharge("5000");
		ToinvestAct act = toinvest("2");
		assertTrue(text(act, R.id.toinvest_tv_use_money).contains("5,000.00"));
		EditText money = (EditText) act.findViewById(R.id.toinvest_et_money);
		// Each pair is an entered amount and the name of the string resource its toast must show:
		// empty, 6000 against a 5000 balance, and 50.
		String[][] checks = { { "", "toinvest_but_money_err" }, { "6000", "toinvest_but_err" },
				{ "50", "toinvest_but_money_err2" } };
		for (String[] check : checks) {
			money.setText(check[0]);
			click(act.findViewById(R.id.toinvest_btn));
			// The resource is looked up by name at run time, so the table can hold names instead
			// of R ids.
			assertEquals(act.getString(act.getResources().getIdentifier(check[1], "string", act.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// The all button fills in the whole usable balance, with two decimals and no grouping.
		click(act.findViewById(R.id.toinvest_tv_all));
		assertEquals("5000.00", money.getText().toString());

		money.setText("1000");
		click(act.findViewById(R.id.toinvest_btn));
		WebMarkDetailsAct web = next(act, WebMarkDetailsAct.class);
		// Opening the web page finishes ToinvestAct, so back does not return to the form.
		assertTrue(act.isFinishing());
		// Splitting on money=1000 with limit -1 keeps trailing empty pieces, so the count is
		// exactly 2 only when the pair occurs once, even at the url's end.
		assertEquals(2, web.getIntent().getStringExtra("url").split("money=1000", -1).length);
		String page = submitPage(web, "paypassword", user[1]);
		// On success the page calls webReturn with "1"; the page text is the assertion message, so
		// a failure shows what came back.
		assertTrue(page, page.contains("webReturn(\"1\""));
		assertTrue(web.isFinishing());
		// 1000 invested, and the 1% award credited.
		assertEquals("4010.00", balance());
	}

	/**
	 * Project 5 sells whole parts: the count starts at 1, plus and minus step it, and two minus
	 * taps from 2 give a count the buy button refuses. With 350 recharged, all gives 3 parts, and
	 * the 50 left after buying shows each part costs 100.
	 */
	@Test
	public void partsAreCountedAndBoughtWhole() throws Exception {
		String[] user = loggedIn();
		recharge("350");
		ToinvestAct act = toinvest("5");
		EditText parts = (EditText) act.findViewById(R.id.toinvest_et_part);
		assertEquals("1", parts.getText().toString());
		click(act.findViewById(R.id.toinvest_type2_iv_jia));
		assertEquals("2", parts.getText().toString());
		click(act.findViewById(R.id.toinvest_type2_iv_jian));
		click(act.findViewById(R.id.toinvest_type2_iv_jian));
		click(act.findViewById(R.id.toinvest_btn));
		assertEquals(act.getString(R.string.toinvest_but_part_err), ShadowToast.getTextOfLatestToast());
		click(act.findViewById(R.id.toinvest_tv_all));
		assertEquals("3", parts.getText().toString());

		click(act.findViewById(R.id.toinvest_btn));
		WebMarkDetailsAct web = next(act, WebMarkDetailsAct.class);
		// A part purchase carries no money= pair in its url.
		assertFalse(web.getIntent().getStringExtra("url").contains("money="));
		// A wrong pay password returns "0" and leaves the balance unchanged; the same page can
		// then be submitted again with the right one.
		String page = submitPage(web, "paypassword", "wrong-password");
		assertTrue(page, page.contains("webReturn(\"0\""));
		assertEquals("350.00", balance());
		submitPage(web, "paypassword", user[1]);
		assertEquals("50.00", balance());
	}

	@Test
	public void directedProjectNeedsItsPassword() throws Exception {
		loggedIn();
		recharge("2000");
		ToinvestAct act = toinvest("6");
		((EditText) act.findViewById(R.id.toinvest_et_money)).setText("1000");
		// Project 6 is directed, so a valid amount without the directed-project password is
		// refused before any page opens.
		click(act.findViewById(R.id.toinvest_btn));
		assertEquals("请输入定向标密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageShowsTitleAlertsAndClosesOnReturn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebMarkDetailsAct.class)
				.putExtra("title", "服务协议").putExtra("url", BaseParam.WEB_TERMS_SERVICE);
		// Started directly with title and url extras, the screen shows the title in its header and
		// loads exactly that url.
		WebMarkDetailsAct web = start(WebMarkDetailsAct.class, intent);
		assertEquals("服务协议", text(web, R.id.include_tv_title));
		WebView webView = (WebView) web.findViewById(R.id.include_web_view);
		assertEquals(BaseParam.WEB_TERMS_SERVICE, shadowOf(webView).getLastLoadedUrl());
		assertTrue(get(BaseParam.WEB_TERMS_SERVICE).contains("服务协议"));

		// JsResult's constructor takes the hidden ResultReceiver interface; a dynamic proxy that
		// returns null from every call satisfies it, so onJsAlert can be invoked as the WebView
		// would invoke it.
		Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] { receiver }, (p, m, a) -> null);
		JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ClassParameter.from(receiver, noop));
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, BaseParam.WEB_TERMS_SERVICE, "余额不足", result);
		// The chrome client turns a JavaScript alert into a native AlertDialog with the alert's
		// message.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足", shadowOf(alert).getMessage().toString());

		// The bridge is the object the activity registered under the name webReturn; calling it
		// with "1" and a message toasts the message and closes the screen.
		Object bridge = shadowOf(webView).getJavascriptInterface("webReturn");
		ReflectionHelpers.callInstanceMethod(bridge, "webReturn", ClassParameter.from(String.class, "1"),
				ClassParameter.from(String.class, "充值成功"));
		waitForToast("充值成功");
		assertTrue(web.isFinishing());
	}
}
