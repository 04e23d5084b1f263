/*
 * The plain reply shape: a result code and message, both read-only text.
 */
package com.rd.wdb.vo;

/** 通用应答 */
public class CommonParam {
	private String res_code;
	private String res_msg;

	public String getRes_code() {
		return res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}
}
