/*
 * Hosts the Play purchase dialog for one order. onCreate reads orderID and itemKey from the
 * launching intent, asks the bound service for a buy intent and starts that intent for a result.
 * onActivityResult turns the returned purchase data, or the failure, into an IABData of type
 * getBuyIntent and passes it to IABHelper.Singleton.OnResponse. Every reporting path also calls
 * finish, so the activity closes once the listener has run. The helper must already be connected,
 * because mService is read through the static Singleton.
 */
package com.torsato.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class IABHelperActivity extends Activity {
	String orderID;
	String itemKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IABHelper.isShowDebug)
			Log.v("IABHelper", "Camehere!");

		Intent intent = getIntent();
		// The layout and the view are looked up by name at runtime, so the app package must
		// contain a layout named popup with a view whose id is Log.
		int identifier = getResources().getIdentifier("popup", "layout", getPackageName());
		setContentView(identifier);

		int textViewID = getResources().getIdentifier("Log", "id", getPackageName());
		TextView tv = findViewById(textViewID);

		orderID = intent.getStringExtra("orderID");
		itemKey = intent.getStringExtra("itemKey");
		if (IABHelper.isShowDebug)
			Log.v("Billing", "IABHelperActivity OrderID=" + orderID);

		tv.setText("");

		try {
			if (IABHelper.isShowDebug)
				Log.v("IABHelper", "Trying to buy OrderID=" + orderID + " item=" + itemKey);
			// orderID is passed as the developer payload, which Play returns in the purchase
			// record; IABUnity later reports it as developerPayload.
			Bundle buyIntentBundle = IABHelper.Singleton.mService.getBuyIntent(3, getPackageName(), itemKey, "inapp", orderID);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// 1001 is the request code that onActivityResult checks to pick out this flow's
				// result.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			} else {
				IABData dataValue = new IABData();
				dataValue.type = IABData.Request.getBuyIntent;
				dataValue.exception = new Exception("getBuyPending response=" + response);
				dataValue.parent.OnResponse(dataValue);
				finish();
			}

		} catch (Exception e) {
			IABData dataValue = new IABData();
			dataValue.type = IABData.Request.getBuyIntent;
			dataValue.exception = e;
			dataValue.parent.OnResponse(dataValue);
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored, and the activity stays open.
		if (requestCode != 1001)
			return;

		if (resultCode == Activity.RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (IABHelper.isShowDebug)
				Log.v("Billing", "IABHelperActivityResult OrderID=" + dataSignature);
			IABData dataValue = new IABData();
			dataValue.type = IABData.Request.getBuyIntent;

			try {
				// purchaseData must be a JSON object string; a parse failure is reported through
				// the JSONException branch instead.
				dataValue.res_getBuyIntent_data = new EasyJson(new JSONObject(purchaseData));
				dataValue.res_getBuyIntent_dataSignature = dataSignature;

				if (IABHelper.isShowDebug)
					Log.v("Billing", "IABHelperActivityResult BeforeResponse");
				dataValue.parent.OnResponse(dataValue);

				finish();
				if (IABHelper.isShowDebug)
					Log.v("Billing", "IABHelperActivityResult Finish!");
			} catch (JSONException e) {
				e.printStackTrace();
				dataValue.exception = e;
				dataValue.parent.OnResponse(dataValue);
				finish();
			}
		} else {
			IABData dataValue = new IABData();
			dataValue.type = IABData.Request.getBuyIntent;
			// Covers a user cancel and any other non-OK code. For example, RESULT_CANCELED, which
			// is 0, gives the message "onActivityResult ResultCode=0".
			dataValue.exception = new Exception("onActivityResult ResultCode=" + resultCode);
			dataValue.parent.OnResponse(dataValue);
			finish();
		}

	}
}
