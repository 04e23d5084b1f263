/*
 * Fills each row of a list with one borrowing application record. getView inflates
 * list_borrowing_record only when the list offers no row to reuse. It caches the looked-up child
 * views in a ListItemView stored as the row's tag, and on every call rewrites each shown field
 * from the record at that position. The record's status selects matching entries from three
 * parallel lookups: the state text, the time caption and the state image. The status also decides
 * whether the block with the reserve and progress percentages is shown.
 */
package com.rd.wdb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.BorrowingRecordParam;

import java.util.List;

public class ApplyRecordAdapter extends BaseAdapter{

private Context context;
private LayoutInflater listContainer;
/**
 * Held as passed, not copied, so getCount and getView always read the caller's current list; after
 * changing it the caller has to notify the adapter for rows to refresh.
 */
private List<BorrowingRecordParam> listItems;  //数据集合 

public ApplyRecordAdapter(Context context, List<BorrowingRecordParam> listItems){
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems; 
}

@Override
public int getCount() { 
		return this.listItems.size();
}

@Override
public Object getItem(int position) {
		return this.listItems.get(position); 
}

@Override
public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its record when records are
		// inserted or removed.
		return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) { 
	
		ListItemView  listItemView = null;
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children looked up once here; reused rows skip findViewById by reading the holder
		// back from the tag.
		if (convertView == null) {
				listItemView = new ListItemView();  
				//获取list_borrowing_record.xml布局文件的View
				convertView = listContainer.inflate(R.layout.list_borrowing_record, null);  
				
				//绑定布局的成员变量(UI)
				listItemView.account = (TextView) convertView.findViewById(R.id.list_borrow_tv_account);
				listItemView.stateTv = (TextView) convertView.findViewById(R.id.list_borrow_tv_state);
				listItemView.title = (TextView) convertView.findViewById(R.id.list_borrow_tv_title);
				listItemView.time = (TextView) convertView.findViewById(R.id.list_borrow_tv_time);
				listItemView.rate = (TextView) convertView.findViewById(R.id.list_borrow_tv_rate);
				listItemView.schedule = (TextView) convertView.findViewById(R.id.list_borrow_tv_schedule);
				listItemView.scheduleRate = (TextView) convertView.findViewById(R.id.list_borrow_tv_ratio);
				listItemView.deposit = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty);
				listItemView.depositRatio = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty_cash);
				listItemView.addTime = (TextView) convertView.findViewById(R.id.list_borrow_tv_addtime);
				listItemView.stateIv = (ImageView) convertView.findViewById(R.id.list_borrow_iv_state);
				listItemView.prgBar = (ProgressBar) convertView.findViewById(R.id.list_borrow_progress_bar);
				listItemView.timeKind = (TextView) convertView.findViewById(R.id.list_borrow_tv_time_kind);
				
				listItemView.hidden = (LinearLayout) convertView.findViewById(R.id.list_borrow_ll_hidden);
				
				//设置控件集到convertView  
				convertView.setTag(listItemView);
		}else {
				listItemView = (ListItemView) convertView.getTag();
		}
		//设置文字和图片
		
		listItemView.account.setText(listItems.get(position).getAccount());
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.rate.setText(listItems.get(position).getApr()+"%");
		// verify_time goes through Long.valueOf before AppTools.timestampToDate3 formats it, so it
		// must hold a whole number.
		listItemView.addTime.setText(AppTools.timestampToDate3(Long.valueOf(listItems.get(position).getVerify_time())));
		
		double scale = Double.valueOf(listItems.get(position).getScale());
		
		// Scale is a percentage, and multiplying by 100 against a max of 10000 keeps two decimals:
		// scale "45.67" gives progress 4567 of 10000. The int cast drops any further digits.
		int data = (int) (scale * 100);
		
		listItemView.prgBar.setMax(10000);
		listItemView.prgBar.setProgress(data);
		// Isday 1 shows the day limit with the day unit; any other value shows the month limit
		// with the month unit.
		if(listItems.get(position).getIsday()==1){
			listItemView.time.setText(listItems.get(position).getTime_limit_day()+getResources().getString(R.string.unit_day));
		}else{
			listItemView.time.setText(listItems.get(position).getTime_limit()+getResources().getString(R.string.unit_month));
		}
		
		// Status must parse as an integer from 1 up to the length of both string arrays and of
		// BaseParam.apply_status_pic; status "3" reads index 2 from each.
		int state = Integer.valueOf(listItems.get(position).getStatus())-1;
		listItemView.stateTv.setText(getResources().getStringArray(R.array.state_apply_record)[state]);
		listItemView.timeKind.setText(getResources().getStringArray(R.array.state_apply_record_time)[state]);
		listItemView.stateIv.setBackgroundResource(BaseParam.apply_status_pic[state]);
		// Both branches set every visibility because rows are reused; skipping one would leave a
		// previous record's reserve block shown or hidden.
		if(listItems.get(position).getStatus().equals("1")){
			listItemView.hidden.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setText(listItems.get(position).getRiskreserve()+"%");
			listItemView.scheduleRate.setText(listItems.get(position).getScale()+"%");
			listItemView.deposit.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setVisibility(View.VISIBLE);
		}else{
			listItemView.deposit.setVisibility(View.GONE);
			listItemView.depositRatio.setVisibility(View.GONE);
			listItemView.hidden.setVisibility(View.GONE);
		}
		
		return convertView;
}

/**
 * Resolves resources through the context given to the constructor.
 */
private Resources getResources() {
		return context.getResources();
}
	
/**
 * Holds the child views of one inflated row; kept in the row's tag so a reused row keeps its
 * references without new lookups.
 */
public final class ListItemView{
		public TextView title;				//标题
		public TextView time;				//时间
		public TextView rate;				//利息比率
		public TextView schedule;           //进度
		public TextView scheduleRate;		//进行比率
		public TextView deposit;			//保证金
		public TextView depositRatio;		//保证金比率
		public TextView addTime;			//申请表添加时间
		public TextView stateTv;        	//状态
		public TextView account;   		//余额
		public TextView timeKind;			//日期小标题
		public ImageView stateIv;			//状态图片标题
		public ProgressBar prgBar;
		
		public LinearLayout hidden;			//隐藏view
	    
	} 	
}
