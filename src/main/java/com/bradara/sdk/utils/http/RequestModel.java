package com.bradara.sdk.utils.http;

import com.bradara.sdk.parser.JsonParser;

import java.util.HashMap;

/** One request: URL, parameters and the parser of its answer. */
public class RequestModel {

	public final String requestUrl;
	public final HashMap<String, Object> requestDataMap;
	public final JsonParser jsonParser;

	public RequestModel(String requestUrl, HashMap<String, Object> requestDataMap, JsonParser jsonParser) {
		this.requestUrl = requestUrl;
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
	}
}
