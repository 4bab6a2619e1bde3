package com.torsato.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Unity's and the device's part, for the example and the tests: an Activity as UnityPlayer.currentActivity,
// Google Play's billing stand-in bound to the intent that IABHelper.Init binds, and the answers brought back.
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
	/**
	 * Tests also pass this action to declareActionUnbindable to make binding fail.
	 */
	static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

	Activity activity;
	ShadowApplication android;
	BillingServiceStandIn play;
	/**
	 * JUnit creates a new instance for each test, so every test gets its own IABUnity.
	 */
	IABUnity unity = new IABUnity();

	@Before
	public void startUnity() {
		// Runs AsyncTask background work inline on the calling thread, so only the main-looper
		// posts are left for received() to run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		android = shadowOf(activity.getApplication());
		// messages is static and survives from one test to the next, so it is cleared here.
		UnityPlayer.messages.clear();
		play = new BillingServiceStandIn(activity);
		play.catalogue.put("gem_pack", new String[] { "$0.99", "Gem pack", "Ten gems" });
		play.catalogue.put("no_ads", new String[] { "$2.99", "No ads", "Removes the ads" });
		android.setComponentNameAndServiceForBindServiceForIntent(BIND, new ComponentName("com.android.vending", "BillingService"), play);
	}

	// Lets the main looper run, then gives each message that Unity got since the last call: its code, then the data.
	String received() {
		shadowOf(Looper.getMainLooper()).idle();
		String all = "";
		for (String[] message : UnityPlayer.messages) {
			// Any message aimed at another object or method fails the test.
			assertEquals("CLInAppBilling.OnIABResult", message[0] + "." + message[1]);
			// The first character prints as its numeric char value and the rest prints as is, so
			// empty data leaves a trailing space.
			all += (int) message[2].charAt(0) + " " + message[2].substring(1) + "\n";
		}
		UnityPlayer.messages.clear();
		return all;
	}

	// Android's part of IABUnity.PerformPurchase: IABHelperActivity, then Play's purchase screen, whose answer goes back.
	void purchase(String orderID, String itemKey) {
		unity.PerformPurchase(orderID, itemKey);
		// Building IABHelperActivity from the intent that PerformPurchase started runs its
		// onCreate, which may start the purchase screen.
		IABHelperActivity helper = Robolectric.buildActivity(IABHelperActivity.class, android.getNextStartedActivity()).setup().get();
		Intent screenIntent = android.getNextStartedActivity();
		// This is null when getBuyIntent refused the item, and then no result is delivered.
		if (screenIntent != null) {
			Activity screen = Robolectric.buildActivity(BillingServiceStandIn.PurchaseScreen.class, screenIntent).setup().get();
			// Passes the screen's result code and intent back to IABHelperActivity, as the device
			// would.
			shadowOf(helper).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
	}
}
