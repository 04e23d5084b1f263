/*
 * Specialises RecordListAct for credit-limit application records by handing it the request path, a
 * list key, the row type, the title resource and an adapter built over the loaded rows.
 */
package com.rd.wdb.activity.center;

import android.widget.BaseAdapter;

import com.rd.wdb.R;
import com.rd.wdb.activity.RecordListAct;
import com.rd.wdb.adapter.ApplyRecordAdapter;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.BorrowingRecordParam;

import java.util.List;

/** 额度申请记录 */
public class ApplyRecordAct extends RecordListAct<BorrowingRecordParam> {
	@Override
	protected String path() {
		return BaseParam.URL_APPLY_RECORD;
	}

	@Override
	protected String listKey() {
		return "apply_list";
	}

	@Override
	protected Class<BorrowingRecordParam> rowClass() {
		// The class must match the type argument BorrowingRecordParam, since adapter() receives a
		// list of that type.
		return BorrowingRecordParam.class;
	}

	@Override
	protected int title() {
		return R.string.apply_record;
	}

	@Override
	protected BaseAdapter adapter(List<BorrowingRecordParam> listItems) {
		return new ApplyRecordAdapter(this, listItems);
	}
}
