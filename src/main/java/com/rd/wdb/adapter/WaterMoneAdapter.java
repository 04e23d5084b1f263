/*
 * Maps a WaterMoneyParam onto RecordAdapter's row: the type name as the title, money as the
 * amount, the use_money balance formatted by AppTools.textMoney as the detail line, and addtime as
 * the time.
 */
package com.rd.wdb.adapter;

import android.content.Context;

import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.WaterMoneyParam;

import java.util.List;

/** 资金流水的行 */
public class WaterMoneAdapter extends RecordAdapter<WaterMoneyParam> {

	public WaterMoneAdapter(Context context, List<WaterMoneyParam> listItems) {
		super(context, listItems);
	}

	@Override
	protected String title(WaterMoneyParam item) {
		return item.getType_name();
	}

	@Override
	protected String money(WaterMoneyParam item) {
		return item.getMoney();
	}

	@Override
	protected String info(WaterMoneyParam item) {
		return "余额 " + AppTools.textMoney(item.getUse_money()) + "元";
	}

	@Override
	protected long time(WaterMoneyParam item) {
		return item.getAddtime();
	}
}
