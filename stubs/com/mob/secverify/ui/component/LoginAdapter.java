// Stand-in for MobTech SecVerify's auth-page adapter base (com.mob.secverify.ui.component.LoginAdapter): gives a custom UI the page's own views.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginAdapter {

    private Activity activity;

    /** Called by the auth page before onCreate. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getBodyView() {
        return (ViewGroup) view("mob_auth_body");
    }

    /** A LinearLayout under the body, for the adapter's own views. */
    public ViewGroup getContainerView() {
        return (ViewGroup) view("mob_auth_container");
    }

    public RelativeLayout getTitlelayout() {
        return (RelativeLayout) view("mob_auth_title");
    }

    public Button getLoginBtn() {
        return (Button) view("mob_auth_login");
    }

    /** The SIM's masked number. */
    public TextView getSecurityPhoneText() {
        return (TextView) view("mob_auth_phone");
    }

    public CheckBox getAgreementCheckbox() {
        return (CheckBox) view("mob_auth_agreement");
    }

    public String getOperatorName() {
        return ((TextView) view("mob_auth_operator")).getText().toString();
    }

    private View view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
