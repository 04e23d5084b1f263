/*
 * Shows a withdrawal's bank name, amount and card number, all read from the intent extras
 * "bankName", "money" and "bankNumber". The amount goes through AppTools.textMoney and gets the
 * yuan unit after it.
 */
package com.rd.wdb.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;

/**
 * 提现详情：银行、金额与卡号
 */
public class WithdrawalDetailsAct extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		initBar(R.string.withdrawal_details);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.withdrawal_tv_bank)).setText(intent.getStringExtra("bankName"));
		((TextView) findViewById(R.id.withdrawal_tv_money)).setText(
				AppTools.textMoney(intent.getStringExtra("money")) + getString(R.string.unit_yuan));
		((TextView) findViewById(R.id.withdrawal_tv_card)).setText(intent.getStringExtra("bankNumber"));
	}
}
