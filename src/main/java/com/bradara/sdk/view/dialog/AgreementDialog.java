/*
 * Shows one agreement text (the user agreement, the privacy terms or the anti-addiction policy),
 * fetched over HTTP and rendered as HTML, and returns the player to the dialog it was opened from.
 * init reads the first map in GameSDK's protocol list and uses its user, privacy and anti values
 * as request paths. A ThreadUtil worker fetches the one picked by dialogFlag and isUserAgreement
 * and posts the body to mHandler, which sets the title and content on the thread that built the
 * dialog. The back button dismisses this dialog and reopens the one named by dialogFlag.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sdk.utils.ThreadUtil;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.http.async._65HttpUtils;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 用户协议弹窗
 */
public class AgreementDialog extends BaseDialog {

	
	//标题栏部分
	private View layoutTop;
	private ImageView back;
	private TextView mTvUserAgreeMentTitle;
	private ImageView close;
	//内容部分
	private String mUserContent;//用户协议
	private String mPrivacyContent;//隐私条款
	private String mAntiContent;//防沉迷政策
	private TextView mTvContent;
	
	/**
	 * Message codes that tell mHandler which title to show; each worker below posts at most one of
	 * them, and the handler ignores any other code.
	 */
	private final int UserContentNumber = 10000;
	private final int PrivacyContentNumber = 10001;
	private final int AntiContentNumber = 10002;

	private Context context;

	/**
	 * Read together with dialogFlag: for LoginSelect, Login or Register, true loads the user
	 * agreement and false the privacy terms; for RealNameIdentity it is ignored and the
	 * anti-addiction policy loads.
	 */
	private boolean isUserAgreement;// 获取用户协议标志
	private String dialogFlag;// 区分标志

	

	public AgreementDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public AgreementDialog(Context context, int mViewW, int mViewH) {
		super(context, mViewW, mViewH);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public AgreementDialog(Context context, boolean isUserAgreement, String dialogFlag) {
		super(context);
		this.context = context;
		this.isUserAgreement = isUserAgreement;
		this.dialogFlag = dialogFlag;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示加载到的协议内容
	 */
	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {

		// The Handler is created without a Looper, so it runs on the thread that constructed the
		// dialog; this is how the worker threads below pass text to the views. msg.obj carries the
		// fetched HTML string.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UserContentNumber:
				mTvUserAgreeMentTitle.setText("用户协议");
				mTvContent.setText(Html.fromHtml((String) msg.obj));
				break;
			
			case PrivacyContentNumber:
				mTvUserAgreeMentTitle.setText("隐私条款");
				mTvContent.setText(Html.fromHtml((String) msg.obj));
				
				break;

			case AntiContentNumber:
				mTvUserAgreeMentTitle.setText("防沉迷政策");
				mTvContent.setText(Html.fromHtml((String) msg.obj));
				
				break;
			}

		};

	};

	@Override
	protected void initSubView() {
		init();
	}
	
	private void init() {
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));//返回
		mTvUserAgreeMentTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		
		close = findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.GONE);
		TextView tvTitle = findViewById(ResourceUtil.getId(context, "xy_agreedialog_terms_tv_title"));
		tvTitle.setTextColor(Color.BLACK);
		mTvContent = findViewById(ResourceUtil.getId(context, "xy_agreedialog_terms_tv_content"));
		mTvContent.setTextColor(Color.parseColor("#777777"));
		
		
		// A dialogFlag other than these four names only dismisses the dialog; that includes null,
		// which the first two constructors leave.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if ("LoginSelect".equals(dialogFlag)) {
					new LoginSelect(mContext).show();
				} else if ("RealNameIdentity".equals(dialogFlag)) {
					new RealNameIdentity(mContext, "").show();
				} else if ("Login".equals(dialogFlag)) {
					new Login(mContext).show();
				} else if ("Register".equals(dialogFlag)) {
					new Register(mContext).show();
				}
			}
		});

		// Only index 0 of the protocol list is read here; a key missing from the map leaves its
		// field null, and that null is passed to the HTTP call unchanged.
		Map<String, String> protocolMap=GameSDK.getInstance().getProtocolStr().get(0);
		Set<Entry<String,String>> sets=protocolMap.entrySet();
		for (Entry<String, String> entry : sets) {
			String key=entry.getKey();
			if ("privacy".equals(key)) {
				mPrivacyContent = entry.getValue();
			}else if ("user".equals(key)) {
				mUserContent = entry.getValue();
			}else if ("anti".equals(key)) {
				mAntiContent= entry.getValue();
			}
		}
		//根据传递过来的flag标记来判断，来操作用户协议窗口和隐私政策窗口
		if ("LoginSelect".equals(dialogFlag) || "Login".equals(dialogFlag)|| "Register".equals(dialogFlag)) {
			if (isUserAgreement) {
				ThreadUtil.INST.execute(new Runnable() {
					
					@Override
					public void run() {
						  // The field first holds the path read from the protocol map and is
						  // overwritten with the response body; a null or empty body posts
						  // nothing, so the title and content views stay unchanged.
						  mUserContent= _65HttpUtils.httpGetPathStr(mUserContent,
								  null);
						  Message message=Message.obtain();
						  if(!TextUtils.isEmpty(mUserContent)) {
							  message.obj=mUserContent;
							  message.what=UserContentNumber;
							  mHandler.sendMessage(message); 
						}
					}
				});	
			  }else {
				  ThreadUtil.INST.execute(new Runnable() {
					
					@Override
					public void run() {
						  mPrivacyContent= _65HttpUtils.httpGetPathStr(mPrivacyContent, null);
						  Message message=Message.obtain();
						  if(!TextUtils.isEmpty(mPrivacyContent)) {
							  message.obj=mPrivacyContent;
							  message.what=PrivacyContentNumber;
							  mHandler.sendMessage(message); 
						}
					}
				});	
			}
		}else if ("RealNameIdentity".equals(dialogFlag)) {
			ThreadUtil.INST.execute(new Runnable() {
				
				@Override
				public void run() {
					  mAntiContent= _65HttpUtils.httpGetPathStr(mAntiContent, null);
					  Message message=Message.obtain();
					  // Only null is filtered here, unlike the two branches above, so an empty
					  // body is still posted and sets empty content under the anti-addiction
					  // title.
					  if(mAntiContent!=null) {
						  message.obj=mAntiContent;
						  message.what=AntiContentNumber;
						  mHandler.sendMessage(message); 
					}
				}
			});	
		}
			
		
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(context, "xy_agreement");
	}

}
