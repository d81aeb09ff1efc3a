/*
 * A single-method callback that implementers use to react to a dialog being dismissed.
 */
package com.bradara.sdk.view.dialog;

/**
 * BeforeLoginDialog 关闭时的回调
 */
public interface DismissDialogInterface {
	void onDismissDialog();
}
