package com.bradara.sdk.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a response body into its JSON object ({"code","msg","data"}). */
public class JsonParser {

	public JSONObject parseJSON(String body) throws JSONException {
		return new JSONObject(body);
	}
}
