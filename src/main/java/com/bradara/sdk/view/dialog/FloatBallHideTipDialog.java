/*
 * Confirmation dialog shown before the floating ball is hidden. Cancel only closes it. Confirm
 * destroys the float through FloatPresentImpl and then closes the dialog. If the checkbox was
 * ticked, confirm first stores the hide-tip flag through SharedPreferencesHelper.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;

public class FloatBallHideTipDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private CheckBox mHidetipCheckbox ;
    private TextView mCancelTx;
    private TextView mConfirmTx;
    /**
     * Follows the checkbox through its change listener and is read only when confirm is tapped. It
     * starts false, so a box that was never touched stores nothing.
     */
    private boolean isChecked = false;

    public FloatBallHideTipDialog(@NonNull Activity context) {
        super(context, ResourceUtil.getStyleId(context,"xy_dialog_theme_center"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView below, or the window
        // framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(mContext, "xy_floatball_hide_tip"));

        mHidetipCheckbox = (CheckBox) findViewById(ResourceUtil.getId(mContext, "xy_floatball_hidetip_checkbox"));
        mCancelTx = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_floatball_hidetip_cancel"));
        mConfirmTx = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_floatball_hidetip_confirm"));

        Drawable draw = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, 
        		"xy_agree_useragree_image"));
        // setCompoundDrawables draws nothing without explicit bounds, unlike the
        // WithIntrinsicBounds variant. This fixes the checkbox icon at 60 by 60 pixels.
        draw.setBounds(0, 0, 60, 60);
        mHidetipCheckbox.setCompoundDrawables(draw, null, null, null);


        mCancelTx.setOnClickListener(this);
        mConfirmTx.setOnClickListener(this);
        mHidetipCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FloatBallHideTipDialog.this.isChecked = true;
                } else {
                    FloatBallHideTipDialog.this.isChecked = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on each click and compared with if/else, because they are not
        // compile-time constants that a switch could use.
        if (id == ResourceUtil.getId(mContext, "xy_floatball_hidetip_cancel")) {
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_floatball_hidetip_confirm")) {
            if(isChecked){
                SharedPreferencesHelper.getInstance().setFloatBallHideTip(mContext,true);
            }
            FloatPresentImpl.getInstance().destroyFloat(mContext);
            dismiss();
        }
    }
}
