/*
 * Lets a signed-in user change their password. onCreate requires an "id" extra, finishing at once
 * without it, and limits all three fields to letters and digits. change validates the input
 * locally before posting the id, new password and old password. A resultCode of "1" leads to ret,
 * which stores the new password in the UserInfo preferences and, when launched with from=main,
 * opens ListActivity before finishing.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码activity
 *
 */
public class ActivityChange extends ActivityBase {
    private EditText oldpaswd;
    private EditText newpasswd;
    private EditText conNewPasswd;
    private String newPasswdText;//新密码
    private String conNewPasswdText;//确认新密码
    private String oldpasswordText;//旧密码
    /**
     * Set only when an id is present; ret depends on it.
     */
    private SharedPreferences preferences;
    /**
     * User id from the launching intent, sent as the "id" parameter and passed on to ListActivity.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldpaswd = findViewById(R.id.old_password);
        newpasswd = findViewById(R.id.newpassword);
        conNewPasswd =findViewById(R.id.con_newpassword);

        id = getIntent().getStringExtra("id");

        // finish() only schedules closing, so the else branch is what keeps the rest of setup from
        // running.
        if (id==null){
            Toast.makeText(this,"登陆信息过期，请重新登陆",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            preferences=getSharedPreferences("UserInfo",MODE_PRIVATE);

            InputFilter inputFilter =new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The filter sees only the inserted chunk, not the whole field: typing "a1"
                    // passes, while pasting "ab-c" is dropped entirely by returning "" and shows a
                    // toast.
                    Pattern pattern = Pattern.compile("[0-9A-Za-z]*");
                    Matcher matcher = pattern.matcher(source);

                    if (matcher.matches()){
                        return source;
                    }else{
                        Toast.makeText(ActivityChange.this,"密码仅允许输入数字或字母",Toast.LENGTH_SHORT).show();
                        return "";
                    }
                }
            };

            newpasswd .setFilters(new InputFilter[]{inputFilter});
            oldpaswd.setFilters(new InputFilter[]{inputFilter});
            conNewPasswd.setFilters(new InputFilter[]{inputFilter});
        }

    }

    //更换密码
    public void change(View view) {

        oldpasswordText=oldpaswd.getText().toString().trim();
        newPasswdText = newpasswd.getText().toString().trim();//获取设置密码
        conNewPasswdText = conNewPasswd.getText().toString().trim();//获取确定密码

        // An empty confirmation is not checked here; it fails the equality check below instead.
        if (newPasswdText.isEmpty() || oldpasswordText.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Both old and new passwords need at least six characters; "abc12" is rejected.
            if (newPasswdText.length() < 6 || oldpasswordText.length()<6) {
                Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
            } else {
                if (!newPasswdText.equals(conNewPasswdText)) {
                    Toast.makeText(this, "二次输入密码不一致", Toast.LENGTH_SHORT).show();
                } else {

                    // Parameters are the stored id, the new password and the old password; the
                    // server's reply decides success.
                    OkHttpUtils.post()
                            .url(Const.APP_URL_HTTP + Const.APP_URL_CHANGE_PSWD)
                            .addParams("id",id)
                            .addParams("password",newPasswdText)//新密码
                            .addParams("oldpassword",oldpasswordText)//原密码
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("ActivityChange error:",String.valueOf(e));
                                    Toast.makeText(ActivityChange.this,R.string.net_error, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(String resp, int id) {
                                    try {
                                        JSONObject jsonObject =new JSONObject(resp);
                                        // resultCode is compared as the string "1"; any other
                                        // value shows the server's msg, and a missing key lands in
                                        // the catch.
                                        if ("1".equals(jsonObject.getString("resultCode"))) {
                                            Toast.makeText(ActivityChange.this, "密码修改成功", Toast.LENGTH_LONG).show();
                                            ret();
                                        } else {
                                            Toast.makeText(ActivityChange.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(ActivityChange.this,R.string.net_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        }
    }
    /**
     * commit writes synchronously, so userPassword in UserInfo holds the new value before
     * navigation happens.
     */
    public void ret(){
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("userPassword",newPasswdText);
        editor.commit();
        Intent intent=null;
        String from=getIntent().getStringExtra("from");
        // Only a launch with from equal to "main" opens ListActivity with the same id; otherwise
        // the screen simply finishes.
        if("main".equals(from)){
            intent=new Intent(ActivityChange.this, ListActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public int getLayoutSource() {
        return R.layout.activity_change;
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
