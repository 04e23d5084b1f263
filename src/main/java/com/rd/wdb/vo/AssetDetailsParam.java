/*
 * Holds the account summary as read-only values: only getters exist, so each field keeps whatever
 * fills the object from outside, or null if never set. The amounts and both counts are all text,
 * not numbers.
 */
package com.rd.wdb.vo;

/** 我的资产 */
public class AssetDetailsParam {
	private String acc_total;
	private String acc_usemoney;
	private String acc_nousemoney;
	private String acc_collection;
	private String acc_yesinterest;
	private String acc_awardtotal;
	private String had_repay_count;
	private String has_collect_count;

	public String getAcc_total() {
		return acc_total;
	}

	public String getAcc_usemoney() {
		return acc_usemoney;
	}

	public String getAcc_nousemoney() {
		return acc_nousemoney;
	}

	public String getAcc_collection() {
		return acc_collection;
	}

	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}

	public String getAcc_awardtotal() {
		return acc_awardtotal;
	}

	public String getHad_repay_count() {
		return had_repay_count;
	}

	public String getHas_collect_count() {
		return has_collect_count;
	}
}
