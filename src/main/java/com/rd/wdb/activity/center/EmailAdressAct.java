package com.rd.wdb.activity.center;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.vo.BaseParam;

/**
 * 邮箱认证：账户的邮箱地址及是否已认证
 */
public class EmailAdressAct extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_email_address);
		RelativeLayout bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setText(getString(R.string.email_address));
		title.setTextColor(Color.WHITE);
		findViewById(R.id.include_iv_left).setBackgroundResource(R.drawable.btn_left_back_style);
		findViewById(R.id.include_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.email_tv_address)).setText(BaseParam.REALINFOPARAM.getEmail());
		TextView state = (TextView) findViewById(R.id.email_tv_state);
		if (BaseParam.REALINFOPARAM.getEmail_status() == 0) {
			state.setText(getString(R.string.state_attestation_no));
			state.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			state.setText(getString(R.string.state_attestation));
			state.setTextColor(getResources().getColor(R.color.account_authentication));
		}
	}
}
