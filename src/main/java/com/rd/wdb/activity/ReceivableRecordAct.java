/*
 * Fills RecordListAct's paged list with receivable records. Pages come from URL_RECEIVABLE, and
 * rows are read from the reply's "collect_list" array as InvestmentRecordParam.
 * InvestmentRecordAdapter draws them, with the interest as each row's detail line.
 */
package com.rd.wdb.activity;

import android.widget.BaseAdapter;

import com.rd.wdb.R;
import com.rd.wdb.adapter.InvestmentRecordAdapter;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.InvestmentRecordParam;

import java.util.List;

/** 待收记录 */
public class ReceivableRecordAct extends RecordListAct<InvestmentRecordParam> {
	@Override
	protected String path() {
		return BaseParam.URL_RECEIVABLE;
	}

	@Override
	protected String listKey() {
		return "collect_list";
	}

	@Override
	protected Class<InvestmentRecordParam> rowClass() {
		return InvestmentRecordParam.class;
	}

	@Override
	protected int title() {
		return R.string.receivable_record;
	}

	@Override
	protected BaseAdapter adapter(List<InvestmentRecordParam> listItems) {
		return new InvestmentRecordAdapter(this, listItems);
	}
}
