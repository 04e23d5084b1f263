/*
 * Exercises the borrowing screens, the quick credit application and the miscellaneous settings
 * screen under Robolectric against the shared server. Each test logs in a new user, reaches its
 * screen through a personal-center row, then drives clicks and text fields while checking toasts,
 * started intents and server-side effects. Server state is set up or read back over form posts,
 * and the quick-application test briefly points BaseParam.URL at an unreachable port to force the
 * HTTP error path before restoring it.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.MainTabAct;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.activity.center.AboutAct;
import com.rd.wdb.activity.center.ApplyRecordAct;
import com.rd.wdb.activity.center.FeedbackAct;
import com.rd.wdb.activity.center.HelpAct;
import com.rd.wdb.activity.center.MessagePushAct;
import com.rd.wdb.activity.center.MyBorrowAct;
import com.rd.wdb.activity.center.OtherAct;
import com.rd.wdb.activity.center.RapidApplyAct;
import com.rd.wdb.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My borrowing, quick credit application, other. */
public class BorrowOtherTest extends AppTest {

	@Test
	public void myBorrowingOpensPageAndApplicationRecords() throws Exception {
		loggedIn();
		// Creates one limit application on the server directly, so the application record list
		// later has exactly one row.
		post(BaseParam.URL_INVEST_LIMIT_BORROW, "oauth_token", app().getLandParam().getOauth_token(), "uid",
				app().getLandParam().getUid(), "limit_type", "2", "account", "8000", "content", "用于购买经营设备",
				"remark", "");
		MyBorrowAct act = center(R.id.center_ll_borrow, MyBorrowAct.class);
		click(act.findViewById(R.id.my_borrow_ll_borrow));
		String url = next(act, WebMarkDetailsAct.class).getIntent().getStringExtra("url");
		// The borrow row opens a web screen at a fixed page under the server root; fetching it
		// confirms the server answers it with HTML.
		assertEquals(BaseParam.URL + "wx/phonelogin.html", url);
		assertTrue(get(url).contains("<html"));
		click(act.findViewById(R.id.my_borrow_ll_apply));
		ApplyRecordAct records = next(act, ApplyRecordAct.class);
		final PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 1);
		ListView view = list.getRefreshableView();
		// Position 1 of the header-wrapping adapter is read, position 0 being taken by a header,
		// so it is the one record row.
		assertEquals("担保额度申请", ((android.widget.TextView) view.getAdapter().getView(1, null, view)
				.findViewById(R.id.list_borrow_tv_title)).getText().toString());
	}

	@Test
	public void quickApplicationChecksAndIsStored() throws Exception {
		String[] user = loggedIn();
		final RapidApplyAct act = center(R.id.center_ll_rapid, RapidApplyAct.class);
		assertEquals(user[0], text(act, R.id.rapid_tv_user_name));
		EditText money = (EditText) act.findViewById(R.id.rapid_et_money);
		EditText explain = (EditText) act.findViewById(R.id.rapid_et_explain);
		// Submitting before a type is picked must fail first with the apply-type hint, ahead of
		// any money or text checks.
		click(act.findViewById(R.id.include_tv_right));
		assertEquals(act.getString(R.string.hint_apply_type), ShadowToast.getTextOfLatestToast());
		// The type picker's list is filled by a server reply, so the dialog is reopened until its
		// adapter holds four types.
		waitUntil(() -> {
			click(act.findViewById(R.id.rapid_ll_dialog));
			return inLatestDialog(ListView.class).getAdapter().getCount() == 4;
		});
		inLatestDialog(ListView.class).performItemClick(null, 0, 0);
		assertEquals("信用", text(act, R.id.rapid_tv_type));
		// Each row is money, explanation and the expected hint's string resource name: empty
		// money, a too-short explanation, then an empty one; getIdentifier resolves the name so
		// the toast text can be compared.
		String[][] checks = { { "", "", "hint_add_money" }, { "5000", "进货", "hint_content_short" },
				{ "5000", "", "hint_content_empty" } };
		for (String[] check : checks) {
			money.setText(check[0]);
			explain.setText(check[1]);
			click(act.findViewById(R.id.include_tv_right));
			assertEquals(act.getString(act.getResources().getIdentifier(check[2], "string", act.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		explain.setText("用于店铺进货周转");
		String server = BaseParam.URL;
		// Nothing listens on loopback port 1, so this submit's request fails and the app must
		// toast http_err; the real URL is put back before the successful submit.
		BaseParam.URL = "http://127.0.0.1:1/";
		click(act.findViewById(R.id.include_tv_right));
		waitForToast(act.getString(R.string.http_err));
		BaseParam.URL = server;
		click(act.findViewById(R.id.include_tv_right));
		// A successful submit finishes the screen and toasts hint_apply_succe; the stored
		// application then shows as the single row of a new ApplyRecordAct.
		waitUntil(() -> act.isFinishing());
		assertEquals(act.getString(R.string.hint_apply_succe), ShadowToast.getTextOfLatestToast());
		final PullToRefreshListView list = (PullToRefreshListView) start(ApplyRecordAct.class).findViewById(R.id.listview);
		waitUntil(() -> rows(list) == 1);
	}

	@Test
	public void otherOpensItsRowsAndExits() throws Exception {
		loggedIn();
		OtherAct act = center(R.id.center_ll_other, OtherAct.class);
		// The main tab host is captured before exiting so its finishing can be checked after
		// logout.
		MainTabAct main = app().getMainTab();
		click(act.findViewById(R.id.other_ll_help));
		next(act, HelpAct.class);
		click(act.findViewById(R.id.other_ll_about));
		AboutAct about = next(act, AboutAct.class);
		assertEquals("Version 1.0", text(about, R.id.app_version_number));
		assertEquals(about.getString(R.string.app_phone), text(about, R.id.about_tv_phone));

		click(act.findViewById(R.id.other_ll_feedback));
		final FeedbackAct feedback = next(act, FeedbackAct.class);
		click(feedback.findViewById(R.id.include_tv_right));
		assertEquals(act.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("希望增加更多短期项目");
		click(feedback.findViewById(R.id.include_tv_right));
		waitUntil(() -> feedback.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

		click(act.findViewById(R.id.other_ll_msg_push));
		// Message push is started for a result, so the test starts it itself, ticks the switch,
		// presses the left icon, and feeds its result code and intent back to OtherAct by hand.
		ShadowActivity.IntentForResult forPush = shadowOf(act).getNextStartedActivityForResult();
		MessagePushAct push = start(MessagePushAct.class, forPush.intent);
		((CheckBox) push.findViewById(R.id.change_chk_swich_show)).setChecked(true);
		click(push.findViewById(R.id.include_iv_left));
		shadowOf(act).receiveResult(forPush.intent, shadowOf(push).getResultCode(), shadowOf(push).getResultIntent());
		assertEquals("已打开", text(act, R.id.other_tv_swich_ch));

		click(act.findViewById(R.id.other_ll_updata));
		// The update check answers with the no-update toast at once, without a wait.
		assertEquals(act.getString(R.string.other_updata_no), ShadowToast.getTextOfLatestToast());

		// Confirming the exit dialog clears the app's LandParam and finishes both this screen and
		// the main tab activity.
		click(act.findViewById(R.id.other_btn_exit));
		confirmLatestDialog();
		assertNull(app().getLandParam());
		assertTrue(act.isFinishing());
		assertTrue(main.isFinishing());
	}
}
