package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	static String lastNative(String name) {
		return System.getProperty("cocos2dlua." + name);
	}

	static AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchInitsTheSdkAndTellsTheGame() {
		AppActivity activity = launch();
		assertEquals(1, activity.SDKInit);
		assertEquals("1|||init success", lastNative("nativeRelogin"));
		assertEquals("10000040_BEIMEI", AppActivity.torlenorChannel);
	}
}
