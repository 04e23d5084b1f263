/*
 * Adapter that shows each BankParam's name in a list_dialog row. It keeps the caller's list rather
 * than a copy, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.rd.wdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.vo.BankParam;

import java.util.List;

/** The names of a dialog's list: banks, or credit types. */
public class DialogListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<BankParam> listItems;

	public DialogListAdapter(Context context, List<BankParam> listItems) {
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
		// The position serves as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only the name is set on it, so no view holder is
		// kept.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_dialog, null);
		}
		((TextView) convertView.findViewById(R.id.dialog_tv_name)).setText(listItems.get(position).getName());
		return convertView;
	}
}
