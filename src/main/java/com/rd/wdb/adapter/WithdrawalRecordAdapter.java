package com.rd.wdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.WithdrawalRecordParam;

import java.util.List;

/** 提现、充值记录的行 */
public class WithdrawalRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<WithdrawalRecordParam> listItems;

	public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordParam> listItems) {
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
		WithdrawalRecordParam item = listItems.get(position);
		listItemView.title.setText(item.getStatus_name());
		listItemView.money.setText(AppTools.textMoney(item.getAccount()) + "元");
		listItemView.info.setText(item.getRemark());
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
