package com.rd.wdb;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the shared server before any test, so that BaseParam reads its address (wdb.url) when
 * the app's first Application is created.
 */
public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		AppTest.serverUrl();
	}
}
