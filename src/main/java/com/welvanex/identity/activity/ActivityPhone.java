/*
 * Changes the phone number of the user whose "userId" extra launched the screen; without that
 * extra it finishes and never binds its fields. change checks the password, checks that both phone
 * entries have 11 characters and match, and then posts userid, phone and pwd. A resultCode of "1"
 * closes the screen; any other value shows the server's msg.
 */
package com.welvanex.identity.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号Activity
 *
 */
public class ActivityPhone extends ActivityBase {
    private EditText newPhoneText;
    private EditText newPhoneConText;
    private EditText userPasswordText;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen reads the extra key "userId", unlike the "id" key read by ActivityChange.
        userId = getIntent().getStringExtra("userId");
        if (userId==null){
            Toast.makeText(this,"登陆信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // Fields are bound only when a user id exists, so change relies on this branch having
            // run.
            initView();
        }
    }

    /**
     * 找到各个组件
     */
    private void initView(){
        userPasswordText=findViewById(R.id.user_num);
        newPhoneText = findViewById(R.id.user_new_phone);
        newPhoneConText = findViewById(R.id.user_con_new_phone);
    }

    //修改手机号
    public void change(View view) {
        String userPasswordString = userPasswordText.getText().toString().trim();//获取输入密码
        String newPhoneString = newPhoneText.getText().toString().trim();//获取设置手机号
        String newPhoneConString = newPhoneConText.getText().toString().trim();//获取确定手机号

        if (userPasswordString.isEmpty() ) {
            Toast.makeText(ActivityPhone.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // At least six characters are required; "12345" is rejected.
            if (userPasswordString.length()<6){
                Toast.makeText(this,"请输入最低六位密码",Toast.LENGTH_SHORT).show();
            }else {
                // Only the length is checked here, 11 characters for each entry; the characters
                // themselves are not validated.
                if (newPhoneString.length()!=11||newPhoneConString.length()!=11){
                    Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                }else {
                    // Equality is checked only after both entries pass the length test.
                    if (!newPhoneString.equals(newPhoneConString)) {
                        Toast.makeText(ActivityPhone.this, "二次确认手机号错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The password is sent as "pwd" together with the new number under
                        // "phone".
                        OkHttpUtils.post()
                                .url(Const.APP_URL_HTTP + Const.APP_URL_RESET_PHONE)
                                .addParams("userid", userId)
                                .addParams("phone", newPhoneString)
                                .addParams("pwd", userPasswordString)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(ActivityPhone.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                                        Log.e("error", String.valueOf(e));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        JSONObject jsonObject;

                                        try {
                                            jsonObject=new JSONObject(response);

                                            // resultCode is compared as the string "1"; a reply
                                            // missing resultCode or msg falls into the catch
                                            // below.
                                            if ("1".equals(jsonObject.getString("resultCode"))){
                                                Toast.makeText(ActivityPhone.this, "修改成功",Toast.LENGTH_SHORT).show();
                                                ret();
                                            }else{
                                                Toast.makeText(ActivityPhone.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(ActivityPhone.this, R.string.net_error,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
    /**
     * Nothing is stored locally on success; the screen just closes.
     */
    public void ret(){
        finish();
    }

    @Override
    public int getLayoutSource() {
        return R.layout.activity_phone;
    }

    /**
     * Shows the toolbar back arrow.
     */
    @Override
    boolean showBack() {
        return true;
    }

    /**
     * Requests translucent system bars.
     */
    @Override
    boolean windowFlag() {
        return true;
    }
}
