package com.bradara.sdk.interfaces;

/** A proxy Application, created by class name (GameSDK.newApplicationInstance). */
public interface IApplicationListener {
}
