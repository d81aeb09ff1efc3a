/*
 * Shows a draggable floating ball over the host activity as its own window, plus a menu view that
 * can be swapped in for it; each menu entry opens a web screen with a URL read from the SDK's
 * protocol list. The constructor runs initFloatWindowManage, initFloat, initMenu and then
 * setListener, which inflate both views, attach the ball, wire the touch and click listeners and
 * start the 3-second hide countdown. Touch handling moves the window with the finger and shows a
 * drop-target layout while dragging. On a tap-like release it snaps the ball to the left or right
 * edge and records that side in mHintLocation, which then picks slide directions, hide offsets and
 * red-point drawables. The ball and the menu share the one wmParams object, so whichever view is
 * attached takes the ball's last position.
 */
package com.bradara.sdk.view.floatutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.FloatBallHideTipDialog;
import com.bradara.sdk.view.web.AccountCenterWeb;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloatBall implements IFloatUI, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Static, so every instance shares it; createLauncher reassigns it to the activity's
     * WINDOW_SERVICE, and all later add, update and remove calls go through that value.
     */
    private static WindowManager wManager;
    private WindowManager.LayoutParams wmParams;
    private View floatView;
    private ImageView floatIV;
    private TextView floatDot;
    private boolean isShowRedPoint = false;

    private Activity mActivity;
    /**
     * LEFT and RIGHT are the only values mHintLocation takes; it starts as LEFT, and floatEventUp
     * sets it from the half of the screen the ball was released in.
     */
    private int LEFT = 0;
    private int RIGHT = 1;
    private int mHintLocation = LEFT;
    /**
     * Holds 50 in dp until initFloat converts it to px in place; initTimer then halves the px
     * value, so the conversion has to happen first, which the constructor's call order guarantees.
     */
    private int viewHeight = 50;

    private LinearLayout childMenu;
    private View menuView;
    private ImageView rightIconIV;
    private ImageView leftIconIV;
    private TextView BlankLeft, BlankRight, personalCenterTV, giftTV, noticeTV, helpTV, hideTV,rechargeTV;
    /**
     * True while menuView rather than floatView is the attached window; removeAllWindow uses it to
     * choose which view to detach.
     */
    boolean isOpenMenu = false;
    /**
     * Set when the hide countdown has slid the ball part-way off its edge, and cleared by the next
     * press, which restores it.
     */
    private boolean isHide = false;
    private View mPopupWindow;
    private boolean dotStatus;
    private int screenWidth;
    /**
     * Zero when the host window is fullscreen, otherwise the status bar height; floatEventMove
     * subtracts it from the raw Y so wmParams.y is measured from the window's top.
     */
    private static int statusBarHeight;
    private CountDownTimer mHideTimer;
    private CountDownTimer mRedPointTimer;
    private CountDownTimer mMenuTimer;
    /**
     * Overwritten with the raw coordinates at the start of every touch event.
     */
    private float x;// 按下的X
    private float y;// 按下的Y
    /**
     * URLs taken from keys link1 to link5 of the protocol list; they stay null when that list has
     * no second entry.
     */
    private String mMemberCenter, mNews, mGift, mCustomerservice, mRechargePay;
    /**
     * Drop-target layout that exists only while a drag is in progress; it is null otherwise.
     */
    private FloatBallHideLayout mRocketLauncher;
    private WindowManager.LayoutParams mRocketLayoutParams;
    private View.OnTouchListener touchListener;
    /**
     * True during ACTION_MOVE and false after ACTION_UP; updateViewStatus adds or removes the drop
     * target based on it.
     */
    private boolean isPressed;
    private TextView notiftyDot;
    private LinearLayout linearLayout;

    FloatBall(Activity activity) {
        mActivity = activity;
        initFloatWindowManage();
    }

    /**
     * Reads the screen size and builds wmParams: top-left gravity, x 0, y at half the screen
     * height (1920 gives 960), wrap-content size. Then it decides statusBarHeight and inflates the
     * views.
     */
    private void initFloatWindowManage() {
        wManager = mActivity.getWindowManager();
        screenWidth = wManager.getDefaultDisplay().getWidth();
        int screenHeight = wManager.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity's own window while the ball is
        // shown.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        wmParams.y = screenHeight / 2;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        // Bit test on the host window's flags: only a window that has FLAG_FULLSCREEN set counts
        // as having no status bar offset.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {//全屏
            statusBarHeight = 0;
        } else {//非全屏
            statusBarHeight = GameSDKUtil.getStatusBarHeight(mActivity);
        }

        initFloat();
    }

    //初始化悬浮窗
    private void initFloat() {
        viewHeight = GameSDKUtil.dip2px(mActivity, viewHeight);
        floatView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "xy_game_float_layout"), null);
        floatIV = (ImageView) floatView.findViewById(ResourceUtil.getId(mActivity, "xy_xygame_float_iv"));
        floatDot = (TextView) floatView.findViewById(ResourceUtil.getId(mActivity, "xy_xygame_float_dot_tv"));
        // Attaches the ball right away; mHintLocation is still LEFT here, so it slides in from the
        // left.
        translationAdd(floatView);
        initMenu();

    }

    private void initMenu() {
        menuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "xy_game_float_menu_layout"), null);
        childMenu = (LinearLayout) menuView.findViewById(ResourceUtil.getId(mActivity, "cly_child_menu"));
        // The child menu starts hidden; openLeftMenu and openRightMenu change only padding and
        // icon visibility, not this visibility.
        childMenu.setVisibility(View.GONE);
        rightIconIV = (ImageView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_right_iv"));
        leftIconIV = (ImageView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_left_iv"));
        BlankLeft = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "blank_left"));
        BlankRight = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "blank_right"));
        personalCenterTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_acount"));
        giftTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_gift"));
        noticeTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_msg"));
        helpTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_kf"));
        hideTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_hide"));

        Log.e(TAG, "initmenu===start");
        rechargeTV = (TextView) menuView.findViewById(ResourceUtil.getId(mActivity, "float_menu_rechager"));
        // The recharge entry is hidden when the stored purchase flag is off, but it still gets a
        // click listener below.
        if (!SharedPreferencesHelper.getInstance().getAllowPurchaseVoucherStatus(mActivity)) {
            rechargeTV.setVisibility(View.GONE);
        }
        Log.e(TAG, "initmenu===center");
        List<Map<String, String>> termsList = GameSDK.getInstance().getProtocolStr();
        // Only the map at index 1 is read, so a list with fewer than two entries leaves all five
        // URL fields null.
        if (null != termsList && termsList.size() > 1) {
            Map<String, String> terms = termsList.get(1);
            Set<Map.Entry<String, String>> entries = terms.entrySet();
            // Keys other than link1 to link5 are ignored; each recognised key fills exactly one
            // field.
            for (Map.Entry<String, String> entry : entries) {
                Log.e(TAG, entry.getKey() + "===" + entry.getValue());

                final String key = entry.getKey();
                if ("link1".equals(key)) {
                    mMemberCenter = entry.getValue();
                } else if ("link2".equals(key)) {
                    mNews = entry.getValue();

                } else if ("link3".equals(key)) {
                    mGift = entry.getValue();

                } else if ("link4".equals(key)) {
                    mCustomerservice = entry.getValue();

                } else if ("link5".equals(key)) {
                    mRechargePay = entry.getValue();
                }
            }
        }
        Log.e(TAG, "initmenu===center2");

        rightIconIV.setOnClickListener(this);
        leftIconIV.setOnClickListener(this);
        personalCenterTV.setOnClickListener(this);
        giftTV.setOnClickListener(this);
        noticeTV.setOnClickListener(this);
        helpTV.setOnClickListener(this);
        hideTV.setOnClickListener(this);
        rechargeTV.setOnClickListener(this);
        // Must come after both layouts are inflated, because it attaches listeners to floatView
        // and starts the timers that act on floatIV.
        setListener();
        Log.e(TAG, "initmenu===end");
    }

    /**
     * Hit test in screen coordinates with inclusive edges: a view at (100, 200) measuring 50x40
     * accepts x from 100 to 150 and y from 200 to 240.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        // Uses the measured size, so a view that has not been measured yet is 0x0 and matches only
        // its top-left point.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (x >= left && x <= right && y >= top && y <= bottom) { return true; }
        return false;
    }

    private void setListener() {
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        floatEventDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move marks the drag as active, and updateViewStatus creates the
                        // drop target if it is not attached yet.
                        isPressed = true;
                        updateViewStatus();
                        // The drop target's highlighted state follows whether the finger is
                        // currently over it.
                        if (mRocketLauncher != null) {
                            if (isTouchPointInView(mRocketLauncher, Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                                mRocketLauncher.updateLauncherStatus(true);
                            } else {
                                mRocketLauncher.updateLauncherStatus(false);
                            }
                        }
                        floatEventMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        isPressed = false;
                        // Releasing over the drop target shows the hide-tip dialog while the
                        // stored tip flag is false; once that flag is true, it destroys the ball
                        // through the presenter instead.
                        if (mRocketLauncher != null && isTouchPointInView(mRocketLauncher, Math.round(event.getRawX()), Math.round(event.getRawY()))) {
                            if (!SharedPreferencesHelper.getInstance().getFloatBallHideTip(mActivity)) {
                                FloatBallHideTipDialog floatBallHideTipDialog = new FloatBallHideTipDialog(mActivity);
                                if (!floatBallHideTipDialog.isShowing()) {
                                    floatBallHideTipDialog.show();
                                }
                            } else {
                                FloatPresentImpl.getInstance().destroyFloat(mActivity);
                            }
                        }
                        // isPressed is false by now, so this call detaches the drop target.
                        updateViewStatus();
                        if (Math.abs(x - event.getRawX()) < 1.5 && Math.abs(y - event.getRawY()) < 1.5) {
                            // Snaps the ball to the nearer edge and sets the side used by later
                            // animations.
                            floatEventUp();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view's own handling, so a tap also
                // reaches the click listener set below.
                return false;
            }
        };

        floatView.setOnTouchListener(touchListener);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the ball clears the red-point flag through the presenter and opens the
                // member-center page.
                isShowRedPoint = false;
                FloatPresentImpl.getInstance().showRedPoint(false);
                Intent intent = new Intent(mActivity, AccountCenterWeb.class);
                intent.putExtra(ConstantValue.TOOLBARFLAG, mMemberCenter);
                mActivity.startActivity(intent);
            }
        });
        // Both timers are created here; initTimer also starts the first hide countdown.
        initTimer();
        initMenuTimer();
    }

    /**
     * Applies the mirror-image menu layout for the ball's current side and flags the menu as open;
     * it does not attach menuView itself.
     */
    private void openMenu() {
        if (mHintLocation == RIGHT) {
            openRightMenu();
        } else {
            openLeftMenu();
        }
        isOpenMenu = true;
        Log.e("clysdk", "mActivity.openMenu:" + isOpenMenu);
    }

    private void openLeftMenu() {
        // Padding values are raw pixels and are not converted from dp.
        childMenu.setPadding(60, 0, -40, 0);
        rightIconIV.setVisibility(View.GONE);
        leftIconIV.setVisibility(View.VISIBLE);
    }

    private void openRightMenu() {
        childMenu.setPadding(-20, 0, 50, 0);
        rightIconIV.setVisibility(View.VISIBLE);
        leftIconIV.setVisibility(View.GONE);
    }

    /**
     * If the ball is hidden, a zero-distance translation with fillAfter replaces the offset
     * animation and shows the ball in full view again. It then stops the hide countdown so the
     * ball stays put during the drag, and records where inside the view the press landed.
     */
    private void floatEventDown(MotionEvent event) {
        if (isHide) {
            TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
            anim.setDuration(10000);
            anim.setFillAfter(true);
            floatIV.startAnimation(anim);
            isHide = false;
        }
        mHideTimer.cancel();
        floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_view_slient"));
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //获取相对View的坐标，即以此View左上角为原点
        xInView = event.getX();
        yInView = event.getY();
    }

    private float xInView;
    private float yInView;
    private float xInScreen;
    private float xDownInScreen;
    private float yInScreen;
    private float yDownInScreen;

    /**
     * While a red point is pending, the ball switches to the red-point drawable for its side; the
     * LEFT side uses the drawable named for the right.
     */
    private void floatEventMove(MotionEvent event) {
        if (isShowRedPoint) {
            if (mHintLocation == LEFT) {
                floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_right_redpoint"));
            } else {
                floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_left_redpoint"));
            }
        }
        // Clicks are disabled during the drag; updateViewPosition enables them again after each
        // move.
        floatView.setClickable(false);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;
        // The window position follows the raw finger point, shifted left by a fixed 125 px and
        // up by the touch offset inside the view. For example, raw X 400 gives wmParams.x 275.
        wmParams.x = (int) (xInScreen - 125);
        // Subtracting the press offset keeps the grabbed point under the finger: raw Y 800, status
        // bar 60 and yInView 20 give wmParams.y 720.
        wmParams.y = (int) (yInScreen - yInView);

        updateViewPosition();
    }

    private void floatEventUp() {

        // Uses xInScreen from the last ACTION_MOVE. With screenWidth 1080, a release at 600 gives
        // x 980 and RIGHT; a release at 400 gives x 0 and LEFT.
        if (xInScreen < screenWidth / 2) {
            wmParams.x = 0;
            mHintLocation = LEFT;
        } else {
            wmParams.x = screenWidth - 100;
            mHintLocation = RIGHT;
        }

        updateViewPosition();
    }

    /**
     * Pushes wmParams to the window, enables clicks again and starts the hide countdown again, so
     * the ball hides 3 seconds after the last move or snap.
     */
    private void updateViewPosition() {
        wManager.updateViewLayout(floatView, wmParams);
        floatView.setClickable(true);
        mHideTimer.start();
    }

    private int length;

    /**
     * length is half the converted view height: if dip2px gives 150, the ball later slides 75 px
     * toward its edge.
     */
    private void initTimer() {
        length = viewHeight / 2;
        // The tick interval equals the 3000 ms total, so only onFinish does any work.
        mHideTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On finish the ball gets the plain drawable, slides part-way off its side
                // (negative X on the left) and is flagged hidden.
                floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_view_slient"));
                if (mHintLocation == LEFT) {
                    hideFloat(floatIV, -(float) length);
                } else {
                    hideFloat(floatIV, length);
                }
                isHide = true;
            }
        };
        mHideTimer.start();
    }

    /**
     * Builds a 3-second timer that slides the dot by -length on the left side and only logs on the
     * right side; it is created here but not started.
     */
    private void redPointTimer() {
        mRedPointTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mHintLocation == LEFT) {
                    Log.e("floatdebug", "redPoint left isAnimationEnd false");
                    hideRedPointFloat(floatDot, -(float) length);
                } else {
                    Log.e("floatdebug", "redPoint right");
                }
            }
        };
    }

    private void initMenuTimer() {
        // A 5-second timer whose finish closes the menu window through removeBigWindow; it is
        // created here but not started.
        mMenuTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                removeBigWindow();
            }
        };
    }

    /**
     * Start and end offsets are the same, so the view jumps straight to the offset, and fillAfter
     * keeps it there after the 1000 ms run.
     */
    private void hideFloat(View view, float offset) {
        TranslateAnimation anim = new TranslateAnimation(offset, offset, 0.0f, 0.0f);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isShowRedPoint) {
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("floatdebug", "hideFloat isShowRedPoint=" + isShowRedPoint);
                // At the end, a pending red point with the dot hidden is shown through the ball's
                // red-point drawable instead.
                if (isShowRedPoint && floatDot.getVisibility() == View.GONE) {
                    if (mHintLocation == LEFT) {
                        floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_right_redpoint"));
                    } else {
                        floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_left_redpoint"));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Moves the dot by the same fixed offset; it hides the dot when the animation starts and shows
     * it again at the end if a red point is still pending.
     */
    private void hideRedPointFloat(View view, float offset) {
        TranslateAnimation anim = new TranslateAnimation(offset, offset, 0.0f, 0.0f);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("floatdebug", "hideRedPointFloat onAnimationStart isShowRedPoint=" + isShowRedPoint);
                if (isShowRedPoint) {
                    floatDot.setAlpha(1);
                    floatDot.setVisibility(View.GONE);
                    if (floatDot.getVisibility() == View.VISIBLE) {
                        floatDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("floatdebug", "hideRedPointFloat isShowRedPoint=" + isShowRedPoint);
                if (isShowRedPoint && floatDot.getVisibility() == View.GONE) {
                    floatDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Detaches the menu, brings the ball back with its slide-in, clears the open flag, stops the
     * menu timer and starts the hide countdown. If menuView is not attached, removeView throws
     * first and the later steps are skipped.
     */
    private void removeBigWindow() {
        try {
            wManager.removeView(menuView);
            translationAdd(floatView);
            isOpenMenu = false;
            mMenuTimer.cancel();
            mHideTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the view 300 dp toward the ball's side while fading alpha from 1 to 0 over 200 ms.
     * When that finishes it detaches the view and attaches the other one, so the ball and the menu
     * swap places.
     */
    public void translationRemove(final View view) {

        ObjectAnimator animator;
        float translationX = GameSDKUtil.dip2px(mActivity, 300);

        if (mHintLocation == LEFT) {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -translationX);
        } else {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, translationX);
        }

        /**
         * 移出屏幕时，让移出动画和透明度渐变动画同时进行
         */

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(200);

        animatorSet.playTogether(animator, animatorAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                wManager.removeView(view);
                // The menu is now the attached window exactly when the removed view was the ball.
                isOpenMenu = view == floatView;
                if (view == floatView) {
                    translationAdd(menuView);
                } else {
                    translationAdd(floatView);
                }
            }
        });

        /**
         * 启动动画
         */

        animatorSet.start();

    }

    /**
     * The view must not already be attached. It takes the shared wmParams, so it appears at the
     * ball's last position.
     */
    public void translationAdd(final View view) {
        wManager.addView(view, wmParams);
        // Resets alpha and visibility, which translationRemove leaves at 0 and INVISIBLE.
        view.setAlpha(1.0f);

        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        ObjectAnimator animator;
        float translationX = GameSDKUtil.dip2px(mActivity, 300);

        // Slides in from 300 dp beyond the current side's edge to offset 0: 300 ms for the ball,
        // 500 ms for the menu.
        if (mHintLocation == LEFT) {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -translationX, 0);
        } else {

            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, translationX, 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();

        if (view == floatView) {
            animatorSet.setDuration(300);
        } else {
            animatorSet.setDuration(500);
        }

        animatorSet.playTogether(animator);

        /**
         * 启动动画
         */

        animatorSet.start();
    }

    /**
     * Stops the hide countdown, then on the UI thread synchronously detaches whichever view
     * isOpenMenu marks as attached. It skips this when the activity is finishing.
     */
    public void removeAllWindow() {
        try {
            mHideTimer.cancel();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing()) {
                        if (isOpenMenu) {
                            wManager.removeViewImmediate(menuView);
                        } else {
                            wManager.removeViewImmediate(floatView);
                        }
                        isOpenMenu = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyFloat() {
        removeAllWindow();
    }
    
    /**
     * Hides both views without detaching them and stops the hide countdown; showWindow makes them
     * visible again and restarts it.
     */
    public void hideWindow() {
        try{
        mHideTimer.cancel();
        menuView.setVisibility(View.INVISIBLE);
        floatView.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            
        }
        
    }
    
    public void showWindow() {
        try{
        mHideTimer.start();
        menuView.setVisibility(View.VISIBLE);
        floatView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            
        }
        
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_acount")) {
            //点击个人中心
            Log.e(TAG, "click float_menu_acount" + mMemberCenter);
            removeBigWindow();
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mMemberCenter);
            mActivity.startActivity(intent);


        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_gift")) {
            //点击礼券按钮
            removeBigWindow();
            Log.e(TAG, "click float_menu_acount" + mGift);
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mGift);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_msg")) {
            //点击消息按钮
            removeBigWindow();
            Log.e(TAG, "click float_menu_acount" + mNews);
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mNews);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_kf")) {
            // 点击客服按钮
            removeBigWindow();
            Log.e(TAG, "click float_menu_acount" + mCustomerservice);
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mCustomerservice);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_hide")) {
            // 点击隐藏
            ToastUtil.otherToast(mActivity, "重新进入游戏显示悬浮窗");
            // The hide entry shows a toast and destroys the ball through the presenter, without
            // calling removeBigWindow first.
            FloatPresentImpl.getInstance().destroyFloat(mActivity);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_rechager")) {
            //点击充值按钮
            removeBigWindow();
            Log.e(TAG, "click float_menu_acount" + mRechargePay);
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mRechargePay);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_left_iv")) {
            //点击左边图标
            removeBigWindow();
            // The left and right edge icons both open the member-center page, the same as tapping
            // the ball.
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mMemberCenter);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "float_menu_right_iv")) {
            //点击右边图标
            removeBigWindow();
            Intent intent = new Intent(mActivity, AccountCenterWeb.class);
            intent.putExtra(ConstantValue.TOOLBARFLAG, mMemberCenter);
            mActivity.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mActivity, "xy_xygame_float_iv")) {
            // 点击悬浮窗
            Log.e(TAG, "click float_menu_acount" + mMemberCenter);
        }
    }

    /**
     * Keeps the drop target attached exactly while a drag is in progress.
     */
    private void updateViewStatus() {
        if (isPressed) {
            createLauncher();
        } else {
            removeLauncher();
        }

    }

    private void removeLauncher() {
        if (mRocketLauncher != null) {
            // Only a launcher that has a parent is detached and released; otherwise the reference
            // is kept.
            if (mRocketLauncher.getParent() != null) {
                wManager.removeView(mRocketLauncher);
                mRocketLauncher = null;
            }
        }
    }

    /**
     * Replaces the shared WindowManager with the activity's WINDOW_SERVICE, then adds the drop
     * target only when none exists, so repeated moves add it once per drag.
     */
    private void createLauncher() {
        mActivity.getParent();
        wManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (mRocketLauncher == null) {
            mRocketLauncher = new FloatBallHideLayout(mActivity);
            if (mRocketLayoutParams == null) {
                createRocketLayoutParams();
            } else {
                // Existing layout params are rebuilt when their width differs from the value
                // ResourceUtil.getWidth returns.
                int launcherWidth = ResourceUtil.getWidth(mActivity);
                if (launcherWidth != mRocketLayoutParams.width) {
                    createRocketLayoutParams();
                }
            }
            wManager.addView(mRocketLauncher, mRocketLayoutParams);
        }
    }

    private void createRocketLayoutParams() {
        wManager.getDefaultDisplay().getWidth();
        wManager.getDefaultDisplay().getHeight();
        // An application-level window of wrap-content size; FLAG_NOT_TOUCH_MODAL lets touches
        // outside it reach the windows behind.
        mRocketLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
    }

    /**
     * Stores the flag on the calling thread and posts only the drawable change to the UI thread.
     * Passing false clears the flag but leaves the current drawable in place.
     */
    public void showRedPoint(final boolean isShowRedPoint) {
        Log.e("floatdebug", "showRedPoint isShowRedPoint=" + isShowRedPoint);
        this.isShowRedPoint = isShowRedPoint;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowRedPoint) {
                    if (mHintLocation == LEFT) {
                        floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_right_redpoint"));
                    } else {
                        floatIV.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "xy_floatball_left_redpoint"));
                    }
                }
            }
        });
    }
}
