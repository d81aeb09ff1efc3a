package com.bradara.sdk.utils;

public class SDKTools {

	public static boolean isNullOrEmpty(String str) {
		// Only null and "" count; whitespace such as " " is not empty.
		return str == null || str.isEmpty();
	}
}
