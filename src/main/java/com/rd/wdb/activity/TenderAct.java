/*
 * Shows the purchase records of one product in a list. onCreate reads the product id from the
 * launching intent, builds the title bar, attaches the adapter and then sends a request with that
 * id as "bid". The response callback dismisses the progress dialog, parses the "tender_list" array
 * with Gson into the shared list and refreshes the adapter. The adapter renders rows straight from
 * that same list. The fields param, value, progressDialog and dia are not declared here and come
 * from MyActivity.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用与显示某个项目的投资记录
 */
@SuppressLint("ShowToast")
public class TenderAct extends MyActivity {
	private Context context = this;
	private final String TAG = "TenderAct";
	private ListView listView;
	private TenderAdapter adapter;
	/**
	 * The response callback fills this list and the adapter reads it on every getCount and
	 * getView, so any change must be followed by notifyDataSetChanged.
	 */
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();

	/**
	 * Stays -1 when the intent carries no product id, and -1 is then sent as the "bid" value.
	 */
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tender);
		// 获取需要展示的项目数据
		productId = getIntent().getIntExtra(
				BaseParam.ACT_INTENT_PARAM_PRODUCTID, -1);
		initBarView();
		initView();
		// Runs after initView so that the adapter already exists when the callback calls
		// notifyDataSetChanged.
		startRequest();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setTextColor(Color.WHITE);
		tv_barname.setText("购买记录");
		RelativeLayout rl_bar = (RelativeLayout) findViewById(R.id.include_rl_bar);
		rl_bar.setBackgroundResource(R.drawable.bar_bg);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.tenderlist);
		adapter = new TenderAdapter();
		listView.setAdapter(adapter);
	}

	private void startRequest() {
		initArray();
		// Names and values are added in step, so each name lines up with the value at the same
		// position.
		param.add("bid");
		value.add(String.valueOf(productId));

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest("invest/tenderlist.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, result);

						// The dialog is closed before parsing, so it also goes away when the JSON
						// is malformed.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject object = new JSONObject(result);
							JSONArray array = object
									.getJSONArray("tender_list");
							// 防止刷新时有数据
							list.clear();
							Gson gson = new Gson();
							for (int i = 0; i < array.length(); i++) {
								TenderLogVo tenderLogVo = gson.fromJson(array
										.get(i).toString(), TenderLogVo.class);
								list.add(tenderLogVo);
							}
							// An empty array skips the adapter refresh and shows a no-data toast
							// instead.
							if (list.size() > 0) {
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(TenderAct.this.context,
										getString(R.string.no_data), 3000)
										.show();
							}
						} catch (JSONException e) {
							// This branch covers a missing "tender_list" key or a body that is not
							// valid JSON.
							Toast.makeText(TenderAct.this.context,
									getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}

	protected class TenderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		/**
		 * ViewHolder用于view的复用
		 */
		protected class ViewHolder {
			TextView tv_username;
			TextView tv_addtime;
			TextView tv_money;
			TextView tv_account;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view. Its TextViews are then
			// cached in the tag so later reuse skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) TenderAct.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.listitem_tender, null);
				viewHolder.tv_username = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderusername);
				viewHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tendermoney);
				viewHolder.tv_account = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaccount);
				viewHolder.tv_addtime = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaddtime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				TenderLogVo tenderLogVo = list.get(position);
				viewHolder.tv_username.setText(tenderLogVo.getUsername());
				// The money is parsed as a double and rounded to two decimals. For example, 12.345
				// becomes 1234.5, rounds to 1235 and divides back to 12.35. The currency string is
				// then appended.
				viewHolder.tv_money.setText(Math.round(Double
						.valueOf(tenderLogVo.getMoney()) * 100)
						/ 100.0
						+ getString(R.string.home_rmb));
				viewHolder.tv_account.setText(tenderLogVo.getTender_account()
						+ getString(R.string.home_rmb));
				// The timestamp is divided by 1000 before formatting, so 1500000 becomes 1500.
				viewHolder.tv_addtime.setText(AppTools
						.timestampToDate2(tenderLogVo.getAddtime() / 1000L));
			}
			return convertView;
		}
	}
}
