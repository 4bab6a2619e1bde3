/*
 * Calls the plug-in once in the order a Unity script might: init, echo, item details, a purchase,
 * listing, spending and Destroy, printing what each call sent to Unity. paid is left false, so the
 * purchase is cancelled, the listing comes back empty and spending the made-up token reports
 * failure.
 */
package com.torsato.billing;

import java.util.ArrayList;

import org.junit.Test;

// The example: calls the plug-in as a Unity script would and prints what Unity got.
// Run it with: mvn test -Dtest=UnityHostExample
public class UnityHostExample extends UnityHost {
	@Test
	public void callAsUnity() {
		unity.IABInit("com.torsato.billing");
		System.out.print("IABInit: " + received());
		unity.Echo("hello from Unity");
		System.out.print("Echo: " + received());
		ArrayList<String> keys = new ArrayList<String>(play.catalogue.keySet());
		unity.iabHelper.InitItemInfoFromGooglePlay(keys, new IABCallBack() {
			@Override
			public void OnIABCallBack(IABData resultData) {
				for (ItemData item : resultData.res_getSkuDetail_ItemList)
					System.out.println("Item: " + item.ID + " " + item.Price + " " + item.Title + " (" + item.Desc + ", " + item.Type + ")");
			}
		});
		// Runs the looper so that the item lines print before the purchase output.
		received();
		purchase("order-1", "gem_pack");
		System.out.print("PerformPurchase: " + received());
		unity.PerformGetListOfPurchased();
		System.out.print("PerformGetListOfPurchased: " + received());
		unity.PerformSpending("no-such-token");
		System.out.print("PerformSpending: " + received());
		unity.iabHelper.Destroy();
	}
}
