/*
 * Runs email password recovery. A text watcher checks the address after each edit and gives the
 * next-step button a listener only while the address passes AppTools.checkEmail. Clicking next
 * trims the field into email and sends it to the get-password endpoint. A reply with res_code "1"
 * swaps the input panel for a success panel that shows the address and wires up the complete
 * button. That button opens LoginAct and closes this screen.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.CommonParam;

/******************************************************************************
*  
*  忘记密码
*   
******************************************************************************/
@SuppressLint("ShowToast")
public class ForgotPwdAct extends MyActivity{
	
	private Context context = this;
	private ImageView backBtn;		// 后退
	private TextView tv_title;		// 标题
	private Button nextStep;		// 下一步
	private Button complete;		// 确定
	private RelativeLayout bgLl;
	private TextView tv_email;
	private EditText inputEmail;
	private LinearLayout hiddenEmail;
	private LinearLayout success;
	private String email;
	/**
	 * Counts invalid-address hints; after the first one, no more hints appear for the life of this
	 * activity.
	 */
	private int toastCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_pwd);
		
		initView();
		
	}
	
	private void initView(){
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		nextStep = (Button) findViewById(R.id.forgot_pwd_btn_next_step);
		complete = (Button) findViewById(R.id.forgot_pwd_btn_complete);
		tv_email = (TextView) findViewById(R.id.forgot_pwd_tv_email);
		hiddenEmail = (LinearLayout) findViewById(R.id.forgot_pwd_ll_email);
		success = (LinearLayout) findViewById(R.id.forgot_pwd_ll_success);
		inputEmail = (EditText) findViewById(R.id.forgot_pwd_et_retrieve);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setText(getString(R.string.choose_email_find));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		// nextStep has no listener yet; the watcher adds one once the field holds an address that
		// passes the check.
		nextStep.setClickable(false);
		// listener
		inputEmail.addTextChangedListener(new MyTextWatcher());
		// At first only the back arrow gets a listener; the complete button gets one in
		// requestPwd, and only after a successful reply.
		backBtn.setOnClickListener(new MyListener());
	}
	
	private void requestPwd(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return ;
		}else{
			// 初始化数组
			initArray();
			// 请求参数
			param.add("email");
			value.add(email);
			
			// Unlike the phone flow, no loading dialog is shown, and the callback parses the reply
			// without a try block.
			HttpApi.generalRequest(BaseParam.URL_GET_PWD, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					AppTools.debug("login",result);
					Gson gson = new Gson();
					CommonParam json = gson.fromJson(result,CommonParam.class);
					
					// The server message is shown before res_code is checked, so every parsed
					// reply produces a toast.
					AppTools.getToast(context, json.getRes_msg());
					if (json.getRes_code().equals("1")) {
						hiddenEmail.setVisibility(View.GONE);
						success.setVisibility(View.VISIBLE);
						tv_email.setText(email);
						// Attaching the listener only here means the complete button does nothing
						// until the server confirms.
						complete.setOnClickListener(new MyListener());
					} 
				}
			}, param, value, true,false);
		}
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.forgot_pwd_btn_next_step:		// 下一步
					// The address is read again and trimmed at click time, and this value is both
					// what requestPwd sends and what the success panel shows.
					email = inputEmail.getText().toString().trim();
					if (!AppTools.checkStringNoNull(email)) {
						AppTools.getToast(context, getString(R.string.hint_email_error));
					}
					
					if (!AppTools.hasInternet(context)) {
						Toast.makeText(context,
								getString(R.string.network_err), 3000).show();
						return;
					} else { 
						// requestPwd checks connectivity again before it builds the request.
						requestPwd();
					}
					break;
				case R.id.forgot_pwd_btn_complete: 
					Intent intent = new Intent();
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
					// This screen is finished after LoginAct opens, so pressing back from login
					// does not return to recovery.
					finish();
					break;
				case R.id.include_iv_left:	// 后退
					finish();
					break;
			}
		}
	}
	
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			if (AppTools.checkEmail(arg0.toString())) {
				// setOnClickListener also makes a view clickable, which undoes
				// setClickable(false). Each matching edit replaces the old listener with a new
				// one.
				nextStep.setOnClickListener(new MyListener());
				nextStep.setTextColor(getResources().getColor(R.color.app_white));
			} else {
				// Only the clickable flag is cleared here; any listener attached earlier stays in
				// place.
				nextStep.setClickable(false);
				nextStep.setTextColor(getResources()
						.getColor(R.color.btn_font_dark_green));
			}
			// The hint waits until the text is longer than 15 characters, to avoid firing while an
			// address is still being typed. For example, a 16-character non-address shows it once,
			// and toastCount then blocks every later hint.
			if (arg0.toString().length() > 15) {
				if (!AppTools.checkEmail(arg0.toString())) {
					if (toastCount == 0) {
						AppTools.getToast(context, getString(R.string.hint_email_error));
						toastCount++;
					}
				}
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
