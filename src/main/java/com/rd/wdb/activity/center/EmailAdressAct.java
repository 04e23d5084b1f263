/*
 * Shows the account's email address and whether it is verified. Both values come from
 * BaseParam.REALINFOPARAM, which must already be filled when this screen opens; PersonalCenterAct
 * fills it before starting AccountAct.
 */
package com.rd.wdb.activity.center;

import android.os.Bundle;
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
		initBar(R.string.email_address);
		((TextView) findViewById(R.id.email_tv_address)).setText(BaseParam.REALINFOPARAM.getEmail());
		TextView state = (TextView) findViewById(R.id.email_tv_state);
		// Only a status of exactly 0 shows "not verified"; any other value shows the verified text
		// and color.
		if (BaseParam.REALINFOPARAM.getEmail_status() == 0) {
			state.setText(getString(R.string.state_attestation_no));
			state.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			state.setText(getString(R.string.state_attestation));
			state.setTextColor(getResources().getColor(R.color.account_authentication));
		}
	}
}
