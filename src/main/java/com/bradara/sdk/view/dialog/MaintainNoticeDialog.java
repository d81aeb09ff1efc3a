/*
 * Shows a maintenance notice as a dialog: the JSON given to the constructor supplies "title",
 * "start_at" and "content", which initSubView copies into three text views once the layout named
 * by subOnCreate is in place. The shared top bar gets a fixed title, and its back icon and the
 * close icon are hidden, so the dialog offers no close control of its own.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import org.json.JSONObject;

public class MaintainNoticeDialog extends BaseDialog {

    /**
     * Starts as an empty object so the one-argument constructor still works: every optString in
     * initSubView then returns an empty string and the fields show blank.
     */
    private JSONObject mJSONObject = new JSONObject();

    private ImageView back;
    private ImageView close;

    public MaintainNoticeDialog(Context context) {
        super(context);
    }

    public MaintainNoticeDialog(Context context, JSONObject jsonObject) {
        super(context);
        // Replaces the empty default; the value is used as is by initSubView, so it must not be
        // null.
        mJSONObject = jsonObject;
    }

    private LinearLayout layoutTop;

    private TextView noticeTitle;
    private TextView noticeStartTime;
    private TextView noticeContent;

    @Override
    protected void initSubView() {
        layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        TextView tvTitle = (TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tvTitle.setText("我的消息");
        back.setVisibility(View.GONE);
        close = (ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.GONE);

        // optString returns an empty string for a missing key instead of throwing, so an absent
        // field shows as empty text.
        String title = mJSONObject.optString("title");
        String startTime = mJSONObject.optString("start_at");
        String content = mJSONObject.optString("content");
        noticeTitle = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_title"));
        noticeStartTime = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_starttime"));
        noticeContent = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_content"));

        noticeTitle.setText(title);
        noticeStartTime.setText(startTime);
        // Content is parsed as HTML, so markup such as line breaks or bold tags is rendered, not
        // shown as literal tags.
        noticeContent.setText(Html.fromHtml(content));
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_maintainnotice_dialog");
    }
}
