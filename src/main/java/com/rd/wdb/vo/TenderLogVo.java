/*
 * Read-only bid row; money and tender_account are text, and addtime is a long like the other rows'
 * timestamps.
 */
package com.rd.wdb.vo;

/** 一笔投标 */
public class TenderLogVo {
	private String username;
	private String money;
	private String tender_account;
	private long addtime;

	public String getUsername() {
		return username;
	}

	public String getMoney() {
		return money;
	}

	public String getTender_account() {
		return tender_account;
	}

	public long getAddtime() {
		return addtime;
	}
}
