package com.belvenor.sdk;

import java.util.HashMap;

/** The SDK's settings as strings (read from the manifest's meta-data by PluginFactory). */
public class SDKParams {

	private final HashMap<String, String> configs = new HashMap<String, String>();

	/** null when the key is absent. */
	public String getString(String key) {
		return configs.get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(configs.get(key));
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}
}
