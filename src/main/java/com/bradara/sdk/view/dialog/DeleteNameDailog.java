/*
 * Confirms deleting one saved account: it shows the account name at the given list position. The
 * positive button sends message code 2, with that position stored under "delIndex", to the
 * caller's Handler and then closes. The caller performs the removal, since this dialog never
 * changes the list. The negative button only closes.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史账号信息删除对话框。
 *
 */
public class DeleteNameDailog extends BaseDialog implements View.OnClickListener {
	private TextView delete;
	private Button positive, negative;
	private ArrayList<Map<String,String>> mList;
	private Context mContext;
	private Handler mHandler;
	private int mPosition;
	/**
	 * position must be a valid index into list when list is not null; with a null list the name
	 * text is not set.
	 */
	public DeleteNameDailog(Context context,ArrayList<Map<String,String>> list , Handler handler, int position) {
		super(context, 280, 150);
		mContext = context;
		mHandler = handler;
		mPosition = position;
		mList=list;
		setCanceledOnTouchOutside(false);
	}
	

	@Override
	protected void initSubView() {
		init(mContext);
	}


	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_dialog_delete_name");
	}

	private void init(Context context) {
		delete = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_deletedialog_delete"));
		positive = (Button) findViewById(ResourceUtil.getId(mContext, "xy_deletedialog_positive"));
		negative = (Button) findViewById(ResourceUtil.getId(mContext, "xy_deletedialog_negative"));
		
		if (mList != null) {
			delete.setText(mList.get(mPosition).get("account"));
		}
		
		// onClick has no branch for this view's id, so tapping the account name does nothing.
		delete.setOnClickListener(this);
		
		positive.setOnClickListener(this);
		negative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceUtil.getId(mContext, "xy_deletedialog_positive")) {
			// The receiving Handler has to match what = 2 and the Bundle key "delIndex" to find
			// the index to remove.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("delIndex", mPosition);
			msg.setData(b);
			msg.what = 2;
			mHandler.sendMessage(msg);

			dismiss();
		} else if (viewId == ResourceUtil.getId(mContext, "xy_deletedialog_negative")) {
			dismiss();
		}
	}

}
