package com.bradara.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ProgressDialogUtil {

	/** An alert with a positive and (when its text is given) a negative button; icon 0 = none. */
	public static void showInfoDialog(Activity activity, String title, String message, int icon,
			DialogInterface.OnClickListener positiveListener, String positiveText,
			DialogInterface.OnClickListener negativeListener, String negativeText, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(positiveText, positiveListener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.show();
	}
}
