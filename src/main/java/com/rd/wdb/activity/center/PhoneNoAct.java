/*
 * Shows the bound phone number partly masked, taken from BaseParam.REALINFOPARAM, which must
 * already be set when this screen opens. The only action is the back icon, which closes the
 * screen.
 */
package com.rd.wdb.activity.center;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.vo.BaseParam;

/**
 * 手机绑定
 */
public class PhoneNoAct extends Activity {

	private RelativeLayout bgLl;
	private ImageView backBtn;
	private TextView title;
	private TextView phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_no);
		initView();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		phoneNumber = (TextView) findViewById(R.id.phone_tv_number);
		
		title.setText(getString(R.string.phone_no));
		title.setTextColor(Color.WHITE);
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		
		// Replaces the characters at index 5 and 6 with "**" and keeps the rest, which needs at
		// least seven characters. For example, "13812345678" becomes "13812" + "**" + "5678".
		phoneNumber.setText(BaseParam.REALINFOPARAM.getPhone().substring(0, 5)
				+ "**"+ BaseParam.REALINFOPARAM.getPhone().substring(7, BaseParam.REALINFOPARAM.getPhone().length()));
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new MyListener());
	}
	
	private class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				PhoneNoAct.this.finish();
				break;
			}
		}
	}
}
