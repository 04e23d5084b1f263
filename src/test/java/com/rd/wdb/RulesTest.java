/*
 * Checks helpers that need no screen: AppTools.calculate for each repayment way, the input
 * validators and money formatting, RegexUtils.checkMobile, and HttpApi.setWebUrl. The expected
 * values are the figures the screen tests rely on, such as the calculator's interest.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.view.RegexUtils;
import com.rd.wdb.vo.BaseParam;

import java.util.Arrays;

import org.junit.Test;

/** The rules that the screens rest on: earnings by repayment way, input checks, web page URLs. */
public class RulesTest extends AppTest {

	/**
	 * 10000 at 10.5% for 6 months is 525 simple interest; the first call gives 100 more, and it
	 * differs from the second in the way argument (3 against 2) and the last argument (100 against
	 * 0).
	 */
	@Test
	public void earningsFollowTheRepaymentWay() {
		// 到期还本付息 and 每月还息到期还本: simple interest over the months, plus the award.
		assertEquals("625.00", AppTools.calculate("10.50", "6", "10000", 3, false, 100));
		assertEquals("525.00", AppTools.calculate("10.50", "6", "10000", 2, false, 0));
		// 等额本息: equal monthly instalments.
		assertEquals("463.91", AppTools.calculate("11.00", "9", "10000", 0, false, 0));
		// By day, simple interest over a 360-day year.
		assertEquals("81.67", AppTools.calculate("9.80", "30", "10000", 0, true, 0));
	}

	@Test
	public void inputChecks() {
		// checkPwd takes six letters and digits but refuses all digits, five characters and
		// seventeen characters.
		assertTrue(AppTools.checkPwd("abc123"));
		assertFalse(AppTools.checkPwd("123456"));
		assertFalse(AppTools.checkPwd("abc12"));
		assertFalse(AppTools.checkPwd("abcdefghij1234567"));
		// checkUserName refuses three characters and a leading digit.
		assertTrue(AppTools.checkUserName("张三丰a"));
		assertFalse(AppTools.checkUserName("abc"));
		assertFalse(AppTools.checkUserName("1abcd"));
		assertTrue(AppTools.checkRealName("欧阳娜娜"));
		assertFalse(AppTools.checkRealName("Li Na"));
		// An 18-character number ending in X and a 15-digit number both pass; 16 digits fail.
		assertTrue(AppTools.checkIdCard("11010119900101123X"));
		assertTrue(AppTools.checkIdCard("110101900101123"));
		assertFalse(AppTools.checkIdCard("1101011990010112"));
		// checkPoint allows at most two decimals and plain digits only, so exponent notation
		// fails.
		assertTrue(AppTools.checkPoint("12.34"));
		assertFalse(AppTools.checkPoint("12.345"));
		assertFalse(AppTools.checkPoint("1e3"));
		// pointTo0 adds the missing leading zero; textMoney groups thousands and pads to two
		// decimals.
		assertEquals("0.5", AppTools.pointTo0(".5"));
		assertEquals("1,234,567.50", AppTools.textMoney("1234567.5"));
		// A mobile number must have 11 digits and start with 1.
		assertTrue(RegexUtils.checkMobile("13800138000"));
		assertFalse(RegexUtils.checkMobile("23800138000"));
		assertFalse(RegexUtils.checkMobile("1380013800"));
	}

	@Test
	public void webUrlEncodesPairsAndEmptyValues() {
		// setWebUrl appends the pairs in order to BaseParam.URL plus the path; a null value gives
		// an empty money=, and the remark is form-encoded as UTF-8, with the space as + and & as
		// %26.
		assertEquals(BaseParam.URL + "webview/toinvest.html?uid=7&money=&remark=%E5%A4%87+%26", HttpApi.setWebUrl(
				"webview/toinvest.html", Arrays.asList("uid", "money", "remark"), Arrays.asList("7", null, "备 &")));
	}
}
