package com.belvenor.sdk.utils;

/** Synchronous form POST (httpPost) for the channel layer: the SDK's own helper. */
public class _65HttpUtils extends com.bradara.sdk.utils.http.async._65HttpUtils {
}
