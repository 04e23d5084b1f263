/*
 * Binds investment listings to rows inflated from list_financing, caching child views in a
 * tag-held ListItemView for reused rows. For each record getView writes the title, loan term,
 * amount and rate, and shows or hides the day, award and type badges. It then lays out a progress
 * image and a percentage label by setting margins derived from scale and the shared
 * BaseParam.mWinwidth. Every branch sets visibility and text explicitly, since a reused row still
 * carries the previous record's state.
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
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.InvestListParam;

import java.util.List;

public class FinancingAdapter extends BaseAdapter{

private Context context;
private LayoutInflater listContainer;
/**
 * Kept by reference; the adapter reads it on every call and holds no copy.
 */
private List<InvestListParam> listItems;

public FinancingAdapter(Context context, List<InvestListParam> listItems){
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
		return position;
}


@Override
public View getView(int position, View convertView, ViewGroup parent) { 
		
		ListItemView  listItemView = null;
		
		// Inflation and findViewById run only for a new row; reused rows take the holder back from
		// the tag.
		if (convertView == null) {
				listItemView = new ListItemView();  
				//获取list_financing.xml布局文件的View
				convertView = listContainer.inflate(R.layout.list_financing, null);  
				
				//绑定布局的成员变量(UI)
				listItemView.title = (TextView) convertView.findViewById(R.id.financing_tv_title);
				listItemView.location = (TextView) convertView.findViewById(R.id.financing_tv_location);
				listItemView.progBa = (ImageView) convertView.findViewById(R.id.list_probar_ratio);
				listItemView.rate = (TextView) convertView.findViewById(R.id.financing_tv_rate);
				listItemView.rateSmall = (TextView) convertView.findViewById(R.id.financing_tv_rate_small);
				listItemView.time = (TextView) convertView.findViewById(R.id.financing_tv_time);
				listItemView.money = (TextView) convertView.findViewById(R.id.financing_tv_money);
				listItemView.type = (TextView) convertView.findViewById(R.id.financing_tv_type);
				listItemView.tian = (TextView) convertView.findViewById(R.id.financing_tv_tian);
				listItemView.jiang = (TextView) convertView.findViewById(R.id.financing_tv_jiang);
				listItemView.mi = (TextView) convertView.findViewById(R.id.financing_tv_mi);
				
				//设置控件集到convertView  
				convertView.setTag(listItemView);
		}else {
				listItemView = (ListItemView) convertView.getTag();
		}
		//设置文字和图片
		
		listItemView.title.setText(listItems.get(position).getTitle());
		
		// Isday 0 shows the month limit and hides the day badge; any other value shows the day
		// limit and the day badge. The term values pass through Integer.valueOf, so they must be
		// whole numbers.
		if(Integer.valueOf(listItems.get(position).getIsday())==0){
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit())+getResources().getString(R.string.unit_month2));
			listItemView.tian.setVisibility(View.GONE);
		}else{
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit_day())+getResources().getString(R.string.unit_day));
			listItemView.tian.setVisibility(View.VISIBLE);
			listItemView.tian.setText("天");
			listItemView.tian.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_tian));
		}
		
		// Award "0" hides the award badge; any other string shows it with its text and background.
		if(listItems.get(position).getAward().equals("0")){
			listItemView.jiang.setVisibility(View.GONE);
		}else{
			listItemView.jiang.setText("奖");
			listItemView.jiang.setVisibility(View.VISIBLE);
			listItemView.jiang.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}
		// The amount shown comes from the record's account field.
		listItemView.money.setText(listItems.get(position).getAccount());
		
		// Each known biao_type (1 to 5 and 10) sets its own badge text and background. Other
		// values hide the badge.
		if(listItems.get(position).getBiao_type()==4){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("流");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_liu));
		}else if(listItems.get(position).getBiao_type()==3){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("秒");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}else if(listItems.get(position).getBiao_type()==2){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("净");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if(listItems.get(position).getBiao_type()==1){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("押");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}else if(listItems.get(position).getBiao_type()==5){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("信");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if(listItems.get(position).getBiao_type()==10){
			listItemView.type.setVisibility(View.VISIBLE);
			listItemView.type.setText("担");
			listItemView.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}else{
			listItemView.type.setVisibility(View.GONE);
		}
		
		// An apr longer than two characters is split at the decimal point, so "12.50" shows "12"
		// and ".50%". Such values must contain a point. Shorter values go into rate alone and
		// clear rateSmall.
		if(listItems.get(position).getApr().length()>2){
			String [] aprParts = listItems.get(position).getApr().split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("."+aprParts[1]+"%");
		}else{
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("");
		}
		
		
		// The int cast truncates, so scale "99.9" shows "99%".
		int ratio = (int) Double.parseDouble(listItems.get(position).getScale());
		listItemView.location.setText(""+ratio+"%");
		// Scale is read again as a double percentage and drives both margins below;
		// BaseParam.mWinwidth must hold the width before rows bind.
		double data = Double.valueOf(listItems.get(position).getScale());
		
		// The progress image gets a right margin equal to the unfilled width: with mWinwidth 1080
		// and scale 25, width is 270 and the right margin 810.
		int width = (int) (BaseParam.mWinwidth*data/100);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp .setMargins(0, 0, BaseParam.mWinwidth-width, 0);
		listItemView.progBa.setLayoutParams(rlp);
		
		// New LayoutParams on each bind replace whatever a reused row had set.
		LinearLayout.LayoutParams rlps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
		// The label trails the fill by four percentage points: scale 50 with mWinwidth 1080 gives
		// a left margin of 496, from 496.8 truncated.
		int widths = (int)(BaseParam.mWinwidth*(data-4)/100);
		
		// Near either end the label is pinned instead: scale 4 or less puts it at the left edge,
		// and scale 96 or more puts it at mWinwidth minus 56 pixels; only values in between use
		// the computed offset.
		if(data<=4||data>=96){
			if(data<=4){
				rlps.setMargins(0, 0, 0, 0);
			}else{
					rlps.setMargins(BaseParam.mWinwidth-56, 0, 0, 0);
			}
		}else{
			rlps.setMargins(widths, 0, 0, 0);
		}
		
		
		listItemView.location.setLayoutParams(rlps);
		return convertView;
}

/**
 * Resolves resources through the context given to the constructor.
 */
private Resources getResources() {
	return context.getResources();
}

/**
 * Holds one row's child views; the fields stay null until getView assigns them when the row is
 * inflated.
 */
public final class ListItemView{
		public TextView title;				//标题
		public TextView time;				//时间
		public TextView rate;				//利息比率
		public TextView rateSmall;
		public TextView location;			//位置ID
		public TextView money;				//金额
		public TextView type;				//平台类型
		public TextView tian;				//天的类型
		public TextView jiang;				//奖的类型
		public TextView mi;
		public ImageView progBa;
}

}
