package com.rd.wdb.shadow;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** As on Android, getParent() is the activity that hosts this one (a tab's host). */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {
	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
