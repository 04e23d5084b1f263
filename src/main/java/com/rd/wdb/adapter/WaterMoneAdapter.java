package com.rd.wdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.WaterMoneyParam;

import java.util.List;

/** 资金流水的行 */
public class WaterMoneAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<WaterMoneyParam> listItems;

	public WaterMoneAdapter(Context context, List<WaterMoneyParam> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_record, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.record_tv_title);
			listItemView.money = (TextView) convertView.findViewById(R.id.record_tv_money);
			listItemView.info = (TextView) convertView.findViewById(R.id.record_tv_info);
			listItemView.time = (TextView) convertView.findViewById(R.id.record_tv_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		WaterMoneyParam item = listItems.get(position);
		listItemView.title.setText(item.getType_name());
		listItemView.money.setText(AppTools.textMoney(item.getMoney()) + "元");
		listItemView.info.setText("余额 " + AppTools.textMoney(item.getUse_money()) + "元");
		listItemView.time.setText(AppTools.timestampToDate2(item.getAddtime()));
		return convertView;
	}

	public final class ListItemView {
		public TextView title;
		public TextView money;
		public TextView info;
		public TextView time;
	}
}
