/*
 * Read-only row; status_name is text rather than a numeric status like other rows, unset text
 * reads null, and addtime is a long.
 */
package com.rd.wdb.vo;

/** 提现、充值记录的一行 */
public class WithdrawalRecordParam {
	private String account;
	private String status_name;
	private String remark;
	private long addtime;

	public String getAccount() {
		return account;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getRemark() {
		return remark;
	}

	public long getAddtime() {
		return addtime;
	}
}
