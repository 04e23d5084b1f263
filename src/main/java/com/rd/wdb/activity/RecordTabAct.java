/*
 * Shows six record screens as tabs under one title bar, and lets the user pick among them from a
 * drop-down popup list rather than from tab buttons. onCreate builds the popup and its row list
 * before the tabs, because the title text, row highlighting and tab switching all read from the
 * same listItems. Rows and tabs are matched by index: row i opens tab i, and its info text becomes
 * the title. tabHostId keeps the index last picked in the popup, and every click on the bar or on
 * the finish text switches the tab back to it.
 */
package com.rd.wdb.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.adapter.PopupRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordTabAct extends TabActivity {
	private TextView title; // 顶部导航条文字
	private TextView finishTv; // 完成按钮
	private RelativeLayout bgLl; // 背景
	private ImageView smallBtn; // 顶部向下小箭头按钮
	private LinearLayout record; // 点击向下 弹出 的那个按钮和 底部 箭头 的那一块地方

	private PopupWindow pwMyPopWindow; // 弹出窗口组件
	private TabHost tabHost;
	/**
	 * One map per popup row, with the keys info (label), icons (drawable id) and status ("1"
	 * selected, "0" not); its order must match the tab order in setupIntent.
	 */
	private List<Map<String, Object>> listItems;
	private PopupRecordAdapter listViewAdapter;
	private ListView listView; // listview的组件
	private View layout; // layout控件
	/**
	 * Row icons in tab order; the length of this array sets how many rows getListItems builds.
	 */
	private Integer[] icons = { R.drawable.log_pup_fund,
			R.drawable.log_pup_invest, R.drawable.log_pup_refund,
			R.drawable.log_pup_repayment, R.drawable.log_pup_rechage,
			R.drawable.log_pup_withdraw };
	/**
	 * Index of the tab last chosen from the popup, starting at the first tab.
	 */
	private int tabHostId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_tab);
		initView();
		// This must run before the next three lines, since it creates listItems and
		// listViewAdapter, which they use.
		initPopupWindow();
		title.setTextColor(Color.WHITE);
		title.setText((String) listItems.get(0).get("info"));
		// Highlights the first row to match the first tab, which setupIntent selects.
		changePopItem(0);
		setupIntent();
	}

	/**
	 * Adds six tabs, each showing its own activity, in a fixed order; their positions 0 to 5 must
	 * line up with the rows of listItems.
	 */
	private void setupIntent() {
		tabHost = getTabHost();
		tabHost.setup();

		TabHost.TabSpec tab0 = tabHost
				.newTabSpec(getString(R.string.money_water))
				.setIndicator(getString(R.string.money_water))
				.setContent(new Intent(this, WaterMoneyAct.class));

		TabHost.TabSpec tab1 = tabHost
				.newTabSpec(getString(R.string.investment_record))
				.setIndicator(getString(R.string.investment_record))
				.setContent(new Intent(this, InvestmentRecordAct.class));

		TabHost.TabSpec tab2 = tabHost
				.newTabSpec(getString(R.string.receivable_record))
				.setIndicator(getString(R.string.receivable_record))
				.setContent(new Intent(this, ReceivableRecordAct.class));

		TabHost.TabSpec tab3 = tabHost
				.newTabSpec(getString(R.string.record_refund))
				.setIndicator(getString(R.string.record_refund))
				.setContent(new Intent(this, RecordRefundAct.class));

		TabHost.TabSpec tab4 = tabHost
				.newTabSpec(getString(R.string.recharge_record))
				.setIndicator(getString(R.string.recharge_record))
				.setContent(new Intent(this, RechargeRecordAct.class));

		TabHost.TabSpec tab5 = tabHost
				.newTabSpec(getString(R.string.withdrawal_record))
				.setIndicator(getString(R.string.withdrawal_record))
				.setContent(new Intent(this, WithdrawalRecordAct.class));

		tabHost.addTab(tab0);
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		tabHost.addTab(tab5);

		// The title follows the current tab's index rather than tabId, so it shows the popup row
		// label.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				title.setText((String) listItems
						.get(tabHost.getCurrentTab()).get("info"));
			}
		});

		tabHost.setCurrentTab(0); // 初始化显示第一个tab
	}

	// 初始化布局
	private void initView() {
		bgLl = (RelativeLayout) this.findViewById(R.id.include_rl_bar);
		title = (TextView) this.findViewById(R.id.include_tv_title);
		smallBtn = (ImageView) this.findViewById(R.id.include_iv_btn);
		record = (LinearLayout) this.findViewById(R.id.include_ll_record);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		smallBtn.setVisibility(View.VISIBLE);
		record.setOnClickListener(new MyListener()); // 箭头按钮和tab导航上的文字 点击 事件
	}

	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the content of the PopupWindow built below.
		layout = inflater.inflate(R.layout.act_popup_record, null);

		finishTv = (TextView) layout.findViewById(R.id.popup_tv_finish);
		// One MyListener class serves both the bar and the finish text, and it tells them apart by
		// view id.
		finishTv.setOnClickListener(new MyListener());

		listView = (ListView) layout.findViewById(R.id.listview);
		listItems = getListItems();
		listViewAdapter = new PopupRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The tapped row is marked first; the posted runnable then runs later on the UI
				// thread, records the position in tabHostId, switches to that tab and closes the
				// popup.
				changePopItem(position);
				listView.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Sleeps on the UI thread, so the tab switch and the dismissal come
							// 300 ms later.
							Thread.sleep(300);
							tabHostId = position;
							tabHost.setCurrentTab(tabHostId);
							pwMyPopWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		});

		// 创建PopupWindow对象，指定宽度和高度
		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a touch outside the window
		// dismiss it.
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_black));
		pwMyPopWindow.setWidth(LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Builds one row per icon and takes the label at the same index from the log_record string
	 * array, so that array needs at least as many entries as icons; every row starts unselected.
	 */
	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icons.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", getResources().getStringArray(R.array.log_record)[i]);
			map.put("icons", icons[i]);
			map.put("status", "0"); // 设置默认值为不选中
			listItems.add(map);
		}
		return listItems;
	}

	/**
	 * Sets status "1" on the row at position and "0" on all others, so at most one row is
	 * selected; a position outside the list leaves none selected. Example: position 2 marks only
	 * the third row.
	 */
	private void changePopItem(int position) {
		for (int i = 0; i < listItems.size(); i++) {
			if (i == position) {
				listItems.get(i).put("status", "1");
			} else {
				listItems.get(i).put("status", "0");
			}
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a move gesture that reaches this activity closes the popup; in every case the event
		// still goes to the superclass.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}

	// 监听者
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.include_ll_record: // 底部箭头 和 文字的点击事件 （下拉）
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					// Opens the popup anchored just below the bar area.
					pwMyPopWindow.showAsDropDown(record);
				}
				break;
			case R.id.popup_tv_finish: // 隐藏弹出框
				// The arrow image is reset only when the popup is closed with the finish text.
				smallBtn.setBackgroundResource(R.drawable.log_bar_arrow_down);
				pwMyPopWindow.dismiss();
				break;
			}
			// After either case the tab is set back to tabHostId, so opening or closing the popup
			// never leaves a different tab selected.
			tabHost.setCurrentTab(tabHostId);
		}
	}
}
