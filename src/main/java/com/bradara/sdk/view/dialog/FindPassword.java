/*
 * Dialog that takes an account name, checks it with the server and passes the user to the next
 * password-recovery step. A tap on next step trims the text, stores it in mAccount and, when it is
 * not empty, calls HttpUtil.checkIfAccount with onCheckCallback. A reply with code "0" opens
 * SmsVerification when the data holds a phone number, or CustomerService with the stored account
 * when it does not, and this dialog then closes. Any other code, or a request error, shows the
 * message as a toast. The back arrow reopens Login and closes this dialog.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import org.json.JSONObject;

public 	class FindPassword extends BaseDialog implements View.OnClickListener{

	private CustomEditText etAccount;
	private CustomImageButton nextStep;
	private ImageView close,back;
	private View layout_top;
	private Context mContext;
	public static String TAG = FindPassword.class.getSimpleName();
	/**
	 * Trimmed text from the last next-step tap. The callback reads it to open CustomerService, so
	 * it has to be assigned before the check request goes out.
	 */
	private String mAccount;
	
	public FindPassword(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}
	
	@Override
	protected int subOnCreate() {
		// The layout, like every view id here, is looked up by resource name at runtime, so these
		// names must match the resource files.
		return ResourceUtil.getLayoutId(mContext, "xy_find_pwd");
	}

	private void init() {
		this.etAccount = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_findpwd_et_account"));
		this.etAccount.setHint("输入手机号/用户名");
        this.etAccount.hideDelete();
        this.etAccount.hideIcon();
        this.etAccount.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
        this.etAccount.hidePromptText();
        this.etAccount.setLineHide();
        this.etAccount.setImageEditTextSize(16);

        this.layout_top = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
        this.back = (ImageView) this.layout_top
                .findViewById(ResourceUtil.getId(mContext, "back"));
        this.close = (ImageView) this.layout_top
                .findViewById(ResourceUtil.getId(mContext, "close"));
        // INVISIBLE rather than GONE keeps the close icon's space in the top bar while it cannot
        // be tapped; this screen is left through the back arrow.
        this.close.setVisibility(View.INVISIBLE);
        TextView text = (TextView) this.layout_top
                .findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        text.setText("找回密码");
        this.nextStep = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_findpwd_next_step"));
        this.nextStep.setClickListener(new CustomImageButton.CustomImageListener() {

            @SuppressLint("NewApi") @Override
            public void onClick(View v) {
                // Trimming first means an entry of only spaces counts as empty, and then no
                // request is sent.
                mAccount = etAccount.getContent().trim();
                if (mAccount.isEmpty()) {
                    ToastUtil.showToast(mContext, "账号不能为空!");
                } else {
                    HttpUtil.checkIfAccount(mContext ,mAccount ,onCheckCallback );
                }
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Login(mContext).show();
                dismiss();
            }
        });
        this.nextStep
                .setOnClickListener(this);
    }
    
    /**
     * optString returns "" for a missing key, so a reply without code falls into the else branch
     * and shows msg.
     */
    NetHttpUtil.DataCallback<JSONObject> onCheckCallback = new NetHttpUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject result) {
			String code = result.optString("code");
	 		String resmsg = result.optString("msg");
			if (code.equals("0")) {
				JSONObject	dataJson = result.optJSONObject("data");
				String uid = dataJson.optString("uid");
				String phone = dataJson.optString("phone");
				// A non-empty phone means the account can be verified by SMS, and the uid is
				// passed on with it.
				if (!TextUtils.isEmpty(phone) && phone.length() > 0) {
					SmsVerification smsVerification = new SmsVerification(mContext, phone, uid);
					smsVerification.show();
	                FindPassword.this.dismiss();
				} else {
					// There is no phone on the account, so the typed account goes to
					// CustomerService instead.
					CustomerService service = new CustomerService(mContext, mAccount );
					service.show();
					FindPassword.this.dismiss();
				}
			} else {
				ToastUtil.showToast(mContext, resmsg);
			}
		}

		@Override
		public void callbackError(String errMsg) {
			ToastUtil.showToast(mContext, errMsg);
		}
	};

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
