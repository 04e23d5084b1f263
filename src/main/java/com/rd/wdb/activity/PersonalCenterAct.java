/*
 * Builds the personal center menu, where each of six rows opens a screen when tapped. The account
 * row is different: it first fetches the user's real info. requestRealInfo sends the stored token
 * and uid, keeps the parsed reply in BaseParam.REALINFOPARAM and only then starts AccountAct. On
 * res_code 3 it renews the token through requestRefresh and runs itself again.
 */
package com.rd.wdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.activity.center.AccountAct;
import com.rd.wdb.activity.center.MyBorrowAct;
import com.rd.wdb.activity.center.OtherAct;
import com.rd.wdb.activity.center.RapidApplyAct;
import com.rd.wdb.activity.center.RechargeAct;
import com.rd.wdb.activity.center.WithdrawalAct;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.RealInfoParam;

import org.json.JSONObject;

/*
 * 个人中心
 */
public class PersonalCenterAct extends MyActivity {
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_center);
		initView();
	}

	private void initView() {
		// Sets the bar's background and title directly; unlike initBar, it attaches no back action
		// to the left button.
		findViewById(R.id.include_rl_bar).setBackgroundResource(R.drawable.bar_bg);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.personal_center));
		title.setTextColor(Color.WHITE);
		int[] rows = { R.id.center_ll_account, R.id.center_ll_recharge, R.id.center_ll_withdrawal,
				R.id.center_ll_borrow, R.id.center_ll_rapid, R.id.center_ll_other };
		// Each row gets its own MyListener, and onClick tells the rows apart by view id.
		for (int row : rows) {
			findViewById(row).setOnClickListener(new MyListener());
		}
	}

	/** Loads the user's real info into BaseParam.REALINFOPARAM, then opens AccountAct. */
	private void requestRealInfo() {
		// initArray starts the name and value lists afresh, so a repeat after token renewal does
		// not append a second uid and token.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// The dialog is closed before parsing, so it goes away whatever the reply holds,
				// even when parsing throws.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					if (resCode == 1) {
						// REALINFOPARAM must be set before AccountAct starts, because screens such
						// as EmailAdressAct read it.
						BaseParam.REALINFOPARAM = new Gson().fromJson(
								jsonObject.getJSONObject("real_info").toString(), RealInfoParam.class);
						startActivity(new Intent(context, AccountAct.class));
					} else if (resCode == 3) {
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								requestRealInfo();
							}
						});
					} else if (resCode == 4) {
						// Inside a tab host, the dialog is built on the parent activity rather
						// than on this one.
						dia.getOverdueDialog(getParent() != null ? getParent() : context).show();
					} else if (resCode == 0) {
						AppTools.getToast(context, jsonObject.getString("res_msg"));
					}
				} catch (Exception e) {
					// Bad JSON or a missing "real_info" object lands here too; any res_code other
					// than 0, 1, 3 and 4 does nothing beyond closing the dialog.
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, true);
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.center_ll_account:
				requestRealInfo();
				return;
			case R.id.center_ll_recharge:
				intent.setClass(context, RechargeAct.class);
				break;
			case R.id.center_ll_withdrawal:
				intent.setClass(context, WithdrawalAct.class);
				break;
			case R.id.center_ll_borrow:
				intent.setClass(context, MyBorrowAct.class);
				break;
			case R.id.center_ll_rapid:
				intent.setClass(context, RapidApplyAct.class);
				break;
			// Any other id lands here; among the wired rows that is only center_ll_other, which
			// opens OtherAct.
			default:
				intent.setClass(context, OtherAct.class);
				break;
			}
			startActivity(intent);
		}
	}
}
