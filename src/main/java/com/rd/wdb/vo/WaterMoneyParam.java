/*
 * Read-only row; money and use_money are text and addtime is a long, so the reader parses and
 * formats them.
 */
package com.rd.wdb.vo;

/** 资金流水的一行 */
public class WaterMoneyParam {
	private String type_name;
	private String money;
	private String use_money;
	private long addtime;

	public String getType_name() {
		return type_name;
	}

	public String getMoney() {
		return money;
	}

	public String getUse_money() {
		return use_money;
	}

	public long getAddtime() {
		return addtime;
	}
}
