package com.rd.wdb.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;

/**
 * 提现详情：银行、金额与卡号
 */
public class WithdrawalDetailsAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		findViewById(R.id.include_rl_bar).setBackgroundResource(R.drawable.bar_bg);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.withdrawal_details));
		title.setTextColor(Color.WHITE);
		findViewById(R.id.include_iv_left).setBackgroundResource(R.drawable.btn_left_back_style);
		findViewById(R.id.include_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		((TextView) findViewById(R.id.withdrawal_tv_bank)).setText(intent.getStringExtra("bankName"));
		((TextView) findViewById(R.id.withdrawal_tv_money)).setText(
				AppTools.textMoney(intent.getStringExtra("money")) + getString(R.string.unit_yuan));
		((TextView) findViewById(R.id.withdrawal_tv_card)).setText(intent.getStringExtra("bankNumber"));
	}
}
