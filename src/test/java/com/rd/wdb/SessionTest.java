/*
 * Tests the session handling that logged-in requests share. A token that expires on a short-lived
 * server is renewed and the request repeated. A login from elsewhere ends the session with a
 * dialog that leads to LoginAct. Missing network and an unreachable server both end in the network
 * error toast.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rd.wdb.activity.AssetDetailsAct;
import com.rd.wdb.activity.LoginAct;
import com.rd.wdb.activity.center.AccountAct;
import com.rd.wdb.vo.BaseParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The session rules behind every logged-in request. */
public class SessionTest extends AppTest {

	@Test
	public void expiredTokenIsRenewedAndTheRequestRepeated() throws Exception {
		// With the server started from startServer(600), the 800 ms sleep below leaves the login's
		// token expired by the time AssetDetailsAct loads.
		BaseParam.URL = startServer(600);
		loggedIn();
		String token = app().getLandParam().getOauth_token();
		recharge("88");
		Thread.sleep(800);
		final AssetDetailsAct act = start(AssetDetailsAct.class);
		waitUntil(() -> text(act, R.id.asset_tv_balance).equals("88.00"));
		// The balance showing proves the request succeeded, and a new stored token proves it was
		// renewed first.
		assertNotEquals(token, app().getLandParam().getOauth_token());

		// The VIP status too: a VIP stays one, and no certification page opens.
		login("zhang_wei", "zhangwei88");
		// The same wait precedes the VIP tap, so that check also runs through a renewed token and
		// still sees a VIP user.
		AccountAct account = center(R.id.center_ll_account, AccountAct.class);
		Thread.sleep(800);
		click(account.findViewById(R.id.account_ll_vip));
		waitForToast("您已经是VIP会员了");
	}

	@Test
	public void loginElsewhereShowsOverdueDialogLeadingToLogin() throws Exception {
		String[] user = loggedIn();
		// Logging the same user in again by direct post replaces the app's session on the server,
		// so the next logged-in request is refused.
		post(BaseParam.URL_LAND, "username", user[0], "password", user[1]);
		AssetDetailsAct act = start(AssetDetailsAct.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals(act.getString(R.string.hint_overdue),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Confirming clears the stored login and opens LoginAct.
		confirmLatestDialog();
		assertNull(app().getLandParam());
		next(act, LoginAct.class);
	}

	@Test
	public void noNetworkOrNoServerShowsTheNetworkToast() throws Exception {
		LoginAct act = start(LoginAct.class);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		// With no active network the check fails before any request is made, so the toast shows at
		// once.
		shadowOf(manager).setActiveNetworkInfo(null);
		click(act.findViewById(R.id.land_btn_land));
		assertEquals(act.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());

		shadowOf(manager).setActiveNetworkInfo(connected);
		// No server answers at this address, so a request is sent, the progress dialog shows, and
		// the toast comes later.
		BaseParam.URL = "http://127.0.0.1:1/";
		// Clearing toasts keeps the earlier network toast from satisfying the wait below.
		ShadowToast.reset();
		click(act.findViewById(R.id.land_btn_land));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitForToast(act.getString(R.string.network_err));
	}
}
