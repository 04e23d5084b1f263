package com.rd.wdb.shadow;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets the real TabActivity code run, so that its Intent tabs are created. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
