/*
 * Shows the post-registration screen with three choices. The back button and the home link both
 * just close it. The certification button replaces the static BaseParam.REALINFOPARAM with a new
 * RealInfoParam, opens AccountAct, and closes this screen.
 */
package com.rd.wdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.activity.center.AccountAct;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.RealInfoParam;

/**
 * 注册成功页面
 *
 */
public class RegistrationSuccessfulAct extends Activity {
	private ImageView backBtn;
	private TextView title;
	private Context context;
	
	private RelativeLayout bgLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registration_successful);
		context=this;
		initView();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		
		backBtn=(ImageView) findViewById(R.id.include_iv_left);
		title=(TextView) findViewById(R.id.include_tv_title);
		title.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.register_success));
		
		backBtn.setOnClickListener(new MyListener());
		
		// Looked up locally because it is only needed to attach the listener.
		Button btn_certification=(Button) findViewById(R.id.registration_btn_certification);//点击去认证
		btn_certification.setOnClickListener(new MyListener());
		
		TextView tv_home=(TextView) findViewById(R.id.registration_tv_home);//去首页
		tv_home.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent=null;
			switch(v.getId()){
				//点击去认证
				case R.id.registration_btn_certification:
					// The static shared value is replaced with a new instance before AccountAct
					// opens.
					BaseParam.REALINFOPARAM = new RealInfoParam();
					intent=new Intent();
					intent.setClass(context, AccountAct.class);
					startActivity(intent);
					// Finishing after startActivity removes this screen from the back stack, so
					// going back from AccountAct does not return here.
					finish();
					break;
				//去主页
				case R.id.registration_tv_home:
					// The home link does nothing but close this screen, the same as the back
					// button.
					finish();
					break;
				//上一页按钮
				case R.id.include_iv_left:
					finish();
					break;
				default:
					break;
			}
		}
	}
}
