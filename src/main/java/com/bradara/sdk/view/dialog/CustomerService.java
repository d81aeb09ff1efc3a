/*
 * Shows the customer service screen for password recovery: a greeting with the account name and a
 * button labelled with the support phone number. The number comes from the cs_contact entry of the
 * third map in GameSDK's protocol list. Pressing the button dials at once when CALL_PHONE is
 * granted; otherwise it asks for the permission with request code 1, and
 * onRequestPermissionsResult dials once the permission is granted. Back returns to FindPassword.
 */
package com.bradara.sdk.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 客服
 *
 */
public class CustomerService extends BaseDialog implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

	private ImageView back, close;
	/**
	 * Shadows the base class field of the same name; both constructors set it, and init and the
	 * callbacks read this one.
	 */
	private Context mContext;
	private String mAccount;
	private View layoutTop;
	private String mPhoneNum;
	private CustomImageButton callCustomer;
	
	public CustomerService(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}
	/**
	 * The account is put into the HTML greeting as-is; the one-argument constructor leaves it
	 * null, which string concatenation prints as "null".
	 */
	public CustomerService(Context context, String account) {
		super(context);
		mAccount = account;
		mContext = context;
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_customer_service");
	}

	private void init() {
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close = findViewById(ResourceUtil.getId(mContext, "close"));
		
		close.setVisibility(View.INVISIBLE);
		
		TextView cTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		cTitle.setText("找回密码");
		
		TextView tvAccount = findViewById(ResourceUtil.getId(mContext, "xy_customerservice_account"));
		tvAccount.setText(Html.fromHtml("<font color=\"#ffffff\">尊敬的玩家： </font>" + mAccount + "<font color=\"#ffffff\"> 你好</font>"));
		
		callCustomer=findViewById(ResourceUtil.getId(mContext, "xy_customerservice_call_customer"));
		// The loop stops at the first cs_contact key; without one, mPhoneNum stays null and the
		// label reads "客服电话: null".
		Map<String, String> protocolMap=GameSDK.getInstance().getProtocolStr().get(2);
		Set<Entry<String,String>> sets=protocolMap.entrySet();
		for (Entry<String, String> entry : sets) {
			String key=entry.getKey();
			if ("cs_contact".equals(key)) {
				mPhoneNum= entry.getValue();
				break;
			}
		}
		callCustomer.setText("客服电话: " + mPhoneNum);
		callCustomer.setClickListener(new CustomImageButton.CustomImageListener() {
			
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// The cast requires the dialog's context to be an Activity; request code 1 is
					// the only code onRequestPermissionsResult acts on.
					ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.CALL_PHONE }, 1);
				} else {
					callPhone(mPhoneNum);
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FindPassword(mContext).show();
				dismiss();
			}
		});
	}

	// 一键联系客服
	private void callPhone(String phoneNumber) {
		// ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE
		// has to be granted first.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 请求权限的回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Checking permissions.length first keeps the grantResults[0] read from failing on
			// empty result arrays.
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callPhone(mPhoneNum);
			} else {
				// 用户拒绝了操作
				Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}
}
