package com.torsato.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IABUnityTest extends UnityHost {
	@Test
	public void connectsAndEchoes() {
		unity.IABInit("com.torsato.billing");
		assertEquals("10 \n", received());
		unity.Echo("hi");
		assertEquals("10 hi\n", received());

		// Robolectric now fails any bind to BIND's action, so the second IABInit reports a
		// bindService failure under a different code.
		android.declareActionUnbindable(BIND.getAction());
		unity.IABInit("com.torsato.billing");
		assertEquals("13 onIABHelper Init failed bindService\n", received());
	}

	@Test
	public void givesDetailsOfCatalogueItemsOnly() {
		unity.IABInit("com.torsato.billing");
		// Clears the init message so that later checks see only what follows.
		received();
		List<ItemData> items = new ArrayList<ItemData>();
		unity.iabHelper.InitItemInfoFromGooglePlay(new ArrayList<String>(List.of("no_ads", "unknown")), new IABCallBack() {
			@Override
			public void OnIABCallBack(IABData resultData) {
				items.addAll(resultData.res_getSkuDetail_ItemList);
			}
		});
		received();
		assertEquals(1, items.size());
		ItemData item = items.get(0);
		assertEquals("no_ads $2.99 No ads Removes the ads inapp", item.ID + " " + item.Price + " " + item.Title + " " + item.Desc + " " + item.Type);
	}

	@Test
	public void purchasesListsAndConsumes() {
		unity.IABInit("com.torsato.billing");
		received();
		// play.paid is still false, so the purchase screen answers RESULT_CANCELED, which is 0 and
		// shows as ResultCode=0.
		purchase("order-1", "gem_pack");
		assertEquals("15 onActivityResult ResultCode=0\n", received());
		purchase("order-2", "unknown");
		assertEquals("15 getBuyPending response=4\n", received());
		unity.PerformGetListOfPurchased();
		assertEquals("10 \n", received());
		// consumePurchase gives 8 for a token that owned does not hold.
		unity.PerformSpending("no-such-token");
		assertEquals("17 consumePurchase failed with ResponseCode=8\n", received());

		play.paid = true;
		purchase("order-3", "gem_pack");
		String paid = received();
		assertTrue(paid.startsWith("10 "));
		// substring(3) drops the two-digit code and its space, and trim drops the newline; the
		// remaining data is then used as the purchase token.
		String token = paid.substring(3).trim();
		unity.PerformGetListOfPurchased();
		assertEquals("21 <Root><product><productID>gem_pack</productID><purchaseState>0</purchaseState><developerPayload>order-3</developerPayload><purchaseToken>"
				+ token + "</purchaseToken></product></Root>\n", received());
		// Consuming removes the purchase from owned, so the next listing is empty again.
		unity.PerformSpending(token);
		assertEquals("10 \n", received());
		unity.PerformGetListOfPurchased();
		assertEquals("10 \n", received());
	}

	@Test
	public void destroyUnbinds() {
		unity.IABInit("com.torsato.billing");
		received();
		// Init leaves exactly one bound connection, and Destroy must release it.
		assertEquals(1, android.getBoundServiceConnections().size());
		unity.iabHelper.Destroy();
		assertTrue(android.getBoundServiceConnections().isEmpty());
	}

	@Test
	public void easyJsonGivesBackWhatWasStoredElseTheDefault() {
		EasyJson json = new EasyJson();
		json.EncodeStr("name", "gem");
		json.EncodeInt("count", 3);
		json.EncodeInt64("time", 1L << 40);
		json.EncodeBool("owned", true);
		json.EncodeDouble("price", 1.5);
		// Reads from the JSON string rather than the same object, so only what the string carries
		// is checked.
		EasyJson read = new EasyJson(json.GetJsonString());
		assertEquals("gem", read.DecodeStr("name", ""));
		assertEquals(3, read.DecodeInt("count", 0));
		// 1L << 40 is 1099511627776, beyond int range, so this checks that Int64 keeps the high
		// bits.
		assertEquals(1L << 40, read.DecodeInt64("time", 0));
		assertTrue(read.DecodeBoolean("owned", false));
		assertEquals(1.5, read.DecodeDouble("price", 0), 0);

		// Keys that are absent give back the passed default for every type.
		assertEquals("none", read.DecodeStr("missing", "none"));
		assertEquals(7, read.DecodeInt("missing", 7));
		assertEquals(8, read.DecodeInt64("missing", 8));
		assertEquals(2.5, read.DecodeDouble("missing", 2.5), 0);
		assertTrue(read.DecodeBoolean("missing", true));
	}
}
