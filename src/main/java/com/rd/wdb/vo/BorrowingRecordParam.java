/*
 * One read-only row; isday is an int reading 0 when unset, while the time fields, verify_time and
 * status are text. Using status as an index into BaseParam.apply_status_pic therefore needs a
 * parse first.
 */
package com.rd.wdb.vo;

/** 额度申请记录的一行 */
public class BorrowingRecordParam {
	private String title;
	private String account;
	private String apr;
	private String scale;
	private String riskreserve;
	private int isday;
	private String time_limit;
	private String time_limit_day;
	private String status;
	private String verify_time;

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public String getApr() {
		return apr;
	}

	public String getScale() {
		return scale;
	}

	public String getRiskreserve() {
		return riskreserve;
	}

	public int getIsday() {
		return isday;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public String getStatus() {
		return status;
	}

	public String getVerify_time() {
		return verify_time;
	}
}
