/*
 * Lists the user's bank cards in a swipe list, reusing rows through a holder kept in each row's
 * tag. Each row shows the bank name, a masked card number and the memo. Its action button opens
 * UnbundlingBankCardAct for that card, then closes any swiped-open rows in the SwipeListView
 * passed to the constructor.
 */
package com.rd.wdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.activity.center.UnbundlingBankCardAct;
import com.rd.wdb.swipelistview.SwipeListView;
import com.rd.wdb.vo.BankListParam;

import java.util.List;

public class BankSwioeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater listContainer;
	private List<BankListParam> listItems;
	private SwipeListView mSwipeListView;
	
	public BankSwioeAdapter(Context context, List<BankListParam> listItems,SwipeListView mSwipeListView){
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems; 
			this.mSwipeListView = mSwipeListView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final ListItemView  listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();  
			//获取list_swipe_bank.xml布局文件的View
			convertView = listContainer.inflate(R.layout.list_swipe_bank, null);  
			
			//绑定布局的成员变量(UI)
			listItemView.name = (TextView) convertView.findViewById(R.id.bank_row_tv_name);
			listItemView.cardId = (TextView) convertView.findViewById(R.id.bank_row_tv_card_id);
			listItemView.memo = (TextView) convertView.findViewById(R.id.bank_row_tv_memo);
			listItemView.mBackEdit = (Button) convertView.findViewById(R.id.bank_row_b_action_3);
			
			//设置控件集到convertView  
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.name.setText(listItems.get(position).getBank_name());
		// Only the last four characters of bank_account are kept, so "6222000011112222" shows
		// "**** **** **** 2222"; the account must have at least four characters.
		listItemView.cardId.setText("**** **** **** "+listItems.get(position).getBank_account().substring(listItems.get(position).getBank_account().length()-4));
		// Drops a prefix as long as the bank name from the memo: bank name "Bank A" with memo
		// "Bank A Branch" shows " Branch". The memo must be at least as long as the name.
		listItemView.memo.setText(listItems.get(position).getMemo().substring(listItems.get(position).getBank_name().length()));
		
		// A new listener is set on every bind, so a reused button points at the current row's
		// position, which the listener captures.
		listItemView.mBackEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, UnbundlingBankCardAct.class);
				// The card id and the row position reach the activity as the extras "id" and
				// "position".
				mIntent.putExtra("id", listItems.get(position).getId());
				mIntent.putExtra("position", position);
				context.startActivity(mIntent);
				mSwipeListView.closeOpenedItems();
			}
		});
		
		return convertView;
	}
	
	public final class ListItemView{
		
		public Button mBackDelete;
		public Button mBackEdit;
		public TextView name;
		public TextView cardId;
		public TextView memo;
		}
	
	

}
