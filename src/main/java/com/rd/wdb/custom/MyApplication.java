/*
 * Builds the Volley request queue and fills BaseParam's screen width and version name when the
 * process starts, then holds the login and main tab host for the screens. Setting the login also
 * keeps BaseParam.USER_NAME in step with it.
 */
package com.rd.wdb.custom;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rd.wdb.activity.MainTabAct;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.LandParam;

/**
 * Holds the login (a null LandParam means logged out), the main tab host and the request queue.
 */
public class MyApplication extends Application {
	/**
	 * Static so HttpApi can reach it through getRequestQueue without a Context; it is null until
	 * onCreate has run.
	 */
	private static RequestQueue requestQueue;
	private LandParam landParam;
	private MainTabAct mainTab;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
		BaseParam.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		try {
			BaseParam.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
		BaseParam.USER_NAME = landParam == null ? "" : landParam.getUsername();
	}

	public MainTabAct getMainTab() {
		return mainTab;
	}

	public void setMainTab(MainTabAct mainTab) {
		this.mainTab = mainTab;
	}
}
