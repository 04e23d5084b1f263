/*
 * Adapter that draws each map in the caller's list as a list_popup_record row. A new row gets a
 * ListItemView holder stored as its tag, so reused rows skip findViewById. The holder also keeps
 * the views for the icon, the text and the check mark.
 */
package com.rd.wdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.wdb.R;

import java.util.List;
import java.util.Map;

/** RecordTabAct's popup rows: the "icons" drawable, the "info" text, a mark where "status" is "1". */
public class PopupRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;

	public PopupRecordAdapter(Context context, List<Map<String, Object>> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_popup_record, null);
			listItemView.icon = (ImageView) convertView.findViewById(R.id.popup_iv_icon);
			listItemView.info = (TextView) convertView.findViewById(R.id.popup_tv_info);
			listItemView.check = (ImageView) convertView.findViewById(R.id.popup_iv_check);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Map<String, Object> item = listItems.get(position);
		// "icons" must hold an Integer drawable id. A missing key gives null, and the unboxing
		// then throws.
		listItemView.icon.setBackgroundResource((Integer) item.get("icons"));
		listItemView.info.setText((String) item.get("info"));
		// "1".equals is false for null and for a non-String value, so only the string "1" shows
		// the mark. INVISIBLE keeps the mark's space, so the rows stay aligned.
		listItemView.check.setVisibility("1".equals(item.get("status")) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holds the row's three views, kept as the row's tag.
	 */
	public final class ListItemView {
		public ImageView icon;
		public TextView info;
		public ImageView check;
	}
}
