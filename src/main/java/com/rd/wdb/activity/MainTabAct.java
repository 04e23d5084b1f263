/*
 * Holds the app's four main screens in a TabHost and switches between them from a custom bottom
 * bar of four layouts. onCreate runs the Umeng update call, registers this activity with
 * MyApplication, builds the tabs in setupIntent, selects tab 0 and then binds the bar views and
 * their click listeners in prepareView. A bar click picks a tab index, but every tab except home
 * needs a stored LandParam and opens the login screen without one. The tab-change listener
 * restyles the bar so the current tab is highlighted. Back presses are caught to require a second
 * press within two seconds, and that exit clears the login state.
 */
package com.rd.wdb.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyApplication;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabAct extends TabActivity
{
	private MyApplication myApp;
	private Context context = this;

	private TabHost tabHost;

	private LinearLayout homeLl, assetLl, logLl, accountLl;
	private ImageView homeIv, assetIv, logIv, accountIv;
	private TextView homeTv, assetTv, logTv, accountTv;
	/**
	 * Static, so it is shared by every instance; it is set by the first back press and cleared by
	 * the timer thread.
	 */
	private static Boolean isExit = false;

	/**
	 * Last chosen index; a click that only opens the login screen leaves it unchanged.
	 */
	private int tabHostId = 0;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_tab);

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);//更新版本

		myApp = (MyApplication) getApplication();
		myApp.setMainTab(this);

		setupIntent();

		tabHost.setCurrentTab(0);
		prepareView();

	}

	/*----- setupIntent 设置跳转 -----*/
	private void setupIntent()
	{
		tabHost = this.getTabHost();
		tabHost.setup();

		// Each tab uses one string for both its tag and its indicator, and its content is an
		// activity intent. The order of addTab fixes the indices 0 to 3 that the switch below and
		// MyListener rely on.
		TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.home)).setIndicator(getString(R.string.home))
				.setContent(new Intent(this, FinancingTabAct.class));
		TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.asset_details)).setIndicator(getString(R.string.asset_details))
				.setContent(new Intent(this, AssetDetailsAct.class));
		TabHost.TabSpec tab03 = tabHost.newTabSpec(getString(R.string.money_record)).setIndicator(getString(R.string.money_record))
				.setContent(new Intent(this, RecordTabAct.class));
		TabHost.TabSpec tab04 = tabHost.newTabSpec(getString(R.string.personal_center)).setIndicator(getString(R.string.personal_center))
				.setContent(new Intent(this, PersonalCenterAct.class));

		tabHost.addTab(tab01);
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		tabHost.addTab(tab04);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override public void onTabChanged(String tabId)
			{
				// All four items are reset to their normal style first, so only the current tab
				// keeps the pressed look.
				homeIv.setBackgroundResource(R.drawable.tabbtn_home_style);
				assetIv.setBackgroundResource(R.drawable.tabbtn_assets_style);
				logIv.setBackgroundResource(R.drawable.tabbtn_log_style);
				accountIv.setBackgroundResource(R.drawable.tabbtn_account_style);

				homeTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				assetTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				logTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				accountTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				switch (tabHost.getCurrentTab())
				{
				case 0:
					homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
					homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 1:
					assetIv.setBackgroundResource(R.drawable.tab_asset_pressed);
					assetTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 2:
					logIv.setBackgroundResource(R.drawable.tab_log_pressed);
					logTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 3:
					accountIv.setBackgroundResource(R.drawable.tab_account_pressed);
					accountTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				default:
					break;
				}
			}
		});
	}

	/*----- prepareView 设置点击事件 -----*/
	private void prepareView()
	{
		homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
		assetLl = (LinearLayout) findViewById(R.id.main_ll_asset);
		logLl = (LinearLayout) findViewById(R.id.main_ll_log);
		accountLl = (LinearLayout) findViewById(R.id.main_ll_account);

		homeIv = (ImageView) findViewById(R.id.main_iv_home);
		assetIv = (ImageView) findViewById(R.id.main_iv_asset);
		logIv = (ImageView) findViewById(R.id.main_iv_log);
		accountIv = (ImageView) findViewById(R.id.main_iv_account);

		homeTv = (TextView) findViewById(R.id.main_tv_home);
		assetTv = (TextView) findViewById(R.id.main_tv_asset);
		logTv = (TextView) findViewById(R.id.main_tv_log);
		accountTv = (TextView) findViewById(R.id.main_tv_account);

		// The starting tab is highlighted here directly, because the change listener restyles only
		// on later switches and uses views that are bound in this method.
		homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
		homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));

		homeLl.setOnClickListener(new MyListener());
		assetLl.setOnClickListener(new MyListener());
		logLl.setOnClickListener(new MyListener());
		accountLl.setOnClickListener(new MyListener());
	}

	/*----- exitBy2Click 连续点击退出 -----*/
	private void exitBy2Click()
	{
		// First press sets the flag and a 2000 ms timer clears it; a second press in that window
		// calls closeApp. For example, presses at 0 s and 1.5 s exit, while a second press at 2.5
		// s counts as a new first press. The toast text depends on whether a user is logged in.
		if (!isExit)
		{
			isExit = true;
			if (myApp.getLandParam() != null)
			{
				Toast.makeText(this, getString(R.string.home_exit_login), Toast.LENGTH_SHORT).show();
				// A new Timer is made on every first press. Its task only clears the flag, runs
				// off the UI thread and then cancels the Timer, so its thread ends.
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask()
				{
					@Override public void run()
					{
						isExit = false; // 2秒后取消退出操作
						tExit.cancel();
					}
				}, 2000);
			}
			else
			{
				Toast.makeText(this, getString(R.string.home_exit_soft), Toast.LENGTH_SHORT).show();
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask()
				{
					@Override public void run()
					{
						isExit = false; // 2秒后取消退出操作
						tExit.cancel();
					}
				}, 2000);
			}

		}
		else
		{
			closeApp();
		}
	}

	/*----- closeApp 退出 -----*/
	public void closeApp()
	{
		// The login state is cleared before finishing so it does not outlive this activity.
		myApp.setLandParam(null);
		finish();
	}

	/*----- dispatchKeyEvent 退出-----*/
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean re = false;
		// Only the key-down of Back is consumed; returning true keeps that press from its default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			exitBy2Click(); // 调用双击退出函数
			re = true;
		}
		else
		{
			re = super.dispatchKeyEvent(event);
		}
		return re;
	}

	/*----- 点击事件监听器-----*/
	private class MyListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.main_ll_home:
				tabHostId = 0;
				break;

			case R.id.main_ll_asset:

				if (myApp.getLandParam() == null)
				{
					Intent intent = new Intent();
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				}
				else
				{
					tabHostId = 1;
				}
				break;

			case R.id.main_ll_log:

				if (myApp.getLandParam() == null)
				{
					Intent intent = new Intent();
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				}
				else
				{
					tabHostId = 2;
				}
				break;

			case R.id.main_ll_account:

				if (myApp.getLandParam() == null)
				{
					Intent intent = new Intent();
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				}
				else
				{
					tabHostId = 3;
				}
				break;
			default:
				break;
			}
			// Runs for every click. When the login screen was opened instead, it reselects the
			// previous index, so the tab does not change.
			tabHost.setCurrentTab(tabHostId);
		}
	}
}
