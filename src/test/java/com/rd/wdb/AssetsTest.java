/*
 * Drives the assets tab and the record-tab screens under Robolectric against the shared server,
 * logging in over HTTP and comparing what the activities render with the server's own JSON or with
 * row counts. Each test builds its screens with tab() or start(), clicks views, and uses waitUntil
 * to run the main looper until replies from background threads land, so assertions after a wait
 * see loaded data. The third test switches the shadow ConnectivityManager to no network and back,
 * restoring it before its final pull so that load can reach the server.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.AssetDetailsAct;
import com.rd.wdb.activity.InvestmentRecordAct;
import com.rd.wdb.activity.ReceivableRecordAct;
import com.rd.wdb.activity.RecordRefundAct;
import com.rd.wdb.activity.RecordTabAct;
import com.rd.wdb.activity.RecycingTotalAct;
import com.rd.wdb.vo.BaseParam;

import java.text.DecimalFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Assets, and the six record lists. */
public class AssetsTest extends AppTest {

	@Test
	public void assetsShowServerTotalsAndOpenRecords() throws Exception {
		login("li_na", "lina2024pw");
		// Fetches the basic account figures straight from the server with the token and uid the
		// app holds, so expected values match whatever this account has at run time instead of
		// fixed numbers.
		JSONObject basic = new JSONObject(post(BaseParam.URL_BASIC, "oauth_token",
				app().getLandParam().getOauth_token(), "uid", app().getLandParam().getUid()));
		final AssetDetailsAct act = (AssetDetailsAct) tab(1);
		// Only the balance is waited on; the remaining fields are read right after without
		// waiting, which relies on the same reply filling them.
		waitUntil(() -> text(act, R.id.asset_tv_balance).equals(basic.getString("acc_usemoney")));
		// Earnings are the sum of acc_yesinterest and acc_awardtotal in pattern 0.00, e.g. 1.5 +
		// 2.25 gives "3.75".
		String earnings = new DecimalFormat("0.00").format(basic.getDouble("acc_yesinterest")
				+ basic.getDouble("acc_awardtotal"));
		assertEquals(earnings, text(act, R.id.asset_tv_earnings));
		assertEquals(basic.getString("acc_collection"), text(act, R.id.asset_tv_wait_total));
		assertEquals(basic.getString("had_repay_count") + "笔", text(act, R.id.asset_tv_reimbursement));
		assertEquals(basic.getString("has_collect_count") + "笔", text(act, R.id.asset_tv_has_recycled));

		int[] rows = { R.id.asset_ll_tender, R.id.asset_ll_reimbursement, R.id.asset_ll_has_recycled,
				R.id.recycing_ll_total };
		Class<?>[] screens = { InvestmentRecordAct.class, RecordRefundAct.class, ReceivableRecordAct.class,
				RecycingTotalAct.class };
		// Rows and screens are parallel arrays: clicking row i must start screens[i] with the int
		// extra value set to 1 and its title bar visible.
		for (int i = 0; i < rows.length; i++) {
			click(act.findViewById(rows[i]));
			Activity record = next(act, screens[i].asSubclass(Activity.class));
			assertEquals(1, record.getIntent().getIntExtra("value", 0));
			assertEquals(View.VISIBLE, record.findViewById(R.id.include_rl_bar).getVisibility());
		}
	}

	@Test
	public void popupPicksEachOfTheUsersRecordLists() throws Exception {
		login("zhang_wei", "zhangwei88");
		RecordTabAct tabs = (RecordTabAct) tab(2);
		String[] names = tabs.getResources().getStringArray(R.array.log_record);
		// Popup item i must select tab i and set the title to names[i], for every entry of
		// log_record in order.
		for (int i = 0; i < names.length; i++) {
			click(tabs.findViewById(R.id.include_ll_record));
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, i, i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(i, tabs.getTabHost().getCurrentTab());
			assertEquals(names[i], text(tabs, R.id.include_tv_title));
			final Activity list = tabs.getLocalActivityManager().getCurrentActivity();
			final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listview);
			// The sixth list, index 5, is expected to be empty for this account, so it ends in the
			// no-data toast instead of rows.
			if (i == 5) {
				waitForToast(list.getString(R.string.no_data));
			} else {
				waitUntil(() -> rows(view) > 0);
			}
			// Only the first list shows the year view; the others, hosted inside the tab, hide
			// their own title bar.
			if (i == 0) {
				assertEquals(View.VISIBLE, list.findViewById(R.id.tv_year).getVisibility());
			} else {
				assertEquals(View.GONE, list.findViewById(R.id.include_rl_bar).getVisibility());
			}
		}
		// Clears toast history so this test's no-data toast cannot satisfy a later waitForToast.
		ShadowToast.reset();
	}

	@Test
	public void failedLoadsStopTheSpinnerAndAreAskedForAgain() throws Exception {
		loggedIn();
		// A fresh user with exactly ten one-unit recharges gives the first list ten rows; pulling
		// up for a next page then finds nothing more and shows the no-data toast.
		for (int i = 0; i < 10; i++) {
			recharge("1");
		}
		RecordTabAct tabs = (RecordTabAct) tab(2);
		Activity flowList = tabs.getLocalActivityManager().getCurrentActivity();
		final PullToRefreshListView flow = (PullToRefreshListView) flowList.findViewById(R.id.listview);
		waitUntil(() -> rows(flow) == 10);
		pull(flow, true);
		waitForToast(flowList.getString(R.string.no_data));
		// An eleventh record is added now so the later successful next-page load has something to
		// append.
		recharge("1");

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// setRefreshing(false) puts the list into the refreshing state without scrolling, so the
		// assert right after the pull, with no looper run, proves the offline pull stopped the
		// spinner at once.
		flow.setRefreshing(false);
		pull(flow, true);
		assertFalse(flow.isRefreshing());
		// The investment list is built directly with value 1, the extra the assets rows pass, and
		// checked the same way with a pull down (reload).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentRecordAct.class).putExtra("value", 1);
		PullToRefreshListView invests = (PullToRefreshListView) start(InvestmentRecordAct.class, intent)
				.findViewById(R.id.listview);
		invests.setRefreshing(false);
		pull(invests, false);
		assertFalse(invests.isRefreshing());

		// Restoring the saved network info lets the next-page pull reach the server and append the
		// new record, 10 + 1 = 11 rows.
		shadowOf(manager).setActiveNetworkInfo(connected);
		pull(flow, true);
		waitUntil(() -> rows(flow) == 11);
	}
}
