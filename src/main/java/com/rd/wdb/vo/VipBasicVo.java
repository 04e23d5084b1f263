/*
 * Read-only VIP profile; use_money is text, and vip_status is an int reading 0 when unset, the
 * same type as RealInfoParam's vip_status.
 */
package com.rd.wdb.vo;

/** VIP认证资料 */
public class VipBasicVo {
	private String username;
	private String realname;
	private String email;
	private String use_money;
	private int vip_status;

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getEmail() {
		return email;
	}

	public String getUse_money() {
		return use_money;
	}

	public int getVip_status() {
		return vip_status;
	}
}
