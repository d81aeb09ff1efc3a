package com.belvenor.sdk.utils;

/** getMd5toLowerCase: the SDK's own MD5 helper. */
public class MD5Util extends com.bradara.sdk.utils.MD5Util {
}
