/*
 * Lets the user choose between phone and email password recovery. initView looks up the shared
 * title bar and the two option rows, then gives each clickable view its own instance of one
 * listener class. That listener sorts clicks by view id: the phone row opens ForgotPhonePwdAct,
 * the email row opens ForgotPwdAct, and the back arrow closes this screen.
 */
package com.rd.wdb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;

/******************************************************************************
*  
*  选择找回密码方式： email or phone
*   
******************************************************************************/
public class ForgotPhoneEmailPwdAct extends MyActivity {

	private ImageView backBtn;		// 后退
	private TextView tv_title;		// 标题
	private RelativeLayout bgLl;
	private LinearLayout phone_ll_validation;
	private LinearLayout email_ll_validation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_email_forgot_pwd);
		
		// initView has to run after setContentView, because findViewById only searches the layout
		// inflated there and would return null before it.
		initView();
		
	}
	
	private void initView(){
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		phone_ll_validation = (LinearLayout) findViewById(R.id.phone_ll_validation);
		email_ll_validation = (LinearLayout) findViewById(R.id.email_ll_validation);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setText(getString(R.string.forgot_pwd_find));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		// listener
		phone_ll_validation.setOnClickListener(new MyOnClickListener());
		email_ll_validation.setOnClickListener(new MyOnClickListener());
		backBtn.setOnClickListener(new MyOnClickListener());
	}
	
	
	/**
	 * 事件监听
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A new Intent is built on every click, but the back-arrow case never uses it.
			Intent intent = new Intent();
			switch(v.getId()){
				case R.id.phone_ll_validation:	// 手机验证
					intent.setClass(ForgotPhoneEmailPwdAct.this, ForgotPhonePwdAct.class);
					// This screen is not finished, so it stays on the back stack and reappears
					// when the user leaves the chosen recovery screen.
					startActivity(intent);
					break;
				case R.id.email_ll_validation:	// 邮箱验证
					intent.setClass(ForgotPhoneEmailPwdAct.this, ForgotPwdAct.class);
					startActivity(intent);
					break;
				case R.id.include_iv_left:		
					// The back arrow closes only this chooser and opens nothing else.
					finish();
					break;	
			}
		}
		
	}
	

}
