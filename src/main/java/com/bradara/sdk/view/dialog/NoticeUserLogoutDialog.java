/*
 * Shows a notice with a countdown and then ends the whole app process. init, run from initSubView,
 * finds the timer button and starts a 15-second CountDownTimer that writes the remaining seconds
 * on the button each tick. When the timer ends it dismisses the dialog and exits.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.os.CountDownTimer;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomTimerButton;

public class NoticeUserLogoutDialog extends BaseDialog {

    private Context mContext;

    public NoticeUserLogoutDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NoticeUserLogoutDialog(Context context, boolean fullScreen) {
        super(context, fullScreen);
        this.mContext = context;
    }

    @Override
    protected void initSubView() {
        init();
    }

    private void init() {
        mTimebtn = (CustomTimerButton) findViewById(ResourceUtil.getId(mContext, "xy_noticeuserlogout_get_time_task"));

        //等待15秒自动退出
        startTimer();
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_notice_user_logout");
    }

    private CustomTimerButton mTimebtn;

    //计时15秒退出游戏---------------------------------------------开始
    private static final long MILLIS_IN_FUTURE = 15 * 1000; // 15 seconds
    private static final long COUNT_DOWN_INTERVAL = 1000; // 1 second

    public void startTimer() {
        // The button only displays the countdown, so it is disabled and cannot be pressed.
        mTimebtn.setEnabled(false);

        CountDownTimer mCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                // Integer division turns milliseconds into whole seconds; a tick at 14999 ms shows
                // 14 and one at 3000 ms shows 3.
                mTimebtn.setText(l / 1000 + "");
            }

            @Override
            public void onFinish() {
                mTimebtn.setEnabled(false);
                dismiss();  //退出dialog
                // Ends the app itself, not just the dialog; the dialog is dismissed first, then
                // the process is stopped.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        //开始15秒计时
        mCountDownTimer.start();
    }

    //计时15秒退出游戏---------------------------------------------结束

}
