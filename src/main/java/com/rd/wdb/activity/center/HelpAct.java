/*
 * Shows the fixed help layout under the shared title bar, whose back button closes the screen. It
 * makes no request.
 */
package com.rd.wdb.activity.center;

import android.os.Bundle;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;

/**
 * 帮助
 */
public class HelpAct extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		initBar(R.string.help);
	}
}
