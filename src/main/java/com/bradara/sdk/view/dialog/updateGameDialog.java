/*
 * Shows a fixed update notice: subOnCreate supplies the layout, and initSubView hides back and
 * close and fills in the title and message. The confirm button opens landingUrl, taken from the
 * two-argument constructor, in an ACTION_VIEW intent.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomImageButton;

/**
 * Update prompt whose only action is the confirm button, which opens the landing URL.
 */
public class updateGameDialog extends BaseDialog{

	/*布局layout_top*/
	private LinearLayout  			layoutTop;
	/*返回控件*/
	private ImageView          		back;
	/*关闭控件*/
	private ImageView 				close;
	/*跳转地址*/
	private String 					landingUrl;
	/*构造方法*/
	public updateGameDialog(Context context) {
		// Leaves landingUrl null, so confirm can only show the empty-URL toast.
		super(context);
	}
	
	public updateGameDialog(Context context,String url) {
		
		super(context);
		
		this.landingUrl = url;
		
	}

	@Override
	protected void initSubView() {
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		TextView textTop = (TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		textTop.setText("更新消息");
		back.setVisibility(View.GONE);
		
		// Looked up on the whole dialog rather than inside layoutTop, as back is.
		close = (ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_updatagame_title"));
		title.setText("更新提醒");
		
		TextView content = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_updatagame_content"));
		content.setText("当期游戏版本过低，请尽快更新到最新版本体验游戏");
		
		CustomImageButton confirmUpdate = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_updatagame_confirm"));
		
		confirmUpdate.setClickListener(new CustomImageButton.CustomImageListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty URL shows a long toast instead of opening.
				if (TextUtils.isEmpty(landingUrl)) {
					Toast.makeText(mContext, "当前下载url为空,请配置落地页", Toast.LENGTH_LONG).show();
				} else {
					// ACTION_VIEW lets the system choose an app to handle the URL, started from
					// the dialog's context.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
				}
				
			}
		});
		
	}
	
	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_updategame_dialog");
	}

}
