package com.rd.wdb.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.rd.wdb.BuildConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks, formats and the interest calculator that the screens share. */
public class AppTools {

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void debug(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkStringNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 6 to 16 letters, digits or underscores, not all digits. */
	public static boolean checkPwd(String pwd) {
		return pwd != null && pwd.matches("\\w{6,16}") && !pwd.matches("\\d+");
	}

	/** 4 to 15 letters, digits, underscores or Chinese characters, beginning with a letter or a Chinese character. */
	public static boolean checkUserName(String name) {
		return name != null && name.matches("[a-zA-Z\\u4e00-\\u9fa5][\\w\\u4e00-\\u9fa5]{3,14}");
	}

	/** A Chinese name of 2 to 5 characters. */
	public static boolean checkRealName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,5}");
	}

	/** 15 digits, or 17 digits and a digit or X. */
	public static boolean checkIdCard(String id) {
		return id != null && id.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** A money amount: digits with at most two decimals. */
	public static boolean checkPoint(String money) {
		return money != null && money.matches("\\d+(\\.\\d{1,2})?");
	}

	/** Makes "12." and ".5" parse as numbers. */
	public static String pointTo0(String money) {
		if (money.startsWith(".")) {
			money = "0" + money;
		}
		if (money.endsWith(".")) {
			money = money + "0";
		}
		return money;
	}

	/** An amount with thousands separators and two decimals. */
	public static String textMoney(String money) {
		try {
			return new DecimalFormat("#,##0.00").format(new BigDecimal(pointTo0(money.trim())));
		} catch (Exception e) {
			return money;
		}
	}

	/**
	 * The earnings of money at apr percent a year over time months, or days when isDay, plus
	 * award. Type 0 repays in equal monthly instalments (等额本息), type 2 pays interest monthly and
	 * the principal at the end, type 3 pays both at the end; by day, interest is simple.
	 */
	public static String calculate(String apr, String time, String money, int type,
			boolean isDay, double award) {
		double rate = Double.valueOf(apr) / 100;
		double principal = Double.valueOf(money);
		int periods = Integer.valueOf(time);
		double interest;
		if (isDay) {
			interest = principal * rate / 360 * periods;
		} else if (type == 0 && rate > 0) {
			double monthRate = rate / 12;
			double pow = Math.pow(1 + monthRate, periods);
			interest = principal * monthRate * pow / (pow - 1) * periods - principal;
		} else {
			interest = principal * rate / 12 * periods;
		}
		return new BigDecimal(interest + award).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Seconds since 1970 as 2015-03-08 14:05. */
	public static String timestampToDate2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
	}

	/** Seconds since 1970 as 2015-03-08. */
	public static String timestampToDate3(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L));
	}

	/** Seconds since 1970 as 2015年. */
	public static String timestampToYear(long time) {
		return new SimpleDateFormat("yyyy年").format(new Date(time * 1000L));
	}
}
