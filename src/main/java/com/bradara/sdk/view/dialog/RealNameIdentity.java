/*
 * Shows a real-name verification dialog that collects a name and an ID number, checks their format
 * locally, and sends them through HttpUtil.certification. onClick drives the flow. A failed check
 * shows a toast and stops. Valid input shows a loading dialog and starts the request, whose result
 * arrives in onVerifyCallback. On a success code the callback reports adult or minor status to the
 * _65SDK singleton and stores purchase and real-name flags in SharedPreferencesHelper. It then
 * ends in finishVerification, which closes both dialogs and may offer to save the account.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import org.json.JSONObject;

public class RealNameIdentity extends BaseDialog implements View.OnClickListener {

	private String TAG = "RealNameIdentity";
	private Context mContext;
	private CustomEditText et_name, et_id;
	private CustomImageButton btn_submit;
	private TextView tvRealnameExplain, tvRealnameSpecificPolicy;
	private String realNameContent = "\n1, 姓名,身份证,手机号需同属一人 \n"
			+ "2, 实名认证通过之后,不可更改 \n ";
	private ImageView back, close;
	private View layoutTop;
	private String type, mAccount, password;
	private JSONObject mJSONObject;
	private int mDisplayCode;
	private LoadingDialog mLoadingDialog;
	/**
	 * This constructor leaves mAccount and password null and mDisplayCode 0, so finishVerification
	 * never offers to save the account for dialogs built this way.
	 */
	public RealNameIdentity(Context context, String type) {
		super(context);
		mContext = context;
		this.type = type;
	}

	/**
	 * This constructor supplies the account and password that finishVerification hands to the
	 * save-account prompt when the password is non-empty.
	 */
	public RealNameIdentity(Context context, JSONObject jsonObject, String account,
			String password, String type, int displayCode) {
		super(context);
		this.mContext = context;
		this.mAccount = account;
		this.password = password;
		this.type = type;
		this.mJSONObject = jsonObject;
		this.mDisplayCode = displayCode;
	}
	/**
	 * Views are looked up by resource name through ResourceUtil, so these names must match the
	 * xy_realname_identity layout returned by subOnCreate.
	 */
	private void init() {
		et_name = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_realname_et_name"));
		et_id = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_realname_et_id"));
		btn_submit = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_realname_btn_submit"));
		tvRealnameExplain = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_realname_explian"));
		tvRealnameSpecificPolicy = (TextView) findViewById(ResourceUtil.getId(mContext,"xy_realname_specific_policy"));
		tvRealnameExplain.setText(realNameContent);
		// Html.fromHtml renders the font tags so the policy phrases appear highlighted; the whole
		// text view is clickable and opens the agreement dialog in onClick.
		tvRealnameSpecificPolicy.setText(Html.fromHtml("3, 应国家未成年防沉迷政策需求,<font color=\"#FFC560\">将限制未成年人每日游戏时间,充值等,</font>详情请查看<font color=\"#FFC560\">《防沉迷政策》</font>"));
		// 设置layoutTop
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		// The cast requires layout_top's parent to give it margin-capable params; the margins are
		// raw pixels, so both become 2 px.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutTop.getLayoutParams();
		layoutParams.bottomMargin = 2;
		layoutParams.topMargin = 2;
		layoutTop.setLayoutParams(layoutParams);

		back = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.INVISIBLE);
		back.setVisibility(View.INVISIBLE);
		TextView title = (TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		title.setText("实名认证");
		tvRealnameSpecificPolicy.setOnClickListener(RealNameIdentity.this);
		if (mDisplayCode == 1) {
			close.setVisibility(View.INVISIBLE);
		}else{
			close.setVisibility(View.INVISIBLE);
		}


		et_name.setHint("输入真实姓名");
		et_name.setLineHide();
		et_name.setContentColor("#ffffff");
		et_name.hideDelete();
		et_name.hideHistoryImageView();
		et_name.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		et_name.setImageEditTextSize(16);
		et_name.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
		et_id.setHint("输入身份证号码");
		et_id.hidePromptGone();
		et_id.hideHistoryImageView();
		et_id.setLineHide();
		et_id.setImageEditTextSize(16);
		et_id.hideDelete();
		et_id.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		et_id.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
		btn_submit.setOnClickListener(this);
		if(close.getVisibility() == View.VISIBLE){
			close.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click, matching how init found the same views.
		int id = v.getId();

		if (id == ResourceUtil.getId(mContext, "xy_realname_btn_submit")) {
			String userName = et_name.getContent().trim();
			String userCard = et_id.getContent().trim();

			// Both fields are trimmed first, so whitespace-only input counts as empty and gets the
			// "cannot be empty" toast.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userCard)) {

				Log.e("userName", userName);
				// A name may contain one middle dot joining two runs of ideographs in U+4E00 to
				// U+9FA5; a leading, trailing or second dot fails, as does any Latin letter or
				// digit.
				if (userName.contains("·")) {
					if (!userName.matches("(^[\\u4e00-\\u9fa5]+·[\\u4e00-\\u9fa5]+$)")) {
						ToastUtil.showToast(getContext(), "姓名不合法，请重新输入.");
						return;
					}
				} else {
					if (!userName.matches("(^[\\u4e00-\\u9fa5]+$)")) {
						ToastUtil.showToast(getContext(), "姓名不合法，请重新输入");
						return;
					}
				}

				// The patterns already require at least one ideograph, so this rejects only
				// one-character names; a two-character name passes.
				if(userName.length()<=1){
					ToastUtil.showToast(getContext(), "姓名不合法，请重新输入");
					return;
				}

				// Accepts 15 digits, 18 digits, or 17 digits followed by X or x; for example 16
				// digits fails. Only the format is checked here, and acceptance is left to the
				// certification request.
				if (!userCard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)")) {
					ToastUtil.showToast(getContext(), "身份证号不合法");
				} else {
					// The loading dialog shown here is dismissed in every callback path: in
					// finishVerification on success, and directly on failure or error.
					mLoadingDialog = new LoadingDialog(mContext, "实名中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));				
					mLoadingDialog.show();
					HttpUtil.certification(mContext, userName, userCard, onVerifyCallback);
				}

			} else {
				ToastUtil.showToast(getContext(), "姓名和身份证号不能为空");
			}


		} else if(id == ResourceUtil.getId(mContext, "close")){
			dismiss();
			finishVerification();
		} else if(id == ResourceUtil.getId(mContext, "xy_realname_specific_policy")){
			// Opening the policy replaces this dialog, which is dismissed right after the
			// agreement dialog is shown.
			AgreementDialog agreementDialog = new AgreementDialog(mContext, false,"RealNameIdentity");
			agreementDialog.show();
			dismiss();
		}

	}

	/**
	 * Shared end of a successful verification: it closes the loading dialog and this dialog, then,
	 * when a password was supplied, shows SaveAccountDialog and builds a SaveAccountView for the
	 * same account.
	 */
	private void finishVerification(){
		if(TextUtils.equals("quicklogin", type)){

		}else if(TextUtils.equals("pay", type)){

		}else if(TextUtils.equals("phonelogin", type)){
			
		}
		mLoadingDialog.dismiss();
		dismiss();
		if (!TextUtils.isEmpty(password)) {
			new SaveAccountDialog(mContext, mAccount, password).show();
			new SaveAccountView(mContext, mAccount, password);
			
		}
	}

	@Override
	protected void initSubView() {
		init();		
	}

	@Override
	protected int subOnCreate() {
		// The layout is resolved by name at runtime, and init's lookups depend on it.
		return ResourceUtil.getLayoutId(mContext, "xy_realname_identity");
	}
	
	/**
	 * callbackSuccess means the request returned JSON; whether the person is verified comes from
	 * the "code" field, where only "0" counts.
	 */
	NetHttpUtil.DataCallback<JSONObject> onVerifyCallback  = new NetHttpUtil.DataCallback<JSONObject>() {		
		@Override
		public void callbackSuccess(JSONObject data) {
			
			String code = data.optString("code");
			String msg = data.optString("msg");
			if (TextUtils.equals("0", code)) {   
				JSONObject dataJson = data.optJSONObject("data");
				String verifyAfterLogin = dataJson.optString("verify_after_login");
				String verifyBeforePay = dataJson.optString("verify_before_pay");
				// A missing, empty or non-numeric age falls back to 8, so it is treated as under 18.
				int userAge = dataJson.optInt("age", 8);

				// Age picks the anti-addiction event: 18 or more sends 40, anything lower sends
				// 41, so a response without age sends 41.
				if(userAge >= 18){
					_65SDK.getInstance().onAntiAddiction(40, "已成年");
				} else {
					_65SDK.getInstance().onAntiAddiction(41, "未成年");
				}

				// Only the exact string "1" enables voucher purchase; the default "0", a missing
				// key or any other value stores false.
				String allowPurchaseVoucher = dataJson.optString("allow_purchase_voucher", "0");
				if(TextUtils.equals("1",allowPurchaseVoucher)){
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, true);
				}else {
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, false);
				}

				// The sense is inverted: a flag of "0" stores true, and any other value, including
				// a missing key, stores false; the pay flag below follows the same rule.
				if (TextUtils.equals("0", verifyAfterLogin)){
					SharedPreferencesHelper.getInstance().setLoginRealNameStatus(mContext, true);
				}else {
					SharedPreferencesHelper.getInstance().setLoginRealNameStatus(mContext, false);
				}
				if (TextUtils.equals("0", verifyBeforePay)) {
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
				}else {
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
				}
				finishVerification();
			}else {
				// A non-zero code reports event 47, closes the loading dialog and shows the server
				// message, leaving this dialog open so the user can retry.
				_65SDK.getInstance().onAntiAddiction(47, "未实名");				
				mLoadingDialog.dismiss();
				ToastUtil.showToast(getContext(), msg);
			}

		}
		@Override
		public void callbackError(String msg) {
			// Request errors skip the anti-addiction report and leave this dialog open for another
			// attempt.
			mLoadingDialog.dismiss();
			ToastUtil.showToast(getContext(), msg);
		}
	};

}
