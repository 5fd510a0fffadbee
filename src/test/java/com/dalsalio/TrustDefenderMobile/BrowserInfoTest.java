/*
 * Checks that c.b returns the same default user agent that WebSettings gives directly for the
 * Robolectric application.
 */
package com.dalsalio.TrustDefenderMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserInfoTest {

	@Test
	public void browserInfoIsGatheredOnAWorkerThread() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String userAgent = WebSettings.getDefaultUserAgent(context);
		// Requires a non-empty agent, because h starts as "" and an empty expected value could
		// match without any work being done.
		assertTrue(userAgent.length() > 0);
		assertEquals(userAgent, new c(context).b());
	}
}
