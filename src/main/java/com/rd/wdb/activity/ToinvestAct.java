/*
 * Lets the user invest in one product passed in the launching intent. It shows the product's term
 * and rate, builds either a share-count input or an amount input depending on the product type,
 * and fetches the user's available balance. onResume calls requestBasic, and its success stores
 * useMoney and sets isRequest; until then the "all" link and the invest button just call
 * requestBasic again. The invest button checks the input against the balance and the product
 * limits, then opens WebMarkDetailsAct on a built URL. A confirm dialog from initDialog collects
 * passwords and posts the purchase through requestToInvest, which reads the same money, count and
 * dxpwd fields.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.tools.HttpApi.HttpRequestListener;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.BasicVo;
import com.rd.wdb.vo.ProductVo;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ToinvestAct extends MyActivity {

	private static final String TAG = "ToinvestAct";

	/**
	 * Kept as a field so that anonymous listeners, where this would mean the listener, can still
	 * reach the activity for toasts, dialogs and intents.
	 */
	private Context context = this;
	private ProductVo vo;
	/**
	 * Becomes true only after a successful balance response; it gates the "all" link and the
	 * invest button because both compare against useMoney.
	 */
	private boolean isRequest = false;
	/**
	 * True when biao_type is 4; it decides whether et_part and count are used, or et_money and
	 * money.
	 */
	private boolean isLiu = false;
	/**
	 * True when is_mb is 1; it makes the extra password required and adds it as "pwd" to every
	 * request built here.
	 */
	private boolean isMb = false;
	// 定向标密码
	private String dxpwd;
	// 交易密码
	private String pwd;

	/**
	 * Holds the validated amount text between the invest-button check and the request builders.
	 */
	private String money;

	/**
	 * Holds the validated share count text, used the same way as money for share-based products.
	 */
	private String count;

	private Dialog overdueDialog = null;
	private Dialog toInvestDialog = null;

	private RelativeLayout bgLl;
	private TextView tv_time, tv_apr, tv_title;
	private Button btn_toinvest;
	private TextView tv_usemoney;
	private TextView tv_all;
	private EditText et_money, et_part, dxpwdEt;
	private String useMoney = ""; // 可用金额
	private String dialogMoney = ""; // dialog里的金额

	private EditText dialog_dxpwd, dialog_pwd;
	private TextView dialog_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_toinvest);

		initBarView();
		initDialog();
		initView();

	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setTextColor(Color.WHITE);
		tv_barname.setText(getString(R.string.act_toinvest));

		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar); // 标题栏背景
		tv_time = (TextView) findViewById(R.id.toinvest_tv_time);
		tv_apr = (TextView) findViewById(R.id.toinvest_tv_apr);
		tv_title = (TextView) findViewById(R.id.toinvest_tv_title);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		// Callers must put a ProductVo under this key, because the rest of initView and both
		// request builders read vo without a null check.
		vo = (ProductVo) getIntent().getSerializableExtra(
				BaseParam.ACT_INTENT_PARAM_PRODUCT);

		dxpwdEt = (EditText) findViewById(R.id.toinvest_et_dxpwd);

		tv_title.setText(vo.getTitle());
		String time;
		// isday == 1 shows the term in days; any other value shows it in months.
		if (vo.getIsday() == 1) {
			time = vo.getTime_limit_day() + getString(R.string.release_limit_day);
		} else {
			time = vo.getTime_limit() + getString(R.string.release_limit_month);
		}
		tv_time.setText(getString(R.string.investcontent_time) + ":" + time);
		tv_apr.setText(getString(R.string.investcontent_earn) + ":"
				+ vo.getApr() + "%");

		if (vo.getIs_mb() == 1) {
			isMb = true;
			dxpwdEt.setVisibility(View.VISIBLE);
		}

		// Only the inflated stub's views exist, so et_part is set only in this branch and et_money
		// only in the else branch; isLiu later decides which one is read.
		if (vo.getBiao_type() == 4) {
			isLiu = true;
			ViewStub stub = (ViewStub) findViewById(R.id.toinvest_viewstub_type_liu);
			stub.inflate();
			TextView tv_lack = (TextView) findViewById(R.id.toinvest_tv_lack);
			tv_lack.setText(getString(R.string.investcontent_lack)
					+ vo.getLave_flow() + getString(R.string.home_part));
			TextView tv_part = (TextView) findViewById(R.id.toinvest_tv_part);
			tv_part.setText(getString(R.string.toinvest_part)
					+ vo.getMin_flow_money() + getString(R.string.release_rmb));

			et_part = (EditText) findViewById(R.id.toinvest_et_part);
			// The share count starts at 1 part.
			et_part.setText("1");

			ImageView iv_jia = (ImageView) findViewById(R.id.toinvest_type2_iv_jia);
			iv_jia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String value = et_part.getText().toString();
					// An empty field counts as 0, so one press gives 1; "4" becomes 5.
					int scores = 0;
					if (AppTools.checkStringNoNull(value)) {
						scores = Integer.valueOf(value);
					}
					scores++;
					et_part.setText("" + scores);
				}
			});

			ImageView iv_jian = (ImageView) findViewById(R.id.toinvest_type2_iv_jian);
			iv_jian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String value = et_part.getText().toString();
					// An empty field or "0" starts from 1, so the result is 0 and the count never
					// drops below 0 from those values; "3" becomes 2.
					int scores = 1;
					if (AppTools.checkStringNoNull(value) && !value.equals("0")) {
						scores = Integer.valueOf(value);
					}
					scores--;
					et_part.setText("" + scores);
				}
			});

		} else {
			isLiu = false;
			ViewStub stub = (ViewStub) findViewById(R.id.toinvest_viewstub_type_normal);
			stub.inflate();
			TextView tv_other = (TextView) findViewById(R.id.toinvest_tv_other);
			tv_other.setText(getString(R.string.investcontent_lack)
					+ vo.getOther() + getString(R.string.release_rmb));
			TextView tv_min = (TextView) findViewById(R.id.toinvest_tv_min);
			tv_min.setText(getString(R.string.toinvest_min)
					+ vo.getLowest_account() + getString(R.string.release_rmb));

			et_money = (EditText) findViewById(R.id.toinvest_et_money);

		}

		tv_usemoney = (TextView) findViewById(R.id.toinvest_tv_use_money);
		tv_all = (TextView) findViewById(R.id.toinvest_tv_all);
		btn_toinvest = (Button) findViewById(R.id.toinvest_btn);

		// 全部投入：按可用金额填入最大可投金额或份数
		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a loaded balance there is nothing to compare against, so a press only
				// triggers the balance request.
				if (isRequest) {
					if (isLiu) {
						System.out.println("AAA"
								+ (int) (Double.valueOf(useMoney) / Double
										.valueOf(vo.getMin_flow_money())));
						// Maximum whole parts affordable, capped by the parts still left: balance
						// 1050 with 100 per part gives 10.5, truncated to 10; if only 8 parts
						// remain, 8 is filled in.
						if ((int) (Double.valueOf(useMoney) / Double
								.valueOf(vo.getMin_flow_money())) > vo
								.getLave_flow()) {
							et_part.setText("" + vo.getLave_flow());
						} else {

							et_part.setText(""
									+ (int) (Double.valueOf(useMoney) / Double
											.valueOf(vo.getMin_flow_money())));
						}
					} else {
						// Fills in the smaller of balance and remaining amount: balance 5000 with
						// 3000 remaining fills 3000; balance 2000 fills the balance text as is.
						if (Double.valueOf(useMoney) > Double.valueOf(vo
								.getOther())) {
							et_money.setText("" + vo.getOther());
						} else {
							et_money.setText(useMoney);
						}
					}
				} else {
					requestBasic();
				}

			}
		});

		btn_toinvest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isRequest) {
					requestBasic();
				} else {
					// 判断购买金额是否有误
					if (isLiu) {
						count = et_part.getText().toString();

						// The count must be present and positive before any cost is computed.
						if (!AppTools.checkStringNoNull(count)
								|| Integer.valueOf(count) <= 0) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_part_err),
									3000).show();
							return;
						}

						// Cost is parts times price per part, e.g. 3 × 100 = 300.0, which must not
						// exceed the balance.
						Double liuMoney = Double.valueOf(count)
								* Double.valueOf(vo.getMin_flow_money());

						if ((Double.valueOf(count) * Double.valueOf(vo
								.getMin_flow_money())) > Double.valueOf(
								useMoney)) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_err), 3000)
									.show();
							return;
						}

						dialogMoney = AppTools.textMoney(String.valueOf(liuMoney))
								+ getString(R.string.unit_yuan);
					} else {
						money = et_money.getText().toString();
						// 判断输入金额是否有效
						if (!AppTools.checkStringNoNull(money)
								|| Double.valueOf(AppTools.pointTo0(money)) < 0) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_money_err),
									3000).show();
							return;
						}

						// 判断投资金额是否超过可用金额
						if (Double.valueOf(AppTools.pointTo0(money)) > Double
								.valueOf(AppTools.pointTo0(useMoney))) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_err), 3000)
									.show();
							return;
						}

						// 判断输入的金额是否满足至少投标金额和不大于可投金额
						if (Double.valueOf(AppTools.pointTo0(money)) < Double
								.valueOf(vo.getLowest_account())) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_money_err2),
									3000).show();
							return;
						}

						if (Double.valueOf(AppTools.pointTo0(money)) > Double
								.valueOf(vo.getOther())) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_money_err3),
									3000).show();
							return;
						}

						// The typed text is shown as is, while the share branch formats its
						// computed total with textMoney.
						dialogMoney = money + getString(R.string.unit_yuan);
					}

					// 判断定向标密码是否为空
					if (isMb) {
						dxpwd = dxpwdEt.getText().toString();
						if (dxpwd.length() == 0) {
							Toast.makeText(context, "请输入定向标密码", 3000).show();
							return;
						}
					}

					// param and value are parallel lists, so each name is followed at once by its
					// value: uid, then count or money, then pwd when needed, then id.
					initWeb();
					param.add("uid");
					value.add(myApp.getLandParam().getUid());
					if (isLiu) {
						param.add("count");
						value.add(count);
					} else {
						param.add("money");
						value.add(money);
					}

					if (isMb) {
						param.add("pwd");
						value.add(dxpwd);
					}

					param.add("id");
					value.add(String.valueOf(vo.getId()));

					Intent intent = new Intent();
					intent.putExtra("title",
							getString(R.string.act_toinvest));
					intent.putExtra("url", HttpApi.setWebUrl("webview/toinvest.html", param, value));
					intent.putExtra("size", 1);
					intent.setClass(context,
							WebMarkDetailsAct.class);
					ToinvestAct.this.startActivity(intent);
					// The activity closes after handing off, so going back skips this screen.
					finish();

				}
			}
		});
	}

	/**
	 * 请求 账户余额、可用金额
	 */
	private void requestBasic() {

		// Without a connection only a toast appears; isRequest stays unchanged.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_BASIC,
					new HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {

							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug(TAG, "result " + result);

							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								if (resCode == 1) {
                                    Gson gson = new Gson();
                                    // This local vo is the balance response and hides the product
                                    // field of the same name only inside this block.
                                    BasicVo vo = gson.fromJson(result, BasicVo.class);
                                    useMoney = vo.getAcc_usemoney();
                                    // 输入可用余额
                                    tv_usemoney.setText(Html.fromHtml(getString(R.string.toinvest_usable)
                                            + "<font color=#9E853F>"
                                            + AppTools.textMoney(useMoney) + "</font>"
                                            + getString(R.string.unit_yuan)));
                                    // Set last, after useMoney is stored, so the gated handlers
                                    // never see the flag without a balance.
                                    isRequest = true;
								} else if (resCode == 3) {
									// 刷新令牌后重试
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													// After the token refresh the whole request is built
													// again from the current session values.
													requestBasic();
												}
											});

								} else if (resCode == 4) {
									// 登录过期
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) {
									// 异常
									String resMsg = rootObject
											.getString("res_msg");
									// An empty res_msg falls back to the generic HTTP error text.
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000)
												.show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}

						}
					}, param, value, true, true);

		}
	}

	/**
	 * 创建确认购买dialog
	 */
	private void initDialog() {
		// Views are bound in onCreate, which Dialog runs during its first show, so the dialog's
		// fields stay null until it has been shown once.
		toInvestDialog = new Dialog(context, R.style.dialog_style) {

			LinearLayout layout;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				layout = (LinearLayout) layoutInflater.inflate(
						R.layout.dialog_toinvest, null);
				dialog_dxpwd = (EditText) layout
						.findViewById(R.id.dialog_toinvest_et_dxpwd);
				dialog_pwd = (EditText) layout
						.findViewById(R.id.dialog_toinvest_et_pwd);
				dialog_money = (TextView) layout
						.findViewById(R.id.dialog_toinvest_tv_money);
				// Visibility is fixed when the dialog is first created, and isMb is already set by
				// initView at that point.
				if (isMb) {
					dialog_dxpwd.setVisibility(View.VISIBLE);
				} else {
					dialog_dxpwd.setVisibility(View.GONE);
				}
				// 确认购买按钮
				layout.findViewById(R.id.dialog_toinvest_btn).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isMb) {
									// The password typed in the dialog replaces any dxpwd read
									// from the page field before it is sent.
									dxpwd = dialog_dxpwd.getText().toString();
									if (!AppTools.checkStringNoNull(dxpwd)) {
										Toast.makeText(
												context,
												getString(R.string.toinvest_dialog_dxpwd_hint),
												3000).show();
										return;
									}
								}

								pwd = dialog_pwd.getText().toString();

								// Both checks must pass before requestToInvest is called, because
								// it sends pwd as "paypassword".
								if (!AppTools.checkStringNoNull(pwd)) {
									Toast.makeText(
											context,
											getString(R.string.toinvest_dialog_pwd_hint),
											3000).show();
									return;
								}

								requestToInvest();
							}
						});

				setContentView(layout);

			}

			@Override
			public void show() {
				super.show();
				// Set after super.show() because the first show is what runs onCreate and binds
				// dialog_money; the text is refreshed from dialogMoney on every show.
				dialog_money.setText(dialogMoney);
			}

		};
	}

	/**
	 * 请求 确认购买
	 */
	private void requestToInvest() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// The parameters are rebuilt from the current fields, so a retry after a token refresh
			// sends the same purchase again.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			value.add(String.valueOf(vo.getId()));
			if (isLiu) {
				param.add("count"); // 购买份数( 适用于流转标 )
				value.add(count);
			} else {
				param.add("money");
				value.add(money);
			}

			if (isMb) {
				param.add("pwd");
				value.add(dxpwd);
			}

			param.add("paypassword");
			value.add(pwd);

			// The confirm dialog is closed before the progress dialog appears, so only one dialog
			// is visible during the request.
			if (toInvestDialog.isShowing()) {
				toInvestDialog.dismiss();
			}
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest("invest/toinvest.html",
					new HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {

							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug(TAG, "result " + result);

							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								// On success the server message is shown and the activity closes.
								if (resCode == 1) {
									// 提交成功
									Toast.makeText(
											context,
											rootObject.getString("res_msg"),
											3000).show();
									finish();
								} else if (resCode == 3) {
									// 刷新令牌后重试
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestToInvest();
												}
											});

								} else if (resCode == 4) {
									// 登录过期
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) {
									// 异常
									String resMsg = rootObject
											.getString("res_msg");
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000)
												.show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}

						}
					}, param, value, true, false);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen returns to the foreground, so the
		// available balance is refreshed before any comparison.
		requestBasic();
	}
}
