/*
 * Maps a WithdrawalRecordParam onto RecordAdapter's row: the status name as the title, the account
 * as the amount, the remark shown as is for the detail line, and addtime as the time.
 */
package com.rd.wdb.adapter;

import android.content.Context;

import com.rd.wdb.vo.WithdrawalRecordParam;

import java.util.List;

/** 提现、充值记录的行 */
public class WithdrawalRecordAdapter extends RecordAdapter<WithdrawalRecordParam> {

	public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordParam> listItems) {
		super(context, listItems);
	}

	@Override
	protected String title(WithdrawalRecordParam item) {
		return item.getStatus_name();
	}

	@Override
	protected String money(WithdrawalRecordParam item) {
		return item.getAccount();
	}

	@Override
	protected String info(WithdrawalRecordParam item) {
		return item.getRemark();
	}

	@Override
	protected long time(WithdrawalRecordParam item) {
		return item.getAddtime();
	}
}
