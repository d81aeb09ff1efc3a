package com.belvenor.sdk;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * The second ("cpxy") parameter set, made anew: these settings with each "cpxy_" one under its
	 * plain name ("cpxy_CID" as "CID"); null when no "cpxy_" setting is given.
	 */
	public SDKParams getCpxyParams() {
		SDKParams cpxy = new SDKParams();
		cpxy.configs.putAll(configs);
		boolean given = false;
		for (Map.Entry<String, String> e : configs.entrySet()) {
			if (e.getKey().startsWith("cpxy_")) {
				cpxy.put(e.getKey().substring("cpxy_".length()), e.getValue());
				given = true;
			}
		}
		return given ? cpxy : null;
	}
}
