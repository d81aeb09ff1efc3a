package com.bradara.sdk.bean;

/** A pay result: code (10 success) and a text. */
public class PayResult {

	private int resultCode;
	private String extension;

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
