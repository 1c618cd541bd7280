/*
 * Holds a numeric result code and a description that map to the JSON keys "result" and "desc". The
 * other result types extend it and call its toJson and fromJson through super.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult extends JsonBean {
	private int resultCode;
	private String description;
	
	
	public ApiResult() {}
	
	public ApiResult(int resultCode, String description) {
		this.resultCode = resultCode;
		this.description = description;
	}
	
	/**
	 * A parse failure is printed, and the object keeps its defaults: code 0 and a null
	 * description.
	 */
	public ApiResult(String json) {
		try {
			fromJson(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ApiResult(JSONObject jsonObject) {
		fromJson(jsonObject);
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result",resultCode).put("desc", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// When the check passes, optInt gives 0 and optString gives an empty string for any
		// missing key.
		if(CheckUtil.isValid(jsonObject)){
			resultCode = jsonObject.optInt("result");
			description = jsonObject.optString("desc");
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDescription() {
		return description;
	}
	
	/**
	 * Only code 1 counts as success, so a default or unparsed result is never a success.
	 */
	public boolean isSuccess() {
		return getResultCode() == 1;
	}
}
