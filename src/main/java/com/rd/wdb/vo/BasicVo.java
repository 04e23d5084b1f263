/*
 * Carries one read-only balance as text, null if unset.
 */
package com.rd.wdb.vo;

/** 账户余额 */
public class BasicVo {
	private String acc_usemoney;

	public String getAcc_usemoney() {
		return acc_usemoney;
	}
}
