/*
 * Extends the base result with purchase fields, all kept as strings, and reads and writes them
 * through one JSON object. fromJson first lets the parent read "result" and "desc", then reads the
 * same keys again as strings. So each of those keys feeds two fields, and toJson writes them back
 * from the string copies.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResult extends ApiResult {
	private String desc;
	private String result;
	private String referenceId;
	private String amount;
	private String currencyCode;

	private String virtualCurrencyName;
	private String virtualCurrencyRate;

	private String cardDescUrl;
	
	public PurchaseResult() {}
	
	public PurchaseResult(JSONObject jsonObject) {
		fromJson(jsonObject);
	}

	@Override
	public JSONObject toJson() {
		// Fields that were never set are still null, and put with a null value removes the key. A
		// null desc here therefore also drops the "desc" the parent just wrote.
		JSONObject jsonObject = super.toJson();
		try {
			// "desc" now holds this class's desc and "result" the string form of result. The
			// parent's resultCode and description are not kept separately in the output.
			jsonObject.put("desc",desc)
					.put("result",result)
					.put("referenceId",referenceId)
					.put("amount",amount)
					.put("currencyCode",currencyCode)
					.put("virtualCurrencyName",virtualCurrencyName)
					.put("virtualCurrencyRate",virtualCurrencyRate)
					.put("cardDescUrl",cardDescUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// Example: {"result":1,"desc":"ok"} gives resultCode 1 and result "1", and description and
		// desc are both "ok". A non-numeric result leaves resultCode at 0 while result keeps the
		// text.
		super.fromJson(jsonObject);
		if(CheckUtil.isValid(jsonObject)){
			desc = jsonObject.optString("desc");
			result = jsonObject.optString("result");
			referenceId = jsonObject.optString("referenceId");
			amount = jsonObject.optString("amount");
			currencyCode = jsonObject.optString("currencyCode");
			virtualCurrencyName = jsonObject.optString("virtualCurrencyName");
			virtualCurrencyRate=jsonObject.optString("virtualCurrencyRate");
			cardDescUrl = jsonObject.optString("cardDescUrl");
		}
	}

	/**
	 * Returns the string copy of "result"; getResultCode holds the numeric one.
	 */
	public String getResult() {
		return result;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getVirtualCurrencyName() {
		return virtualCurrencyName;
	}

	public String getVirtualCurrencyRate() {
		return virtualCurrencyRate;
	}

	public String getCardDescUrl() {
		return cardDescUrl;
	}
}
