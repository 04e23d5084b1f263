package com.rd.wdb.view;

/** Format checks of what the user types. */
public class RegexUtils {

	/** A mainland mobile number: 11 digits beginning with 1. */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
