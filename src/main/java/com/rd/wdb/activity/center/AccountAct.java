/*
 * Shows the verification state of the account's real name, phone, email, bank binding and VIP
 * status, and sends each row tap to the matching screen or request. Tapping the name or email row
 * sets `type` and calls requestRealInfo. On success that request stores the parsed RealInfoParam
 * in the shared static BaseParam.REALINFOPARAM, repaints the rows through setData, and lets
 * onClickType choose a screen from `type` and `emailStatus`. requestVipInfo runs once at creation
 * and again on each VIP-row tap; the `isStart` flag makes the first response only paint the VIP
 * row, while later responses navigate or toast. For both requests, res_code 3 refreshes the token
 * and retries the same call, 4 shows the overdue dialog and 0 shows the server message.
 */
package com.rd.wdb.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.activity.VipCertificationAct;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.RealInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

// 我的账户
public class AccountAct extends MyActivity {

	private RelativeLayout bgLl;
	private LinearLayout ll_name, ll_phone, ll_email, ll_vip, ll_bind;
	private ImageView backBtn;
	private TextView titleTv, tv_name, tv_email, tv_vip, tv_bind, tv_phone;
	private Context context = this;
	/**
	 * Holds "0" or "1" as written by setData and is compared with "1" in onClickType; before the
	 * first setData it is empty, which onClickType treats the same as unverified.
	 */
	private String emailStatus = "";
	private Dialog overdueDialog = null;
	/**
	 * Records which row started the last real-info request: 1 for the name row, 2 for the email
	 * row. It is read only after the response arrives, in onClickType, and nothing sets it back to
	 * 0.
	 */
	private int type = 0;
	private boolean isStart = true;// 是否初始化进来的，才判断，是否要跳转到vip认证页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_authentication);
		initView();
		// The first VIP request runs with isStart still true, so its response only paints the VIP
		// row and never opens a screen.
		requestVipInfo();
	}

	/**
	 * 页面初始化
	 * */
	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		ll_name = (LinearLayout) findViewById(R.id.account_ll_name);
		ll_phone = (LinearLayout) findViewById(R.id.account_ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.account_ll_email);
		ll_bind = (LinearLayout) findViewById(R.id.account_ll_bind);
		ll_vip = (LinearLayout) findViewById(R.id.account_ll_vip);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		tv_name = (TextView) findViewById(R.id.account_tv_real_name_state);
		tv_email = (TextView) findViewById(R.id.account_tv_email_state);
		tv_phone = (TextView) findViewById(R.id.account_tv_phone_state);
		tv_bind = (TextView) findViewById(R.id.account_tv_bind);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		tv_vip = (TextView) findViewById(R.id.account_tv_vip_state);

		titleTv.setText(getString(R.string.account));
		titleTv.setTextColor(Color.WHITE);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		// The listeners hold no state; onClick dispatches purely on the clicked view's id.
		ll_name.setOnClickListener(new MyListener());
		ll_phone.setOnClickListener(new MyListener());
		ll_email.setOnClickListener(new MyListener());
		ll_bind.setOnClickListener(new MyListener());
		ll_vip.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	/**
	 * 获取实名通道信息
	 * */
	private void requestRealInfo() {
		initArray();
		// param and value are parallel lists that are filled in the same order, so each key at
		// index i names the value at index i.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// The dialog goes into the shared progressDialog field, and the callback dismisses it
		// first whatever the response turns out to be.
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println(result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							System.out.println(jsonObject);
							System.out.println(resCode);
							if (resCode == 1) {
								// With res_code 1 the status fields sit in the nested "real_info"
								// object; get throws JSONException if that key is absent, and the
								// catch below handles it.
								JSONObject realInfo = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								RealInfoParam param = gson.fromJson(
										realInfo.toString(),
										RealInfoParam.class);
								// The result is kept in a static so that onResume can repaint from
								// it later without another request.
								BaseParam.REALINFOPARAM = param;
								// setData must run before onClickType, because it sets the
								// emailStatus that onClickType checks.
								setData();
								onClickType();

							} else if (resCode == 3) {
								// Because `type` is not touched here, the retried request ends in
								// the same navigation the original tap asked for.
								requestRefresh(context,
										new RefreshListener() {

											@Override
											public void refreshListener() {
												requestRealInfo();
											}
										});
							} else if (resCode == 4) {

								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();

							} else if (resCode == 0) {

								// Codes other than 1, 3, 4 and 0 fall through every branch and
								// produce no feedback.
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));

							}
						} catch (JSONException e) {

							// The catch also covers a response that is not JSON and a code-0
							// response without "res_msg".
							AppTools.getToast(context,
									getString(R.string.network_err));
						}

					}
				}, param, value, true, true);
	}

	/**
	 * vip认证信息获取
	 * */
	private void requestVipInfo() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.VIP_KEFULIST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("vip认证" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							System.out.println(jsonObject);
							System.out.println(resCode);
							// Unlike requestRealInfo, the whole response is mapped onto
							// RealInfoParam instead of a nested object. Codes 3, 4 and 0 are
							// handled as requestRealInfo handles them.
							if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestVipInfo();
									}
								});
								return;
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
								return;
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
								return;
							}
							// Every code other than 3, 4 and 0 reaches this point, including 1,
							// and the whole body is read as RealInfoParam.
							Gson gson = new Gson();
							RealInfoParam json = gson.fromJson(result,
									RealInfoParam.class);
							if (json.getVip_status() == 0) {
								tv_vip.setText(getString(R.string.state_attestation_no));
								tv_vip.setTextColor(getResources().getColor(
										R.color.account_authentication_no));
								// vip未认证
								if (isStart == false) {
									Intent intent = new Intent();
									intent.setClass(context,
											VipCertificationAct.class);
									startActivity(intent);

								}
								// isStart is cleared only in the 0 and 1 branches, so any other
								// vip_status leaves the next response still in first-load mode.
								isStart = false;

							} else if (json.getVip_status() == 1) {
								tv_vip.setText(getString(R.string.state_attestation));
								tv_vip.setTextColor(getResources().getColor(
										R.color.account_authentication));
								if (isStart == false) {
									// A verified user who taps the row gets a fixed toast instead
									// of a screen.
									AppTools.getToast(context, "您已经是VIP会员了");

								}
								isStart = false;

							}

						} catch (JSONException e) {

							AppTools.getToast(context,
									getString(R.string.network_err));
						}

					}
				}, param, value, true, true);
	}

	/**
	 * 跳转
	 * */
	private void onClickType() {
		// Only type 1 checks email: the real-name screen opens only when emailStatus is "1",
		// otherwise a hint toast appears. Type 2 opens the email screen unconditionally, and type
		// 0 does nothing.
		Intent intent = new Intent();
		if (type == 1) {
			if (!emailStatus.equals("1")) {
				AppTools.getToast(context, getString(R.string.hint_add_email));

			} else {
				intent.setClass(context, RealNameAct.class);
				startActivity(intent);
			}
		} else if (type == 2) {
			intent.setClass(context, EmailAdressAct.class);
			startActivity(intent);
		}
	}

	private void setData() {
		// The data comes from the shared static rather than a parameter, so REALINFOPARAM must be
		// non-null whenever this runs, including from onResume.
		RealInfoParam param = BaseParam.REALINFOPARAM;
		// Each status follows the same rule: 0 means unverified, any other value means verified.
		// An example: email_status 2 shows the verified text and sets emailStatus to "1".
		if (param.getEmail_status() == 0) {

			tv_email.setText(getString(R.string.state_attestation_no));
			emailStatus = "0";
			tv_email.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			emailStatus = "1";
			tv_email.setText(getString(R.string.state_attestation));
			tv_email.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}
		// The bank-binding row has no status of its own here and follows name_status.
		if (param.getName_status() == 0) {

			tv_name.setText(getString(R.string.state_attestation_no));
			tv_name.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
			tv_bind.setText(getString(R.string.state_binding_no));
			tv_bind.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_name.setText(getString(R.string.state_attestation));
			tv_name.setTextColor(getResources().getColor(
					R.color.account_authentication));
			tv_bind.setText(getString(R.string.state_binding));
			tv_bind.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}
		if (param.getPhone_status() == 0) {
			tv_phone.setText(getString(R.string.state_attestation_no));
			tv_phone.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_phone.setText(getString(R.string.state_attestation));
			tv_phone.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}
		if (param.getVip_status() == 0) {
			tv_vip.setText(getString(R.string.state_attestation_no));
			tv_vip.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_vip.setText(getString(R.string.state_attestation));
			tv_vip.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}
	}

	/**
	 * 点击事件
	 * */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// The name and email rows fetch fresh status before navigating. The phone and bind
			// rows open their screens directly, and the VIP row re-queries.
			case R.id.account_ll_name:
				type = 1;
				requestRealInfo();
				break;
			case R.id.account_ll_phone:
				intent.setClass(context, PhoneNoAct.class);
				startActivity(intent);
				break;
			case R.id.account_ll_email:
				type = 2;
				requestRealInfo();
				break;
			case R.id.account_ll_vip:
				requestVipInfo();
				break;
			case R.id.account_ll_bind:
				intent.setClass(context, AddBankCardAct.class);
				startActivity(intent);
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen as well as after onCreate, so changes made in the
		// child screens show up once they have updated REALINFOPARAM.
		setData();
	}
}
