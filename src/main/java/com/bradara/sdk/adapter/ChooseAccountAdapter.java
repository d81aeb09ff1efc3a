/*
 * Binds each saved-account map to a row of the history drop-down, showing its "account" value, and
 * turns taps into Handler messages that carry the row's position. Rows are recycled through
 * convertView, and the handler's owner decides what a selection or a deletion does.
 */
package com.bradara.sdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 类描述：密码登录界面历史帐号下拉列表适配器。点击条目发 what=1（selIndex），点击删除发 what=2（delIndex）
 */
public class ChooseAccountAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> list;
	private Activity activity;
	private Handler handler;

	public ChooseAccountAdapter(Activity activity, Handler handler,
			ArrayList<Map<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		// Kept by reference: Login removes entries from the same list and then refreshes.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled row is offered; a reused row keeps its old views and is
		// rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getLayoutId(activity, "xy_item_choose_account"), parent, false);
		}
		TextView account = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "xy_chooseaccount_item_account"));
		ImageView delete = (ImageView) convertView.findViewById(ResourceUtil.getId(activity, "xy_chooseaccount_item_delete"));
		account.setText(list.get(position).get("account"));
		// Listeners are set again on every bind so that a recycled row reports its current
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(1, "selIndex", position);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(2, "delIndex", position);
			}
		});
		return convertView;
	}

	private void sendMessage(int what, String key, int position) {
		// A fresh Message for each tap; the Handler delivers it on its own looper's thread.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt(key, position);
		msg.setData(b);
		msg.what = what;
		handler.sendMessage(msg);
	}
}
