/*
 * Base for record list adapters. Subclasses pick the title, amount, detail text and time from each
 * item, and getView lays them onto a list_record row. The amount always goes through
 * AppTools.textMoney with "元" appended, and the time through AppTools.timestampToDate2. The
 * adapter keeps the caller's list, so a screen that refills that list and calls
 * notifyDataSetChanged sees the new rows.
 */
package com.rd.wdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;

import java.util.List;

/** Rows of the user's records on list_record: a title, an amount, a line of detail and a time. */
public abstract class RecordAdapter<T> extends BaseAdapter {
	private LayoutInflater listContainer;
	/**
	 * This is the caller's own list, not a copy.
	 */
	private List<T> listItems;

	public RecordAdapter(Context context, List<T> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	protected abstract String title(T item);

	protected abstract String money(T item);

	protected abstract String info(T item);

	/** Seconds since 1970. */
	protected abstract long time(T item);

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
		// A new row is inflated once and its four text views cached in a tag holder. A reused row
		// takes the holder back from its tag.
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
		T item = listItems.get(position);
		listItemView.title.setText(title(item));
		// Subclasses return the raw amount string; formatting and the unit are added only here.
		listItemView.money.setText(AppTools.textMoney(money(item)) + "元");
		listItemView.info.setText(info(item));
		listItemView.time.setText(AppTools.timestampToDate2(time(item)));
		return convertView;
	}

	/**
	 * Holds the row's four text views, kept as the row's tag.
	 */
	public final class ListItemView {
		public TextView title;
		public TextView money;
		public TextView info;
		public TextView time;
	}
}
