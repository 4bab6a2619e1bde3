/*
 * Stand-in for Google Play's billing service, which is not rebuilt here. Whoever starts it
 * fills catalogue (item id to price, title, description); it keeps the purchases owned and
 * answers from them. Its purchase screen answers unpaid (RESULT_CANCELED) unless a test sets
 * paid; its signature is the purchase data's hash, not a real signature.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	static BillingServiceStandIn running;

	public final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	public boolean paid;
	final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	final Context context;

	public BillingServiceStandIn(Context context) {
		this.context = context;
		running = this;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
			String[] item = catalogue.get(id);
			if (item != null)
				details.add(new JSONObject(Map.of("productId", id, "type", "inapp", "price", item[0], "title", item[1], "description", item[2])).toString());
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!catalogue.containsKey(sku))
			return answer(4);
		if (ownedSkus().contains(sku))
			return answer(7);
		Intent screen = new Intent(context, PurchaseScreen.class).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = answer(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	/**
	 * Ignores type and continuationToken and returns everything owned at once, with no
	 * INAPP_CONTINUATION_TOKEN, where Google Play pages long lists.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add(sign(purchase));
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ownedSkus());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	ArrayList<String> ownedSkus() {
		ArrayList<String> skus = new ArrayList<String>();
		for (JSONObject purchase : owned.values())
			skus.add(purchase.optString("productId"));
		return skus;
	}

	static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	static String sign(JSONObject purchase) {
		return Integer.toHexString(purchase.toString().hashCode());
	}

	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (running.paid) {
				// The data holds only these four fields, where Google Play's purchase data also
				// carries orderId, packageName and purchaseTime.
				JSONObject purchase = new JSONObject(Map.of("productId", getIntent().getStringExtra("productId"), "purchaseState", 0,
						"developerPayload", getIntent().getStringExtra("developerPayload"), "purchaseToken", UUID.randomUUID().toString()));
				running.owned.put(purchase.optString("purchaseToken"), purchase);
				setResult(RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", sign(purchase)));
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}
}
