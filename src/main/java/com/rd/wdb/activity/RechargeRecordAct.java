/*
 * Fills RecordListAct's paged list with recharge records. Pages come from URL_RECHARGE_RECORD, and
 * rows are read from the reply's "recharge_list" array as WithdrawalRecordParam.
 * WithdrawalRecordAdapter draws them, with status name, amount, remark and time.
 */
package com.rd.wdb.activity;

import android.widget.BaseAdapter;

import com.rd.wdb.R;
import com.rd.wdb.adapter.WithdrawalRecordAdapter;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.WithdrawalRecordParam;

import java.util.List;

/** 充值记录 */
public class RechargeRecordAct extends RecordListAct<WithdrawalRecordParam> {
	@Override
	protected String path() {
		return BaseParam.URL_RECHARGE_RECORD;
	}

	@Override
	protected String listKey() {
		return "recharge_list";
	}

	@Override
	protected Class<WithdrawalRecordParam> rowClass() {
		return WithdrawalRecordParam.class;
	}

	@Override
	protected int title() {
		return R.string.recharge_record;
	}

	@Override
	protected BaseAdapter adapter(List<WithdrawalRecordParam> listItems) {
		return new WithdrawalRecordAdapter(this, listItems);
	}
}
