/*
 * Hosts FinancingAct and FinancingSucceAct as the two tabs of a TabHost, with two title TextViews
 * acting as the tab buttons. A title click stores the chosen index in tabHostId and switches the
 * tab. The tab-change listener then styles the current title in the maintab colour at size 22 and
 * the other in white at size 18. prepareView must run before setupIntent, because the listener it
 * registers uses both title views.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.wdb.R;

public class FinancingTabAct extends TabActivity {
	// 基本
	private TabHost tabHost;
	/**
	 * Last tab chosen from a title click. A click on any other view keeps the previous index.
	 */
	private int tabHostId = 0;

	// 标题相关
	private RelativeLayout bgLl;
	private TextView financing;
	private TextView financingSuccess;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_tab);
		prepareView();
		setupIntent();
		// The listener is added after both tabs, so it does not fire for the first tab. This line
		// colours that starting title by hand, and sizes are left as laid out until the first
		// change.
		financing.setTextColor(getResources().getColor(
				R.color.tab_color_maintab));
	}

	private void setupIntent() {
		tabHost = getTabHost();
		tabHost.setup();

		// The localized title strings serve as both tag and indicator. Each tab's content is an
		// Intent that starts the list activity inside the tab.
		TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.financing))
				.setIndicator(getString(R.string.financing))
				.setContent(new Intent(this, FinancingAct.class));
		TabHost.TabSpec tab02 = tabHost
				.newTabSpec(getString(R.string.financing_succe))
				.setIndicator(getString(R.string.financing_succe))
				.setContent(new Intent(this, FinancingSucceAct.class));

		tabHost.addTab(tab01);
		tabHost.addTab(tab02);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTabChanged(String tabId) {
				// Styling follows the current index, not the tabId string, so index 0 is always
				// FinancingAct and index 1 is FinancingSucceAct.
				switch (tabHost.getCurrentTab()) {
				case 0:
					financing.setTextColor(getResources().getColor(
							R.color.tab_color_maintab));
					financingSuccess.setTextColor(Color.WHITE);
					financing.setTextSize(22);
					financingSuccess.setTextSize(18);
					break;

				case 1:
					financingSuccess.setTextColor(getResources().getColor(
							R.color.tab_color_maintab));
					financing.setTextColor(Color.WHITE);
					financingSuccess.setTextSize(22);
					financing.setTextSize(18);
					break;

				default:
					break;
				}

			}
		});

	}

	private void prepareView() {
		// 标题栏相关
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		financing = (TextView) findViewById(R.id.password_change_tab_btn01);
		financingSuccess = (TextView) findViewById(R.id.password_change_tab_btn02);

		bgLl.setBackgroundResource(R.drawable.bar_bg);

		financing.setOnClickListener(new MyListener());
		financingSuccess.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_change_tab_btn01:
				tabHostId = 0;
				break;

			case R.id.password_change_tab_btn02:
				tabHostId = 1;
				break;
			default:
				break;
			}
			// Setting the tab that is already current does not fire the change listener, so
			// clicking the selected title changes nothing.
			tabHost.setCurrentTab(tabHostId);

		}

	}

}
