/*
 * Builds the hint view for hiding the floating ball. It inflates a layout found by resource name,
 * centers the inner tip container and measures it once, so its size is known before the view is
 * attached. That size goes into the static width and height fields, so the most recently built
 * instance sets them for every reader. updateLauncherStatus switches both images together between
 * the active and normal states.
 */
package com.bradara.sdk.view.floatutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 隐藏的tip布局
 */
public class FloatBallHideLayout extends LinearLayout {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;

    private final ImageView mTipImg;

    /**
     * Natural width of the inner tip container, overwritten by each constructor call; it stays 0
     * until one instance has been built.
     */
    public static int width;

    public static int height;

    private RelativeLayout rl_in_hide_tip;
    private RelativeLayout rl_out_hide_tip;
    private final ImageView mDropImg;

    public FloatBallHideLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "xy_hint_hide_flatball"), this);
        rl_out_hide_tip = (RelativeLayout) findViewById(ResourceUtil.getId(context, "rl_out_hide_tip"));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_out_hide_tip.setLayoutParams(layoutParams);
        rl_in_hide_tip = (RelativeLayout) findViewById(ResourceUtil.getId(context, "rl_in_hide_tip"));
        mTipImg = (ImageView) findViewById(ResourceUtil.getId(context, "xy_closetip_img"));
        mDropImg = (ImageView) findViewById(ResourceUtil.getId(context, "xy_dropCloseOff_img"));

        // 获取控件宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_in_hide_tip.setLayoutParams(params);
        // measure(0, 0) passes UNSPECIFIED specs, so the sizes read next are the content's own
        // wrap size, not one limited by a parent.
        rl_in_hide_tip.measure(0, 0);
        width = rl_in_hide_tip.getMeasuredWidth();
        height = rl_in_hide_tip.getMeasuredHeight();
    }

    /**
     * 更新ui状态
     * @param isReadyToLaunch
     */
    public void updateLauncherStatus(boolean isReadyToLaunch) {
        // Both images always carry identical pressed and selected flags: true gives the
        // ready-to-launch look and false returns both to normal.
        if (isReadyToLaunch) {
            mTipImg.setPressed(true);
            mTipImg.setSelected(true);
            mDropImg.setSelected(true);
            mDropImg.setPressed(true);
        } else {
            mTipImg.setPressed(false);
            mTipImg.setSelected(false);
            mDropImg.setSelected(false);
            mDropImg.setPressed(false);
        }
    }
}
