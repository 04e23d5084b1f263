package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.FinancingAct;
import com.rd.wdb.activity.FinancingSucceAct;
import com.rd.wdb.activity.FinancingTabAct;
import com.rd.wdb.activity.InvestInfoAct;
import com.rd.wdb.activity.InvestInfoSuccesAct;
import com.rd.wdb.activity.LoginAct;
import com.rd.wdb.activity.TenderAct;
import com.rd.wdb.activity.ViewPagerAct;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.FinancingSucceParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 7: the project lists, details, calculator, images and tender records. */
public class ProjectsTest extends AppTest {

	static Intent details(Class<?> cls, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
	}

	@Test
	public void openProjectsPageAndOpenLoginOrDetails() throws Exception {
		FinancingAct act = start(FinancingAct.class);
		final PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 10);
		pull(list, true);
		waitUntil(() -> rows(list) > 10);
		pull(list, false);
		waitUntil(() -> rows(list) == 10);

		ListView view = list.getRefreshableView();
		view.performItemClick(null, 1, 1);
		next(act, LoginAct.class);
		loggedIn();
		view.performItemClick(null, 1, 1);
		assertEquals("1", next(act, InvestInfoAct.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void completedProjectsTabOpensDetails() throws Exception {
		FinancingTabAct tab = start(FinancingTabAct.class);
		click(tab.findViewById(R.id.password_change_tab_btn02));
		FinancingSucceAct done = (FinancingSucceAct) tab.getLocalActivityManager().getCurrentActivity();
		final PullToRefreshListView list = (PullToRefreshListView) done.findViewById(R.id.listview);
		waitUntil(() -> rows(list) >= 3);
		FinancingSucceParam first = (FinancingSucceParam) list.getRefreshableView().getItemAtPosition(1);
		assertEquals(3, first.getStatus());
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(first.getId(), next(done, InvestInfoSuccesAct.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void detailsShowFieldsBadgesAndFull() throws Exception {
		final InvestInfoAct open = start(InvestInfoAct.class, details(InvestInfoAct.class, "1"));
		waitUntil(() -> text(open, R.id.invest_info_tv_title).equals("个人消费周转借款"));
		assertEquals("12.00", text(open, R.id.invest_info_tv_apr));
		assertEquals("3个月", text(open, R.id.invest_info_tv_time));
		assertEquals("100,000.00元", text(open, R.id.invest_info_account));
		assertEquals("信", text(open, R.id.invest_info_tv_di));
		assertEquals("按月分期还款", text(open, R.id.invest_info_tv_type));

		final InvestInfoSuccesAct full = start(InvestInfoSuccesAct.class, details(InvestInfoSuccesAct.class, "14"));
		waitUntil(() -> text(full, R.id.invest_tv_buy).equals("已满标"));
		assertEquals("流", text(full, R.id.invest_info_tv_di));
		assertEquals("天", text(full, R.id.invest_info_tv_tian));
		assertEquals("100.00元/份", text(full, R.id.invest_info_tv_min_money));
	}

	@Test
	public void calculatorShowsEarningsOfTheRepaymentWay() throws Exception {
		final InvestInfoAct act = start(InvestInfoAct.class, details(InvestInfoAct.class, "7"));
		waitUntil(() -> text(act, R.id.invest_info_tv_title).equals("企业经营借款"));
		click(act.findViewById(R.id.invest_tv_calculator));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("还款方式:等额本息", ((TextView) dialog.findViewById(R.id.caulator_tv_way)).getText().toString());
		EditText money = (EditText) dialog.findViewById(R.id.calculator_et_money);
		TextView earnings = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);
		money.setText("10000");
		// 等额本息 at 11% over 9 months, plus the 0.5% award.
		assertEquals("513.91元", earnings.getText().toString());
		money.setText("");
		assertEquals("0元", earnings.getText().toString());
	}

	@Test
	public void imageStripOpensOnePagePerImage() throws Exception {
		final InvestInfoAct act = start(InvestInfoAct.class, details(InvestInfoAct.class, "1"));
		final LinearLayout strip = (LinearLayout) act.findViewById(R.id.add_ll_view_imageView);
		waitUntil(() -> text(act, R.id.invest_info_tv_title).length() > 0 && strip.getChildCount() > 0);
		assertEquals(2, strip.getChildCount());
		click(strip);
		ViewPager pager = (ViewPager) next(act, ViewPagerAct.class).findViewById(R.id.view_tabPager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void accountRowOpensTenderRecords() throws Exception {
		final InvestInfoAct act = start(InvestInfoAct.class, details(InvestInfoAct.class, "12"));
		waitUntil(() -> text(act, R.id.invest_info_tv_title).length() > 0);
		click(act.findViewById(R.id.personal_ll_account));
		TenderAct tender = next(act, TenderAct.class);
		assertEquals(12, tender.getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 0));
		final ListView list = (ListView) tender.findViewById(R.id.tenderlist);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tender_item_tv_tenderusername);
		assertFalse(first.getText().toString().isEmpty());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tender_item_tv_tendermoney))
				.getText().toString().endsWith("元"));
	}
}
