/*
 * Shows the signed-in user's name and ID number from a UserBean stored as JSON under "userObject"
 * in the "UserInfo" preferences. It routes taps to the phone-change and password-change screens.
 * When no user can be parsed, or the exit button is tapped, startLogin closes the list screen and
 * opens MainActivity.
 */
package com.welvanex.identity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanex.identity.R;
import com.welvanex.identity.bean.UserBean;
import com.google.gson.Gson;

public class ActivityUser extends ActivityBase implements View.OnClickListener {
    private SharedPreferences preferences;
    private UserBean userBean;
    private TextView username;
    private TextView userIdNumber;
    private Button userExitBtn;
    private LinearLayout changePhone,changePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson maps an empty string to null, so a missing "userObject" key yields null here.
        userBean = gson.fromJson(preferences.getString("userObject", ""), UserBean.class);
        if (null == userBean) {
            startLogin();
            // Returning skips the view setup, which would otherwise call getters on a null bean.
            return;
        }
        username = findViewById(R.id.user_username);
        userIdNumber = findViewById(R.id.user_id_number);
        userExitBtn = findViewById(R.id.user_exit_btn);
        changePhone = findViewById(R.id.change_phone);
        changePassword = findViewById(R.id.change_password);
        username.setText(userBean.getInfoName());
        // The bean's username fills the ID-number view, while its infoName fills the name view.
        userIdNumber.setText(userBean.getUsername());
        initChangeEvent();
    }

    /**
     * Closes ListActivity.instance when it is set, ignoring any failure, then opens
     * MainActivity and finishes this screen.
     */
    private void startLogin() {
        if (null != ListActivity.instance) {
            try {
                ListActivity.instance.finish();
            } catch (Exception e) {

            }
        }
        Intent intent=new Intent();
        intent.setClass(ActivityUser.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initChangeEvent() {
        changePhone.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        userExitBtn.setOnClickListener(this);
    }

    @Override
    public int getLayoutSource() {
        return R.layout.user_activity;
    }

    @Override
    boolean windowFlag() {
        return true;
    }

    @Override
    boolean showBack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password) {
            Intent intent = new Intent();
            intent.setClass(ActivityUser.this, ActivityChange.class);
            // The password screen gets the user id under the key "id", while the phone screen
            // below gets it under "userId".
            intent.putExtra("id",userBean.getId());
            startActivity(intent);
        }else if(v.getId() == R.id.change_phone)
        {
            Intent intent = new Intent();
            intent.putExtra("userId",userBean.getId());
            intent.setClass(ActivityUser.this, ActivityPhone.class);
            startActivity(intent);
        } else {
            // Every other view this listener is set on, which here is only the exit button, goes
            // to startLogin.
            startLogin();
        }
    }

}
