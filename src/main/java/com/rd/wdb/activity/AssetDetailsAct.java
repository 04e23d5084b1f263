/*
 * Shows the signed-in user's account figures and opens four record screens from tappable rows.
 * Each onResume calls requestInfo, which posts oauth_token and uid to BaseParam.URL_BASIC through
 * HttpApi.generalRequest. The callback reads res_code from the JSON reply. On 1 it maps the reply
 * with Gson into AssetDetailsParam and fills the text views. The isShow field decides whether a
 * load shows a progress dialog and reacts to codes 3 and 4, so only the first load after creation
 * does.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.AssetDetailsParam;
import com.rd.wdb.vo.BaseParam;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的资产
 */
@SuppressLint("ShowToast")
public class AssetDetailsAct extends MyActivity {
	private Context context = this;
	private Dialog overdueDialog;
	// 标题相关
	private RelativeLayout bgLl;
	private TextView title;
	// 资产信息
	private TextView earnings;// 总收益
	private TextView amount;// 账户总额
	private TextView balance;// 可用余额
	private TextView freeze;// 冻结金额
	private TextView waitTotal;// 待收总额
	private TextView tender;// 投资笔数
	private TextView reimbursement;// 待还笔数
	private TextView hasRecycled;// 待收笔数
	private LinearLayout tenderLl;
	private LinearLayout reimbursementLl;
	private LinearLayout hasRecycledLl;
	private LinearLayout recycingtotalLl;

	/**
	 * Starts true and onPause sets it false, and nothing sets it back. The load from onCreate's
	 * first onResume is the only one that shows a dialog or handles codes 3 and 4.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_asset_details);
		initView();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		earnings = (TextView) findViewById(R.id.asset_tv_earnings);
		amount = (TextView) findViewById(R.id.asset_tv_amount);
		balance = (TextView) findViewById(R.id.asset_tv_balance);
		freeze = (TextView) findViewById(R.id.asset_tv_freeze);
		waitTotal = (TextView) findViewById(R.id.asset_tv_wait_total);
		tender = (TextView) findViewById(R.id.asset_tv_tender);
		reimbursement = (TextView) findViewById(R.id.asset_tv_reimbursement);
		hasRecycled = (TextView) findViewById(R.id.asset_tv_has_recycled);
		tenderLl = (LinearLayout) findViewById(R.id.asset_ll_tender);
		reimbursementLl = (LinearLayout) findViewById(R.id.asset_ll_reimbursement);
		hasRecycledLl = (LinearLayout) findViewById(R.id.asset_ll_has_recycled);
		recycingtotalLl = (LinearLayout) findViewById(R.id.recycing_ll_total);

		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setText(getString(R.string.asset_details));
		title.setTextColor(Color.WHITE);

		tenderLl.setOnClickListener(new MyListener());
		reimbursementLl.setOnClickListener(new MyListener());
		hasRecycledLl.setOnClickListener(new MyListener());
		recycingtotalLl.setOnClickListener(new MyListener());
	}

	// 网络请求
	private void requestInfo(final boolean isShow) {
		// The parameter hides the field. The retry below captures this value, so a retried load
		// keeps the flag of the call that started it.
		initArray();
		// param and value are parallel lists: each name is added just before its value so the two
		// indexes line up.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_BASIC,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// Checked because a silent load never opens a dialog here, so
						// progressDialog may be null or a dialog already closed by an earlier
						// load.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						System.out.println(getString(R.string.asset_details)
								+ result);
						try {
							// When BaseParam.localData is set, the bundled account.json replaces
							// the server reply, and everything below parses that instead.
							if (BaseParam.localData) {
								result = getFromAssets("account.json");
							}

							JSONObject jsonObject = new JSONObject(result);
							// optInt gives 0 when res_code is absent or not a number, which sends
							// such replies to the res_msg toast branch.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								Gson gson = new Gson();
								AssetDetailsParam assetDetailsParam = gson
										.fromJson(result,
												AssetDetailsParam.class);

								// Total earnings are acc_yesinterest plus acc_awardtotal, each
								// parsed from its string. For example "12.5" and "3" add up to
								// 15.5.
								float earning = (Float.valueOf(assetDetailsParam
										.getAcc_yesinterest())+ Float.valueOf(assetDetailsParam.getAcc_awardtotal()));

								// The pattern always prints two decimals and at least one integer
								// digit, so 15.5 becomes "15.50" and 0.5 becomes "0.50".
								DecimalFormat fnum = new DecimalFormat("##0.00");
								String dd = fnum.format(earning);
								
								earnings.setText(dd+ "");
								
								amount.setText(assetDetailsParam.getAcc_total());
								balance.setText(assetDetailsParam
										.getAcc_usemoney());
								freeze.setText(assetDetailsParam
										.getAcc_nousemoney());
								waitTotal.setText(assetDetailsParam
										.getAcc_collection());
								// Each count gets the unit string appended. With a count of 3 the
								// view shows 3 followed by that unit.
								tender.setText(assetDetailsParam
										.getHad_repay_count()
										+ getString(R.string.unit_brushstroke));
								reimbursement.setText(assetDetailsParam
										.getHad_repay_count()
										+ getString(R.string.unit_brushstroke));

								hasRecycled
										.setText(assetDetailsParam
												.getHas_collect_count()
												+ getString(R.string.unit_brushstroke));
							} else if (resCode == 3 && isShow) {
								// Code 3 hands requestRefresh a callback that reruns this request
								// with the same flag. It is skipped on silent loads.
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestInfo(isShow);
									}
								});
							} else if (resCode == 4 && isShow) {
								// Code 4 opens the overdue dialog, only on loads that showed a
								// dialog.
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								// Code 0 shows the server's res_msg. Any other code leaves the
								// views as they were.
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}

						} catch (JSONException e) {
							// Bad JSON, or a code-0 reply without res_msg, ends here with the
							// generic network error toast.
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the figures update after returning from any record screen.
		requestInfo(isShow);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	/**
	 * Every row opens its own record activity with the int extra "value" set to 1. The listener
	 * keeps no state, so one instance per row behaves the same as a shared one.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.asset_ll_tender:
				intent.putExtra("value", 1);
				intent.setClass(context, InvestmentRecordAct.class);
				startActivity(intent);
				break;

			case R.id.asset_ll_reimbursement:
				intent.putExtra("value", 1);
				intent.setClass(context, RecordRefundAct.class);
				startActivity(intent);
				break;

			case R.id.asset_ll_has_recycled:
				intent.putExtra("value", 1);
				intent.setClass(context, ReceivableRecordAct.class);
				startActivity(intent);
				break;

			case R.id.recycing_ll_total:
				intent.putExtra("value", 1);
				intent.setClass(context, RecycingTotalAct.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

}
