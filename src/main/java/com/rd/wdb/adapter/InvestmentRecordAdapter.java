/*
 * Maps an InvestmentRecordParam onto RecordAdapter's row: the title, the account as the amount,
 * the interest formatted by AppTools.textMoney as the detail line, and addtime as the time.
 */
package com.rd.wdb.adapter;

import android.content.Context;

import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.InvestmentRecordParam;

import java.util.List;

/** 投资、待收、回款记录的行 */
public class InvestmentRecordAdapter extends RecordAdapter<InvestmentRecordParam> {

	public InvestmentRecordAdapter(Context context, List<InvestmentRecordParam> listItems) {
		super(context, listItems);
	}

	@Override
	protected String title(InvestmentRecordParam item) {
		return item.getTitle();
	}

	@Override
	protected String money(InvestmentRecordParam item) {
		return item.getAccount();
	}

	@Override
	protected String info(InvestmentRecordParam item) {
		return "利息 " + AppTools.textMoney(item.getInterest()) + "元";
	}

	@Override
	protected long time(InvestmentRecordParam item) {
		return item.getAddtime();
	}
}
