/*
 * Carries the full project details as read-only values. It is Serializable, and every field is a
 * primitive, a String or a String array, so the whole object can travel in an Intent extra or a
 * Bundle. Unset ints such as status, lave_flow or tender_times read 0, and unset text reads null.
 */
package com.rd.wdb.vo;

import java.io.Serializable;

/** 项目详情 */
public class ProductVo implements Serializable {
	/**
	 * Keeps the stream id stable as fields are added or removed; without it Java derives the id
	 * from the class shape, and older serialized copies would fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String username;
	private String account;
	private String other;
	private String apr;
	private int invest_type;
	private int biao_type;
	private int isday;
	private String time_limit;
	private String time_limit_day;
	private String lowest_account;
	private String min_flow_money;
	private int lave_flow;
	private int is_mb;
	private String award;
	private String award_account;
	private double scale;
	private int status;
	private long lave_time;
	private int tender_times;
	private String content;
	private String[] img_array;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getAccount() {
		return account;
	}

	public String getOther() {
		return other;
	}

	public String getApr() {
		return apr;
	}

	public int getInvest_type() {
		return invest_type;
	}

	public int getBiao_type() {
		return biao_type;
	}

	public int getIsday() {
		return isday;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public String getTime_limit_day() {
		return time_limit_day;
	}

	public String getLowest_account() {
		return lowest_account;
	}

	public String getMin_flow_money() {
		return min_flow_money;
	}

	public int getLave_flow() {
		return lave_flow;
	}

	public int getIs_mb() {
		return is_mb;
	}

	public String getAward() {
		return award;
	}

	public String getAward_account() {
		return award_account;
	}

	public double getScale() {
		return scale;
	}

	public int getStatus() {
		return status;
	}

	public long getLave_time() {
		return lave_time;
	}

	public int getTender_times() {
		return tender_times;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the array itself, so a caller that changes an element changes this object's data
	 * too.
	 */
	public String[] getImg_array() {
		return img_array;
	}
}
