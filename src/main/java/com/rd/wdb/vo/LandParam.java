/*
 * The login reply: the result code and message plus the user and token fields. Only the two tokens
 * have setters, so they can be replaced on an object already held while uid and username keep
 * their first values.
 */
package com.rd.wdb.vo;

/** 登录结果 */
public class LandParam {
	private String res_code;
	private String res_msg;
	private String uid;
	private String username;
	private String oauth_token;
	private String refresh_token;

	public String getRes_code() {
		return res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
}
