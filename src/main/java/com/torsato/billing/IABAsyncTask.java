/*
 * Runs one billing service request off the UI thread and hands the filled-in IABData back to its
 * IABHelper on the UI thread. doInBackground picks a Perform method by request type. Each method
 * calls the bound service through data.parent.mService and copies the results into the res_
 * fields. A non-zero response code and any thrown exception both end up in data.exception instead
 * of propagating. onPostExecute then passes the same object to IABHelper.OnResponse, which
 * forwards it to the waiting callback.
 */
package com.torsato.billing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class IABAsyncTask extends AsyncTask<IABData, Void, IABData> {

	@Override
	protected IABData doInBackground(IABData... params) {
		// Only the first argument is read; IABHelper always executes the task with a single
		// IABData.
		IABData data = params[0];

		// getBuyIntent has no case here because that request runs in IABHelperActivity, so such
		// data would come back unchanged.
		switch (data.type) {
		case getSkuDetails:
			PerformGetSkuDetails(data);
			break;
		case getPurchases:
			PerformGetPurchases(data);
			break;
		case consumePurchase:
			PerformConsumePurchase(data);
			break;
		}

		return data;
	}

	@Override
	protected void onPostExecute(IABData result) {

		if (IABHelper.isShowDebug)
			Log.v("Billing", "IABAsyncTask REsponse!!");
		// onPostExecute runs on the UI thread, so the whole callback chain starting here does too.
		result.parent.OnResponse(result);
	}

	void PerformGetSkuDetails(IABData data) {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", data.req_getSkuDetail_ItemList);
		try {
			// The requested ids go under ITEM_ID_LIST, and a RESPONSE_CODE of 0 means success.
			Bundle skuDetails = data.parent.mService.getSkuDetails(3, data.parent.PackageName, "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				data.res_getSkuDetail_ItemList = new ArrayList<ItemData>();
				for (String thisResponse : responseList) {
					ItemData item = new ItemData();

					// Each DETAILS_LIST entry is a JSON string. A missing field makes getString
					// throw, which leaves the items added so far in the list and sets
					// data.exception.
					JSONObject object = new JSONObject(thisResponse);
					item.ID = object.getString("productId");
					item.Price = object.getString("price");
					item.Desc = object.getString("description");
					item.Title = object.getString("title");
					item.Type = object.getString("type");

					data.res_getSkuDetail_ItemList.add(item);
				}

			} else {
				data.exception = new Exception("getSkuDetail failed with ResponseCode=" + response);
			}

		} catch (Exception e) {
			data.exception = e;
		}
	}

	void PerformGetPurchases(IABData data) {
		if (IABHelper.isShowDebug)
			Log.v("IABHelper", "Perform!");
		try {
			// A null continuation token asks for the first page. The returned
			// INAPP_CONTINUATION_TOKEN is stored, but no further page is fetched here.
			Bundle ownedItem = data.parent.mService.getPurchases(3, data.parent.PackageName, "inapp", null);
			int response = ownedItem.getInt("RESPONSE_CODE");
			if (response == 0) {
				data.res_getPurchases_ownedSkus = ownedItem.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				data.res_getPurchases_purchaseDataList = ownedItem.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				data.res_getPurchases_parsedPurchaseDataList = new ArrayList<EasyJson>();
				// The parsed list matches purchaseDataList index for index.
				for (int i = 0; i < data.res_getPurchases_purchaseDataList.size(); i++) {
					data.res_getPurchases_parsedPurchaseDataList.add(new EasyJson(data.res_getPurchases_purchaseDataList.get(i)));
				}
				data.res_getPurchases_signatureList = ownedItem.getStringArrayList("INAPP_DATA_SIGNATURE");
				data.res_getPurchases_continuationToken = ownedItem.getString("INAPP_CONTINUATION_TOKEN");
			} else {
				Log.v("IABHelper", "[IABAsyncTask.PerformGetPurchases] Exception failed with response=" + response);
				data.exception = new Exception("getPurchases failed with ResponseCode=" + response);
			}

		} catch (Exception e) {
			Log.v("IABHelper", "[IABAsyncTask.PerformGetPurchases] Exception failed with response=" + e.getLocalizedMessage());
			data.exception = e;
		}
	}

	void PerformConsumePurchase(IABData data) {
		try {
			if (IABHelper.isShowDebug)
				Log.v("Billing", "IABAsyncTask ConsumeProduct!");
			// consumePurchase returns the response code directly rather than in a Bundle.
			int response = data.parent.mService.consumePurchase(3, data.parent.PackageName, data.req_consumePurchase_purchaseToken);
			if (response == 0) {
				if (IABHelper.isShowDebug)
					Log.v("Billing", "IABAsyncTask Mondainai!!");
			}
			else{
				Log.v("IABHelper", "[IABAsyncTask.PerformConsumePurchase] Exception failed with response=" + response);
				data.exception = new Exception("consumePurchase failed with ResponseCode=" + response);
			}
		} catch (Exception e) {
			Log.v("IABHelper", "[IABAsyncTask.PerformConsumePurchase] Exception e=" + e.getLocalizedMessage());
			data.exception = e;
		}
	}
}
