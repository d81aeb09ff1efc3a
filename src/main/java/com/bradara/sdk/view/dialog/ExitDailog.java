/*
 * Shows a small two-button dialog that cannot be closed by touching outside it. Clicks from both
 * buttons reach onClick, which tells them apart by comparing view ids resolved by name through
 * ResourceUtil; the negative button dismisses the dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 支付提示对话框
 *
 */
public class ExitDailog extends BaseDialog implements View.OnClickListener {

    private Button positive, negative;
    private Context mContext;

    public ExitDailog(Context context) {
        super(context, 200, 100);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

	@Override
	protected void initSubView() {
		init(mContext);
	}

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_pay_exit");
    }


    private void init(Context context) {

        positive = (Button) findViewById(ResourceUtil.getId(mContext, "xy_exitdialog_positive"));
        negative = (Button) findViewById(ResourceUtil.getId(mContext, "xy_exitdialog_negative"));
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids are resolved on each click rather than cached, so the comparison follows whatever
        // ids the xy_pay_exit layout defines.
        if (viewId == ResourceUtil.getId(mContext, "xy_exitdialog_positive")) {
        } else if (viewId == ResourceUtil.getId(mContext, "xy_exitdialog_negative")) {
            dismiss();
        }
    }
}
