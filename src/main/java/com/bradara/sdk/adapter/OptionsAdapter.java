/*
 * Feeds the saved-account dropdown on the login screen. Each row shows the map's "account" value
 * and marks row 0 as the last login. The row at selectedItem gets highlighted colours, and each
 * time it is bound it sends a what=1 message carrying "selIndex" to the handler. The delete icon
 * opens DeleteNameDailog, which receives the same list, the same handler and the row position. So
 * the caller's list is shared by reference among the caller, the adapter and the dialog.
 */
package com.bradara.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import com.bradara.sdk.view.dialog.DeleteNameDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类描述：登录界面帐号选择下拉列表适配器
 */
public class OptionsAdapter extends BaseAdapter {
	/**
	 * The empty list created here is replaced by the constructor's argument, and is not copied.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Activity activity = null;
	private Handler handler;
	/**
	 * Starts at 0, so the first row shows as selected until setSelectedItem changes it.
	 */
	private int selectedItem = 0;

	public OptionsAdapter(Activity activity, Handler handler,
			ArrayList<Map<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		notifyDataSetChanged();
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
		return position;
	}

	/**
	 * Returns an empty map when list is null. Otherwise an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public Map<String, String> getText(int position) {
		return null == list ? new HashMap<String, String>() : list.get(position);
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Reuses recycled rows through the ViewHolder stored as the row's tag, so inflating and
		// findViewById run only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getLayoutId(activity, "xy_ly_item_option"),
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs a non-null "account" value, because the matches calls below are made on
		// it.
		String account = list.get(position).get("account");
		holder.textView.setText(account);
		// Only the position decides which row is labelled, so callers must put the most recent
		// account first.
		if (position == 0) {
			holder.explainTextView.setText("(上次登录)");
			holder.explainTextView
					.setTextColor(activity.getResources().getColor(
							ResourceUtil.getColorId(activity,
									"xy_loginselect_codetext_color"),
							null));
		} else {
			// Clears the label so that a recycled former row 0 does not keep the text.
			holder.explainTextView.setText("");
		}

		if (selectedItem == position){
			String iconBackground;
			// String.matches needs the whole string to fit the pattern, a 1 followed only by
			// digits. For example, "13800000000" gets the tourist icon, while "1a" or "21" gets
			// the general icon.
			if (account.matches("^1[0-9]*")) {
				iconBackground = "xy_tourist_account_orange";
			} else {
				iconBackground = "xy_general_account";
			}
			Drawable iconBG = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, iconBackground));
			holder.icon.setBackground(iconBG);
			holder.textView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_codetext_color"), null));
			Drawable bg = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "xy_blue_background"));
			convertView.setBackground(bg);

			// A message goes out on every bind of the selected row, so scrolling or redrawing can
			// send the same index several times.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("selIndex",position);
			msg.setData(b);
			msg.what = 1;
			handler.sendMessage(msg);

		}else {
			String iconBackground;
			if (account.matches("^1[0-9]*")) {
				iconBackground = "xy_tourist_account";
			} else {
				iconBackground = "xy_general_account_white";
			}
			Drawable iconBG = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, iconBackground));
			holder.icon.setBackground(iconBG);
			holder.explainTextView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "xy_loginselect_text_color"), null));
			holder.textView.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"xy_loginselect_text_color"),null));
			Drawable bg = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "xy_black_background"));
			convertView.setBackground(bg);
		}
		// Sets a new listener on every bind so that a recycled row deletes its current position
		// rather than a stale one.
		holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteNameDailog deleteNameDailog = new DeleteNameDailog(
						activity, list, handler, position);
				deleteNameDailog.show();
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		TextView textView;
		TextView explainTextView;
		ImageView imageView;
		ImageView icon;

		ViewHolder(View convertView) {
			textView = (TextView) convertView.findViewById(ResourceUtil.getId(
					activity, "xy_quickloginitem_contenttext"));
			explainTextView = (TextView) convertView.findViewById(ResourceUtil
					.getId(activity, "xy_quickloginitem_explainttext"));
			imageView = (ImageView) convertView.findViewById(ResourceUtil
					.getId(activity, "xy_quickloginitem_delImage"));
			icon = (ImageView) convertView
					.findViewById(ResourceUtil.getId(activity, "xy_quickloginitem_icon"));
		}
	}

	/**
	 * 设置选中项
	 * 
	 * @param selectedItem
	 */
	public void setSelectedItem(int selectedItem) {
		// Does not call notifyDataSetChanged, so the highlight moves only when the list next
		// rebinds its rows.
		this.selectedItem = selectedItem;
	}

}
