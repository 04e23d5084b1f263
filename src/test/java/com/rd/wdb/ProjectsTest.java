/*
 * Tests the project lists, the details screens with their calculator, image strip and tender
 * records, all reached through the launcher's first tab. The projects helper switches that tab's
 * inner tab and waits for page 1. details builds on it: it makes a session if none exists, scans
 * the loaded rows for a project id and taps it, and other test classes use it to reach a project.
 * Row positions start at 1, which is why the scan runs to rows(list) inclusive. The tests compare
 * shown texts, adapter counts and server sums with the test server's data.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.FinancingAct;
import com.rd.wdb.activity.FinancingSucceAct;
import com.rd.wdb.activity.FinancingTabAct;
import com.rd.wdb.activity.InvestInfoAct;
import com.rd.wdb.activity.InvestInfoSuccesAct;
import com.rd.wdb.activity.LoginAct;
import com.rd.wdb.activity.TenderAct;
import com.rd.wdb.activity.ViewPagerAct;
import com.rd.wdb.adapter.FinancingSucceAdapter;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.FinancingSucceParam;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The project lists, details, calculator, images and tender records. */
public class ProjectsTest extends AppTest {

	/** The first tab's list on its inner tab (0 open, 1 completed), as the launcher shows it, page 1 loaded. */
	static PullToRefreshListView projects(int inner) throws Exception {
		// tab(0) gives the activity in the launcher's first tab; its two inner buttons make the
		// open list or the completed list the current inner activity.
		FinancingTabAct tabs = (FinancingTabAct) tab(0);
		click(tabs.findViewById(inner == 0 ? R.id.password_change_tab_btn01 : R.id.password_change_tab_btn02));
		// The list is looked up in the inner activity that the click has just made current.
		final PullToRefreshListView list = (PullToRefreshListView) tabs.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.listview);
		waitUntil(() -> rows(list) > 0);
		return list;
	}

	/** A project's details, as a tap on its row in the first tab opens them for a logged-in user. */
	static <T extends Activity> T details(Class<T> cls, String id) throws Exception {
		// A row in the open list opens details only for a logged-in user, so a session is made
		// when none is stored.
		if (app().getLandParam() == null) {
			loggedIn();
		}
		// InvestInfoAct is reached from the open list, and any other class from the completed
		// list.
		PullToRefreshListView list = projects(cls == InvestInfoAct.class ? 0 : 1);
		ListView view = list.getRefreshableView();
		for (int i = 1; i <= rows(list); i++) {
			// Only the rows already loaded are searched, so the id must be on page 1; otherwise
			// the AssertionError below fails the test.
			if (id.equals(((FinancingSucceParam) view.getItemAtPosition(i)).getId())) {
				view.performItemClick(null, i, i);
				// The list's context is the inner activity that starts the details screen.
				return next((Activity) list.getContext(), cls);
			}
		}
		throw new AssertionError("no row for project " + id);
	}

	@Test
	public void openProjectsPageAndOpenLoginOrDetails() throws Exception {
		final PullToRefreshListView list = projects(0);
		FinancingAct act = (FinancingAct) list.getContext();
		assertEquals(10, rows(list));
		// Pulling with true loads the next page, so the rows grow past 10; a second such pull
		// finds nothing more and shows the no-data toast.
		pull(list, true);
		waitUntil(() -> rows(list) > 10);
		pull(list, true);
		waitForToast(act.getString(R.string.no_data));
		// Coming back to the list reloads page 1 in its place.
		new Instrumentation().callActivityOnRestart(act);
		waitUntil(() -> rows(list) == 10);
		// Pulling with false also leaves 10 rows, so page 1 is loaded again in place rather than
		// added.
		pull(list, false);
		waitUntil(() -> rows(list) == 10);

		ListView view = list.getRefreshableView();
		// While logged out, a row tap opens LoginAct; after login the same row opens InvestInfoAct
		// with id "1" as a string extra.
		view.performItemClick(null, 1, 1);
		next(act, LoginAct.class);
		loggedIn();
		view.performItemClick(null, 1, 1);
		assertEquals("1", next(act, InvestInfoAct.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void completedProjectsTabOpensDetails() throws Exception {
		// The completed list holds 3 rows, and the first row's id is passed on to
		// InvestInfoSuccesAct.
		final PullToRefreshListView list = projects(1);
		FinancingSucceAct done = (FinancingSucceAct) list.getContext();
		assertEquals(3, rows(list));
		FinancingSucceParam first = (FinancingSucceParam) list.getRefreshableView().getItemAtPosition(1);
		assertEquals(3, first.getStatus());
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(first.getId(), next(done, InvestInfoSuccesAct.class).getIntent().getStringExtra("id"));

		// A row shown again for a rate with no decimals drops the decimals it showed before.
		JSONObject whole = new JSONObject(new Gson().toJson(first)).put("apr", "9");
		// The second item is the first copied through Gson with apr set to "9", so the two rows
		// differ only in the rate.
		FinancingSucceAdapter adapter = new FinancingSucceAdapter(done,
				Arrays.asList(first, new Gson().fromJson(whole.toString(), FinancingSucceParam.class)));
		// Row 1 is built on row 0's view as convertView, as a ListView recycles rows, so the
		// small-rate text must be cleared rather than left from the earlier row.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.financing_success_tv_small_rate)).getText().toString());
	}

	@Test
	public void detailsShowFieldsBadgesAndFull() throws Exception {
		AtomicInteger loads = new AtomicInteger();
		// The listener counts finished requests whose url ends with the invest-info path, across
		// the whole queue.
		MyApplication.getRequestQueue().addRequestFinishedListener(request -> {
			if (request.getUrl().endsWith(BaseParam.URL_INVEST_INFO)) {
				loads.incrementAndGet();
			}
		});
		// Project 1's title, rate, term, grouped amount with 元, one-character badge and repayment
		// type are all checked against the server's data.
		final InvestInfoAct open = details(InvestInfoAct.class, "1");
		waitUntil(() -> text(open, R.id.invest_info_tv_title).equals("个人消费周转借款"));
		assertEquals("12.00", text(open, R.id.invest_info_tv_apr));
		assertEquals("3个月", text(open, R.id.invest_info_tv_time));
		assertEquals("100,000.00元", text(open, R.id.invest_info_account));
		assertEquals("信", text(open, R.id.invest_info_tv_di));
		assertEquals("按月分期还款", text(open, R.id.invest_info_tv_type));
		assertNoDialogShows();

		// Project 14 is full: its buy text reads 已满标, its term is in days, and its minimum shows
		// per part.
		final InvestInfoSuccesAct full = details(InvestInfoSuccesAct.class, "14");
		waitUntil(() -> text(full, R.id.invest_tv_buy).equals("已满标"));
		assertEquals("流", text(full, R.id.invest_info_tv_di));
		assertEquals("天", text(full, R.id.invest_info_tv_tian));
		assertEquals("100.00元/份", text(full, R.id.invest_info_tv_min_money));
		assertNoDialogShows();
		click(full.findViewById(R.id.invest_tv_calculator));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.calculator_et_money)).setText(".");
		// A lone point as the amount shows 0.00元.
		assertEquals("0.00元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.caulator_tv_earnings))
				.getText().toString());
		// Each screen loads its project once.
		Thread.sleep(300);
		// The short sleep lets any late repeated request finish, and idling the main looper
		// delivers the finish callbacks, so 2 means one load per screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, loads.get());
	}

	/** The loading dialogs are closed once the fields show, so the screen takes touches. */
	private static void assertNoDialogShows() {
		// getShownDialogs also lists dialogs already dismissed, so each one is checked as no
		// longer showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void calculatorShowsEarningsOfTheRepaymentWay() throws Exception {
		final InvestInfoAct act = details(InvestInfoAct.class, "7");
		waitUntil(() -> text(act, R.id.invest_info_tv_title).equals("企业经营借款"));
		click(act.findViewById(R.id.invest_tv_calculator));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog names the project's repayment way; project 7's is 等额本息.
		assertEquals("还款方式:等额本息", ((TextView) dialog.findViewById(R.id.caulator_tv_way)).getText().toString());
		EditText money = (EditText) dialog.findViewById(R.id.calculator_et_money);
		TextView earnings = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);
		// 10000 at 11% over 9 months earns 463.91, the figure RulesTest checks, and a 0.5% award
		// adds 50, giving 513.91.
		money.setText("10000");
		// 等额本息 at 11% over 9 months, plus the 0.5% award.
		assertEquals("513.91元", earnings.getText().toString());
		// An empty field shows 0元 without decimals, while a lone point shows 0.00元.
		money.setText("");
		assertEquals("0元", earnings.getText().toString());
		money.setText(".");
		assertEquals("0.00元", earnings.getText().toString());

		// A fixed-sum award ("gd"), 9.8% for 30 days: the calculator shows what investing 1000 there pays.
		String[] user = loggedIn();
		// The recharge funds the investment posted below.
		recharge("1000");
		final InvestInfoAct gd = details(InvestInfoAct.class, "3");
		waitUntil(() -> text(gd, R.id.invest_info_tv_title).equals("净值周转借款"));
		click(gd.findViewById(R.id.invest_tv_calculator));
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.calculator_et_money)).setText("1000");
		// 9.8% for 30 days on 1000 over a 360-day year is 8.17, a tenth of RulesTest's 81.67 on
		// 10000, so the fixed award makes up the other 100 of 108.17.
		assertEquals("108.17元", ((TextView) dialog.findViewById(R.id.caulator_tv_earnings)).getText().toString());
		String uid = app().getLandParam().getUid();
		// The invest page is posted directly with the pay password, without going through the
		// screens.
		post("webview/toinvest.html", "uid", uid, "id", "3", "money", "1000", "paypassword", user[1]);
		JSONObject paid = new JSONObject(post(BaseParam.URL_BASIC, "oauth_token",
				app().getLandParam().getOauth_token(), "uid", uid));
		// Collection less the 1000 principal plus the award total must equal the calculator's
		// 108.17, so the screen and the server agree.
		assertEquals(108.17, paid.getDouble("acc_collection") - 1000 + paid.getDouble("acc_awardtotal"), 0.001);
	}

	@Test
	public void imageStripOpensOnePagePerImage() throws Exception {
		final InvestInfoAct act = details(InvestInfoAct.class, "1");
		final LinearLayout strip = (LinearLayout) act.findViewById(R.id.add_ll_view_imageView);
		// The image strip fills after the text fields, so the wait covers both.
		waitUntil(() -> text(act, R.id.invest_info_tv_title).length() > 0 && strip.getChildCount() > 0);
		assertEquals(2, strip.getChildCount());
		// A click on the strip itself opens ViewPagerAct, with one page for each of the 2 images.
		click(strip);
		ViewPager pager = (ViewPager) next(act, ViewPagerAct.class).findViewById(R.id.view_tabPager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void accountRowOpensTenderRecords() throws Exception {
		final InvestInfoAct act = details(InvestInfoAct.class, "1");
		waitUntil(() -> text(act, R.id.invest_info_tv_title).length() > 0);
		// The account row opens TenderAct with project id 1 as an int extra, where the details
		// screen got it as a string.
		click(act.findViewById(R.id.personal_ll_account));
		TenderAct tender = next(act, TenderAct.class);
		assertEquals(1, tender.getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PRODUCTID, 0));
		final ListView list = (ListView) tender.findViewById(R.id.tenderlist);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Row 0 is built through the adapter, so its user name and 元 amount are checked without
		// laying out the list.
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tender_item_tv_tenderusername);
		assertFalse(first.getText().toString().isEmpty());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tender_item_tv_tendermoney))
				.getText().toString().endsWith("元"));
	}
}
