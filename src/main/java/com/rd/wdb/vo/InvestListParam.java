package com.rd.wdb.vo;

/** 投资列表的一行 */
public class InvestListParam {
	private String id;
	private String title;
	private String account;
	private String apr;
	private int biao_type;
	private String isday;
	private String time_limit;
	private String time_limit_day;
	private String award;
	private String scale;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public String getApr() {
		return apr;
	}

	public int getBiao_type() {
		return biao_type;
	}

	public String getIsday() {
		return isday;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public String getAward() {
		return award;
	}

	public String getScale() {
		return scale;
	}
}
