/*
 * Final step of a withdrawal: the user enters the pay password, and the request goes to the
 * server. The confirm button becomes clickable only once the password has at least eight
 * characters. A click copies bank id, amount, bank name and card number from the launching intent
 * and calls request(). On success the details screen is opened with those values, and both the
 * withdrawal screen stored in BaseParam.WITHDRAWALACT and this screen are closed. Response code 3
 * triggers a refresh through MyActivity and then repeats request(). Code 4 shows the overdue
 * dialog, and code 0 shows the server message.
 */
package com.rd.wdb.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;

import org.json.JSONObject;

/**
 * 输入支付密码提现
 */
@SuppressLint("ShowToast")
public class PayPasswordAct extends MyActivity {
	private Context context=this;
	private RelativeLayout bgLl;
	private ImageView backBtn;
	private TextView title;
	private Button steps;
	private EditText payPwd;
	private Dialog overdueDialog=null;
	
	/**
	 * These four values stay empty until the confirm click copies them from the launching intent,
	 * so request() must only run after that click.
	 */
	private String bankId="";
	private String money=""; 
	private String bankName=""; 
	private String bankNumber=""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_password);
		initView();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		steps = (Button) findViewById(R.id.pay_btn_steps);
		payPwd = (EditText) findViewById(R.id.pay_et_pwd);
		
		title.setText(getString(R.string.pay_pwd));
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		// The button starts out unclickable, with no click listener, until the text watcher sees a
		// long enough password.
		steps.setClickable(false);
		backBtn.setOnClickListener(new MyListener());
		payPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// At eight or more characters a new listener is attached and the button turns
				// white; below that it is made unclickable and greyed, with the attached listener
				// left in place.
				if(arg0.toString().length()>=8){
					steps.setOnClickListener(new MyListener());
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(R.color.app_white));
				}else{
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				}
			}
		});
	}

	/**
	 * 请求网络数据
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		} else {
			// The param and value lists are parallel: each name is added together with its value,
			// so they pair up by position when the request is sent.
			this.initArray();
			param.add("oauth_token");value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");value.add(myApp.getLandParam().getUid());
			param.add("money");value.add(money);
			param.add("paypassword");value.add(payPwd.getText().toString());
			param.add("bank_id");value.add(bankId);
			
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			System.out.println(money+"钱"+bankId+"银行卡Id");
			HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// The progress dialog is closed before the result is parsed, so it
							// also goes away when parsing fails.
							if(progressDialog!=null&&progressDialog.isShowing())
								progressDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(result);
								int res_code = jsonObject.optInt("res_code");
								// Codes other than 0, 1, 3 and 4 do nothing beyond closing the
								// progress dialog.
								if (res_code==1) {
									Intent intent=new Intent();
									intent.putExtra("bankName", bankName);
									intent.putExtra("money", money);
									intent.putExtra("bankNumber", bankNumber);
									intent.setClass(context, WithdrawalDetailsAct.class);
									startActivity(intent);
									// The withdrawal screen registered in BaseParam is closed as
									// well, so going back from the details screen skips the whole
									// withdrawal flow.
									if(BaseParam.WITHDRAWALACT!=null)
										BaseParam.WITHDRAWALACT.finish();
									PayPasswordAct.this.finish();
								}else if(res_code==3){
									// After the refresh callback, request() runs again with the
									// same amount and bank id, because those fields are already
									// filled in.
									requestRefresh(context, new MyActivity.RefreshListener() {
										
										@Override
										public void refreshListener() {
											request();
										}
									});
								}else if(res_code==4){
									overdueDialog=dia.getOverdueDialog(context);
									overdueDialog.show();
								}else if(res_code==0){
									AppTools.getToast(context, jsonObject.getString("res_msg"));
								}
							} catch (Exception e) {
								AppTools.getToast(context,getString(R.string.network_err));
							}
						}

					}, param, value, true, false);
		}
	}
	private class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_btn_steps:
				// The extras are read from the intent that started this screen, not from any saved
				// state, on every click.
				Intent intent=PayPasswordAct.this.getIntent();
				bankId=intent.getStringExtra("bankId");
				money=intent.getStringExtra("money");
				bankName=intent.getStringExtra("bankName");
				bankNumber=intent.getStringExtra("bankNumber");
				request();
				break;
			case R.id.include_iv_left:
				PayPasswordAct.this.finish();
				break;
			}
		}
	}
}
