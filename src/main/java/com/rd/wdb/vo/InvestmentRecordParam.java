/*
 * Read-only row; addtime is a long, the type that AppTools' timestamp formatters take as seconds
 * since 1970.
 */
package com.rd.wdb.vo;

/** 投资、待收、回款记录的一行 */
public class InvestmentRecordParam {
	private String title;
	private String account;
	private String interest;
	private long addtime;

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public String getInterest() {
		return interest;
	}

	public long getAddtime() {
		return addtime;
	}
}
