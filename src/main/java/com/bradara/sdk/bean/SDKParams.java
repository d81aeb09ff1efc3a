package com.bradara.sdk.bean;

/** The SDK's settings; the same object serves the channel layer. */
public class SDKParams extends com.belvenor.sdk.SDKParams {
}
