/*
 * Read-only card row; bank_account is text, so a long digit string keeps leading zeros and is
 * never rounded.
 */
package com.rd.wdb.vo;

/** 用户的一张银行卡 */
public class BankListParam {
	private String id;
	private String bank_name;
	private String bank_account;
	private String memo;

	public String getId() {
		return id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_account() {
		return bank_account;
	}

	public String getMemo() {
		return memo;
	}
}
