/*
 * Runs the phone step of password recovery. A text watcher checks the phone field after every
 * edit. When the text passes the mobile check, the watcher stores the trimmed number in phone and
 * turns on the next-step button; otherwise it turns the button off. Clicking the button sends
 * phone to the phone-code endpoint behind a loading dialog. A reply with res_code "1" hides the
 * input container and shows the verification container. The fields phone and isPhone are shared
 * between the watcher and the request code.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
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
import com.rd.wdb.view.RegexUtils;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.CommonParam;

/******************************************************************************
*  
*  忘记密码
*   
******************************************************************************/
@SuppressLint("ShowToast")
public class ForgotPhonePwdAct extends MyActivity {
	
	private Context context = this;
	private ImageView back_iv_btn;		// 返回
	private TextView title;				// 标题
	private TextView phone_tv_btn_steps;// 下一步
	private RelativeLayout bgLl;
	private EditText input_et_phone;	// 输入手机号码	
	private LinearLayout register_ll1;	// 容器
	private LinearLayout ll_verification;// 验证界面
	private String phone;				// 手机号码
	private String phoneCode;
	private boolean isPhone = false;     // 校验是否为手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_phone_pwd);
		
		initRegisterView();
	}
	
	
	private void initRegisterView(){
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title = (TextView) findViewById(R.id.include_tv_title);
		input_et_phone = (EditText) findViewById(R.id.forgot_pwd_et_phone_find);
		back_iv_btn = (ImageView) findViewById(R.id.include_iv_left);
		phone_tv_btn_steps = (TextView) findViewById(R.id.phone_find_btn_steps);
		register_ll1 = (LinearLayout) findViewById(R.id.register_ll1);
		ll_verification = (LinearLayout) findViewById(R.id.verification_ll);
		// The button begins unclickable and without a listener; only changeRegisterStepsBtn
		// attaches one, so no request can be sent before a valid number is typed.
		phone_tv_btn_steps.setClickable(false);
		title.setTextColor(Color.WHITE);
		title.setText(getString(R.string.choose_phone_find));
		back_iv_btn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		// listener
		back_iv_btn.setOnClickListener(new MyOnClickListener());
		// This watcher is the only thing that turns the next-step button on or off.
		input_et_phone.addTextChangedListener(new PhoneTextWatcher());
	}
	
	
	/**
	 * 改变按钮状态
	 */
	private void changeRegisterStepsBtn(){
		// This runs on every edit that passes the mobile check, so each one attaches a fresh
		// listener. An edit that fails the check makes the button unclickable again.
		isPhone = true;
		phone_tv_btn_steps.setTextColor(getResources().getColor(R.color.app_white));
		phone_tv_btn_steps.setClickable(true);
		phone_tv_btn_steps.setOnClickListener(new MyOnClickListener());
	}
	
	
	/**
	 * 判断是否可以点击
	 */
	private class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// The new checked state is ignored, so any change, checked or not, turns the button
			// on.
			changeRegisterStepsBtn();
		}
		
	}
	
	/**
	 * 事件监听
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The same listener class serves the back arrow and the next-step button, and routes
			// by the clicked view's id.
			switch(v.getId()){
				case R.id.include_iv_left:		// 返回
					finish();
					break;
				case R.id.phone_find_btn_steps:	// 获取验证码
					requestRegister();
					break;
			}
		}
		
	}
	
	/**
	 * 获取验证码
	 */
	private void requestRegister(){
		// When offline, the method shows a toast and returns before the parameter lists, the
		// dialog or the request are touched.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return  ;
		}else{
			// 初始化数组
			initArray();
			// 请求参数
			param.add("phone");
			value.add(phone);
			param.add("phone_idenfine");
			value.add("phone");
			// Loading Dialog
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					AppTools.debug("获取验证码", result);
					
					// A reply that fails to parse, or whose res_code is null so that equals
					// throws, falls into the catch block, which shows the network error instead of
					// the server message.
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result,CommonParam.class);
						
						if (json.getRes_code().equals("1")) {
							register_ll1.setVisibility(View.GONE);	// 隐藏输入手机号码
							ll_verification.setVisibility(View.VISIBLE); // 显示验证
							// setText fires the watcher again, which re-checks the number and
							// turns the button back on.
							input_et_phone.setText(phone);	// 显示手机号码
						} else {
							// Clearing the field makes the watcher set isPhone to false. phone
							// still holds the previous number.
							input_et_phone.getText().clear();		// 清空手机号码
						}
						// The server's res_msg is shown for both success and failure.
						AppTools.getToast(context, json.getRes_msg());
						
					} catch (Exception e) {
						// 系统异常
						AppTools.getToast(context,
								getString(R.string.network_err));	
					}
				}
			}, param, value, true, false);
		}
	}
	
	/**
	 * 验证手机输入
	 */
	private class PhoneTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			if(RegexUtils.checkMobile(arg0.toString())){
				// The check runs on the untrimmed text, but the trimmed text is stored. phone
				// keeps the last matching number through later failing edits, while the button
				// is off.
				phone = input_et_phone.getText().toString().trim();
				isPhone = true;	
				changeRegisterStepsBtn();
			}else{
				// Only the flag and the button change here; phone keeps its last value.
				isPhone = false;
				phone_tv_btn_steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				phone_tv_btn_steps.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
		
	}

}
