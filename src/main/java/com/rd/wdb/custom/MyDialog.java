package com.rd.wdb.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rd.wdb.R;
import com.rd.wdb.activity.LoginAct;

/** The dialogs that the screens share. */
public class MyDialog {

	/** The screen's loading dialog while it shows. */
	private ProgressDialog loading;

	/**
	 * A progress dialog with the message; while this screen's loading dialog shows, that one, so
	 * that a request sent while another is loading shares the dialog and one dismiss closes it.
	 */
	public Dialog getLoginDialog(Context context, String message) {
		if (loading == null || !loading.isShowing()) {
			loading = new ProgressDialog(context);
			loading.setCancelable(false);
		}
		loading.setMessage(message);
		return loading;
	}

	/** Says the login has expired; its button clears the login and opens LoginAct. */
	public Dialog getOverdueDialog(final Context context) {
		return new AlertDialog.Builder(context).setTitle(R.string.hint_dialog)
				.setMessage(R.string.hint_overdue).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MyApplication) context.getApplicationContext()).setLandParam(null);
						context.startActivity(new Intent(context, LoginAct.class));
					}
				}).create();
	}

	/** A titled list whose tap goes to the listener. */
	public Dialog getRePaymentDialog(Context context, AdapterView.OnItemClickListener listener,
			String title, String[] items) {
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
		return new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
	}

	/** A confirm dialog whose OK button goes to the listener; with cancel, a cancel button too. */
	public Dialog getHintDialog(Context context, final View.OnClickListener ok, String message,
			boolean cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.hint_dialog)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok.onClick(((AlertDialog) dialog).getButton(which));
					}
				});
		if (cancel) {
			builder.setNegativeButton(R.string.cancel, null);
		}
		return builder.create();
	}
}
