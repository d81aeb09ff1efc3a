/*
 * Hosts a subclass's layout inside a shared frame dialog and lets the user slide that frame
 * between the right and left edges of the screen. A constructor fixes the theme and the size
 * fields. onCreate sets the shared layout, then getViewById inflates the subclass layout from
 * subOnCreate into the frame and wires the two arrow images, and only then sizes the frame. The
 * side last chosen is kept in the static layoutScreen, so the next dialog created starts on that
 * side. initSubView runs after the subclass view is attached, so subclasses can look up their
 * views there.
 */
package com.bradara.sdk.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.QuickLogin;

/**
 *
 * @Description: TODO(自定义Dialog基类)
 *
 */

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener{
	
	/**
	 * Screen-sized reference values; the slide distance in both click handlers is mWidth minus the
	 * frame's measured width.
	 */
	protected int mWidth;
	protected int mHeight;
    public Context mContext;
	protected ImageView mXyLeftImage;
	protected ImageView mXyRightImage;
	// 判断是否是全屏Dialog
	// (false:不是，true:是)
	private boolean mFullScreen = false;
	/**
	 * When true, onCreate skips the 85% width and 15% top-margin sizing of the frame.
	 */
	private boolean isPayDialog = false;
	// 新布局的父View
	private ViewGroup baseViewGroup;
	// 子类Dialog的布局View的父类
	private FrameLayout baseFl;
	// 布局侧向
	private static String layoutScreen = "RIGHT";
	/**
	 * layoutScreen is static, shared by every BaseDialog: the side the user last picked in one
	 * dialog decides the starting side of the next dialog that is created. This flag is each
	 * dialog's own, the side it started on.
	 */
	private boolean startedRight = false;

	/**
	 * 自定义Dialog布局
	 */
	protected abstract int subOnCreate();

	/**
	 * 抽象方法由子类必须实现
	 */
	protected abstract void initSubView();

	/**
	 * 构造方法
	 */
    @SuppressLint("NewApi")
    public BaseDialog(Context context) {
        // Cannot be cancelled by an outside touch or by the back key.
        super(context, ResourceUtil.getStyleId(context,"xy_dialog_theme_base"));
		setCanceledOnTouchOutside(false);
        this.mContext = context;
		isPayDialog = false;
        this.setCancelable(false);
		int[] wh = Phoneuitl.getScreenWidthHeight(getWindow());
        // Height includes the status bar, e.g. 1920 + 72 = 1992.
        mHeight = wh[1] + Phoneuitl.getStatusBarHeight(context);
		mWidth = wh[0];
    }

	public BaseDialog(Context context, int mWidth, int mHeight) {
		super(context, ResourceUtil.getStyleId(context,"xy_dialog_theme_base"));
		setCanceledOnTouchOutside(false);
        this.mContext = context;
		// arg 为宽
		this.mWidth = mWidth;
		// arg 为高
		this.mHeight = mHeight;
	}

	public BaseDialog(Context context, int mWidth, int mHeight, boolean isPayDialog) {
		super(context, ResourceUtil.getStyleId(context,"xy_dialog_theme_base"));
		setCanceledOnTouchOutside(false);
		this.mContext = context;
		this.isPayDialog = isPayDialog;
		// arg 为宽
		this.mWidth = mWidth;
		// arg 为高
		this.mHeight = mHeight;
	}


	/**
	 * mWidth and mHeight stay 0 here.
	 */
	public BaseDialog(Context context, boolean fullScreen) {
		super(context, ResourceUtil.getStyleId(context,"xy_fullscreen_dialog_theme_base"));
        setCanceledOnTouchOutside(false);
        this.mContext = context;
		this.mFullScreen = fullScreen;
	}
	
	/**
	 * @Description: TODO(初始化父类View信息)
	 */
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 去掉Activity抬头
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 为Dialog设置父类View
        setContentView(ResourceUtil.getLayoutId(mContext,"xy_base_dialog"));
		// 获取布局字段信息
		getViewById();
		// 获取窗⼝属性，重设component的属性
		Window window = getWindow();
		// baseViewGroup must already be set by getViewById, since the sizing branch below casts
		// its layout params.
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Lets touches outside the dialog's window reach the windows behind it instead of being
		// swallowed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		float density = mContext.getResources().getDisplayMetrics().density;
		if (mFullScreen) {
			// 全屏Dialog
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			if(!isPayDialog)
			{
				if (!GameSDK.getInstance().getOrientation())
				{
					// 设置布局边距
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseViewGroup.getLayoutParams();
					// E.g. mWidth 1080 and mHeight 1920 give a 918-pixel-wide frame with a
					// 288-pixel top margin. This applies only when not full screen, not a pay
					// dialog, and getOrientation returns false.
					layoutParams.width = (int) (mWidth * 0.85);
					layoutParams.topMargin = (int) (mHeight * 0.15);
					baseViewGroup.setLayoutParams(layoutParams);
				}
			}
		}
        // The dialog is its own dismiss and key listener, so onDismiss and onKey below receive
        // these events.
        setOnDismissListener(this);
		setOnKeyListener(this);
	}

	/**
	 * @Description: TODO(获取父类布局信息)
	 */
	private void getViewById() {
		// 实例化布局view
        mXyLeftImage = findViewById(ResourceUtil.getId(mContext, "xy_left_img"));
        mXyRightImage = findViewById(ResourceUtil.getId(mContext, "xy_right_img"));
		// 获取父类布局的父View
        baseViewGroup = findViewById(ResourceUtil.getId(mContext, "xy_base_ll"));
		// 获取父类布局显示子类布局的FrameLayout
        baseFl = findViewById(ResourceUtil.getId(mContext, "xy_base_fl"));
		// 渲染子类布局view
        View view = View.inflate(mContext, subOnCreate(), null);
		// 删除所有子view
		baseFl.removeAllViews();
		// 添加子view
		baseFl.addView(view);
        Log.e("BaseDialog","layoutScreen=" + layoutScreen);
        Log.e("BaseDialog","mWidth=" + mWidth);

        // startedRight is reset on every layout. It becomes true only when the panel starts
        // right-aligned, which tells both click handlers which end of the slide is translationX 0.
        startedRight = false;
		// The default "RIGHT" makes the first dialog start right-aligned with the left arrow
		// showing.
		if (layoutScreen.equals("RIGHT")){
            mXyLeftImage.setVisibility(View.VISIBLE);
            mXyRightImage.setVisibility(View.GONE);
			// 父类布局View靠右显示
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
					baseViewGroup.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			baseViewGroup.setLayoutParams(layoutParams);
			startedRight = true;
		}else{
            mXyLeftImage.setVisibility(View.GONE);
            mXyRightImage.setVisibility(View.VISIBLE);
		}
		mXyLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mXyLeftImage.setVisibility(View.GONE);
                mXyRightImage.setVisibility(View.VISIBLE);
				// 获取父类LayoutView的宽度
				int width = baseViewGroup.getWidth();
				Log.e("BaseDialog","width=" + width);
				// 记录当前LayoutView左向可⻅
				layoutScreen = "LEFT";
                Log.e("BaseDialog","isChange=" + startedRight);
				// 父类View左向平移动画
				if (startedRight){
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(baseViewGroup,"translationX",0f,-(mWidth - width))
                            .setDuration(300);
                    objectAnimator.start();
                }else{
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(baseViewGroup,"translationX",mWidth - width,0f)
                            .setDuration(300);
                    objectAnimator.start();
                }
                Log.e("BaseDialog","layoutScreen==" + layoutScreen);
			}
		});
		mXyRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mXyLeftImage.setVisibility(View.VISIBLE);
                mXyRightImage.setVisibility(View.GONE);
				// 获取父类LayoutView的宽度
				int width = baseViewGroup.getWidth();
				// 记录当前LayoutView右向可⻅
				layoutScreen = "RIGHT";
                Log.e("BaseDialog","isChange==" + startedRight);
				// 父类View右向平移动画
				if (startedRight){
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(baseViewGroup,"translationX",-(mWidth - width),0f)
                            .setDuration(300);
                    objectAnimator.start();
                }else{
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(baseViewGroup,"translationX",0f,mWidth - width)
                            .setDuration(300);
                    objectAnimator.start();
                }
                Log.e("BaseDialog","layoutScreen===" + layoutScreen);
			}
		});
		// Runs last, after the subclass view is in the frame and the arrows are wired.
		initSubView();
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * @Description: TODO(父类布局的取消事件处理)
	 */
	protected void setDismiss() {
		// Goes through dismiss, so the registered onDismiss is called.
		dismiss();
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key to default dialog handling.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// An exact class match, so subclasses of QuickLogin do not match. The branch only logs.
		if (dialog.getClass() == QuickLogin.class) {
            Log.e("BaseDialog","QuickLogin");
		}
	}
}
