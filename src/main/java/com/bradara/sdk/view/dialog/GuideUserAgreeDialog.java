/*
 * Dialog that asks the user to accept the user agreement and cannot be closed by tapping outside
 * it. Cancel only dismisses it. Confirm first calls the optional AgreeChioceStatusCallback and
 * then dismisses, so the caller must register the callback before confirm is tapped to hear about
 * it.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

public class GuideUserAgreeDialog extends BaseDialog {
	
	private Context mContext;
	private AgreeChioceStatusCallback mAgreeChioceStatusCallback;

	public GuideUserAgreeDialog(Context context, int windowWidth, int windowHeight) {
		super(context, windowWidth, windowHeight);
		mContext = context;
		// Tapping outside does not close the dialog, so the choice is made through the two
		// buttons.
		setCanceledOnTouchOutside(false);
	}
	
	public GuideUserAgreeDialog(Context context) {
		super(context);
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initSubView() {
		init();
	}
	
	private void init() {
		TextView cancelAgreeText = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_guideuseragree_cancel_agree"));
		TextView confirmAgreeText = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_guideuseragree_confirm_agree"));
		
		cancelAgreeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirmAgreeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback registered, confirm behaves just like cancel.
				if (mAgreeChioceStatusCallback != null) {
					mAgreeChioceStatusCallback.agreeChioceStatus();
				} 
				dismiss();
				
			}
		});
	}
	
	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_guide_user_agree");
	}
	
	/**
	 * A later call replaces the earlier callback, and passing null turns the notification off.
	 */
	public void setAgreeChioceStatusCallback(AgreeChioceStatusCallback agreeChioceStatusCallback) {
		this.mAgreeChioceStatusCallback = agreeChioceStatusCallback;
	}
	
	public interface AgreeChioceStatusCallback{
		void agreeChioceStatus();
	}

}
