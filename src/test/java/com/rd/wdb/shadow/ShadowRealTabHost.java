package com.rd.wdb.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost code run. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
