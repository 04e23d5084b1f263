package com.rd.wdb.vo;

import android.app.Activity;

import com.rd.wdb.R;

/**
 * Shared constants and state: the server's address and paths, intent keys, and values that
 * several screens read.
 */
public class BaseParam {
	/** The server's base address; the "wdb.url" system property points it elsewhere. */
	public static String URL = System.getProperty("wdb.url", "http://127.0.0.1:8080/");

	// 用户
	public static final String URL_LAND = "user/login.html";
	/**
	 * HttpApi joins these paths to URL on each request, so reassigning URL redirects every one of
	 * them.
	 */
	public static final String URL_REFRESH_TOKEN = "user/refreshtoken.html";
	public static final String URL_PHONE_CODE = "user/phonecode.html";
	public static final String URL_CHECK_REGISTER_CODE = "user/checkphonecode.html";
	public static final String URL_REGISTER = "user/register.html";
	public static final String URL_GET_PWD = "user/getpwd.html";
	public static final String URL_REAL_INFO = "user/realinfo.html";
	public static final String URL_ADD_REAL_INFO = "user/addrealinfo.html";
	// 项目
	public static final String URL_INVEST_LIST = "invest/list.html";
	public static final String URL_INVEST_COMPLETEINVEST = "invest/completeinvest.html";
	public static final String URL_INVEST_INFO = "invest/info.html";
	// 账户与记录
	public static final String URL_BASIC = "account/basic.html";
	public static final String URL_INVESTMENTRECORD = "account/investlist.html";
	public static final String URL_RECEIVABLE = "account/collectlist.html";
	public static final String URL_REFUND = "account/repaylist.html";
	public static final String URL_RECHARGE_RECORD = "account/rechargelist.html";
	public static final String URL_WITHDRAWAL = "account/cashlist.html";
	public static final String URL_WATER = "account/cashlog.html";
	public static final String URL_INVEST_TONEWCASH = "account/newcash.html";
	// 银行卡
	public static final String URL_INIT_ADD_BANK = "bank/init.html";
	public static final String URL_ADD_BANK = "bank/add.html";
	public static final String URL_BANK_LIST = "bank/list.html";
	public static final String URL_DEL_BANK = "bank/del.html";
	// 借款与其他
	public static final String URL_COMMON_BORROW_TYPE = "common/borrowtype.html";
	public static final String URL_INVEST_LIMIT_BORROW = "borrow/limitapp.html";
	public static final String URL_APPLY_RECORD = "borrow/limitlist.html";
	public static final String URL_FEEDBACK = "common/feedback.html";
	public static final String VIP_KEFULIST = "vip/kefulist.html";
	// 网页
	public static final String VIP_IDENTIFICATION = "webview/vip.html";
	/**
	 * Bare paths like the API ones, unlike the WEB_TERMS values below, so a caller must prepend
	 * URL itself.
	 */
	public static final String WEB_ADD_REAL_INFO = "webview/realname.html";
	public static final String INVEST_TORECHARGE = "webview/recharge.html";
	/**
	 * These already contain URL as it stood when the class loaded, so a later assignment to URL
	 * leaves them on the first address.
	 */
	public static final String WEB_TERMS_SERVICE = URL + "webview/terms_service.html";
	public static final String WEB_TERMS_PRIVACY = URL + "webview/terms_privacy.html";
	public static final String WEB_VIP_PRIVACY = URL + "webview/vip_privacy.html";

	/** With true, screens read the bundled asset files instead of the server's replies. */
	public static boolean localData = false;

	// intent
	public static final String ACT_INTENT_PARAM_LIST = "list";
	public static final String ACT_INTENT_PARAM_PRODUCT = "product";
	public static final String ACT_INTENT_PARAM_PRODUCTID = "productId";
	public static final String ACT_INTENT_PARAM_TYPE = "type";
	public static final String ACT_INTENT_PARAM_USERNAME = "username";
	public static final String ACT_INTENT_PARAM_PWD = "pwd";
	/**
	 * RegisterAct finishes with this result code for LoginAct, as the registration test checks.
	 */
	public static final int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 1;
	public static final int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 2;

	/**
	 * Screen width in pixels, set by MyApplication.onCreate; 0 before that.
	 */
	public static int mWinwidth;
	/**
	 * Stays empty if the package lookup in MyApplication.onCreate fails.
	 */
	public static String versionName = "";
	/**
	 * MyApplication.setLandParam keeps this equal to the logged-in username, or empty when logged
	 * out.
	 */
	public static String USER_NAME = "";
	/**
	 * Null by default; RealInfoParam.setName_status can change the held object in place.
	 */
	public static RealInfoParam REALINFOPARAM;
	/** The open withdrawal screen, closed by PayPasswordAct once the withdrawal is made. */
	public static Activity WITHDRAWALACT;
	/** Pictures by application status 1..n, beside R.array.state_apply_record. */
	public static final int[] apply_status_pic = { R.drawable.apply_state_raise,
			R.drawable.apply_state_verify, R.drawable.apply_state_fail };
}
