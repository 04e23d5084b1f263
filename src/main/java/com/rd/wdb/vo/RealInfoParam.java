/*
 * Identity fields are text; the four statuses are ints that read 0 when unset. name_status alone
 * has a setter, so it can change on an object already held, such as the one
 * BaseParam.REALINFOPARAM points to, while the other fields keep their values.
 */
package com.rd.wdb.vo;

/** 实名、手机、邮箱、VIP状态 */
public class RealInfoParam {
	private String realname;
	private String card_id;
	private String phone;
	private String email;
	private int name_status;
	private int phone_status;
	private int email_status;
	private int vip_status;

	public String getRealname() {
		return realname;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public int getName_status() {
		return name_status;
	}

	public void setName_status(int name_status) {
		this.name_status = name_status;
	}

	public int getPhone_status() {
		return phone_status;
	}

	public int getEmail_status() {
		return email_status;
	}

	public int getVip_status() {
		return vip_status;
	}
}
