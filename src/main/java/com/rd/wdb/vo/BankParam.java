/*
 * A read-only id and name pair, both text, null if unset.
 */
package com.rd.wdb.vo;

/** 银行或借款类型 */
public class BankParam {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
