/*
 * Specialises RecordListAct for repayment records by handing it the request path, a list key, the
 * row type, the title resource and an adapter built over the loaded rows.
 */
package com.rd.wdb.activity;

import android.widget.BaseAdapter;

import com.rd.wdb.R;
import com.rd.wdb.adapter.InvestmentRecordAdapter;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.InvestmentRecordParam;

import java.util.List;

/** 回款记录 */
public class RecordRefundAct extends RecordListAct<InvestmentRecordParam> {
	@Override
	protected String path() {
		return BaseParam.URL_REFUND;
	}

	@Override
	protected String listKey() {
		return "repay_list";
	}

	@Override
	protected Class<InvestmentRecordParam> rowClass() {
		// The class must match the type argument, since adapter() receives a list of
		// InvestmentRecordParam rows.
		return InvestmentRecordParam.class;
	}

	@Override
	protected int title() {
		return R.string.record_refund;
	}

	@Override
	protected BaseAdapter adapter(List<InvestmentRecordParam> listItems) {
		return new InvestmentRecordAdapter(this, listItems);
	}
}
