/*
 * Runs the reset-password screen: the user enters an ID number and a phone, asks the server for an
 * SMS code, then submits that code with a new password. The code button and a CountDownTimer share
 * the time field, which holds the seconds left and blocks new requests while it is above zero. A
 * rejected code request resets both early. change validates every field before posting. On
 * success, ret clears the stored password in the "UserInfo" preferences, the same file
 * ActivityUser reads, and closes the screen.
 */
package com.welvanex.identity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class ActivityReset extends ActivityBase {
    /**
     * Filled from the trimmed text fields each time a click handler runs, so these hold the last
     * values read, not live input.
     */
    private String newPasswd, conNewPasswd, phone, msgcode, username;
    private EditText conNewPasswdEdit, newPasswdEdit, userNameText, phoneText, msgcodeText;
    private SharedPreferences preferences;
    private Button codemsgBtn;
    private CountDownTimer cdt;
    /**
     * Seconds left before another code may be requested; zero means a request is allowed.
     */
    private int time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userNameText = findViewById(R.id.username);
        phoneText = findViewById(R.id.phone);
        msgcodeText = findViewById(R.id.msgcode);
        codemsgBtn = findViewById(R.id.requestBtn);
        // The new-password field is bound to the view whose id is old_password.
        newPasswdEdit = findViewById(R.id.old_password);
        conNewPasswdEdit = findViewById(R.id.con_newpassword);
        preferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Applied to both password fields. Letters and digits pass, typed, pasted or deleted (an
        // empty source); anything else is refused as a whole. Returning "" discards the inserted
        // text.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[0-9A-Za-z]*");
                Matcher matcher = pattern.matcher(source);
                if (matcher.matches()) {
                    return source;
                } else {
                    Toast.makeText(ActivityReset.this, "密码仅允许输入数字或字母", Toast.LENGTH_SHORT).show();
                    return "";
                }
            }
        };
        // setFilters replaces the view's whole filter array, so only this filter applies to the
        // field afterwards.
        conNewPasswdEdit.setFilters(new InputFilter[]{filter});
        newPasswdEdit.setFilters(new InputFilter[]{filter});
        msgCodeEvent();
    }

    private void msgCodeEvent() {
        codemsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while a countdown is running are ignored here, in addition to the button
                // being disabled.
                if (time == 0) {
                    username = userNameText.getText().toString().trim();
                    phone = phoneText.getText().toString().trim();
                    // When the check fails, nothing is sent and no countdown starts.
                    if (verifyUsername()) {
                        // Disabled before the request goes out, so a second tap cannot send
                        // another one.
                        codemsgBtn.setEnabled(false);
                        requestMsgcode(username, phone);
                        // Set before the timer starts. The label shows this counter, not the
                        // millisUntilFinished value passed to onTick.
                        time = 60;
                        cdt = new CountDownTimer(60000, 1000) {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTick(long l) {
                                // Uses the shared counter rather than the argument l, so the
                                // number in the label depends on how many ticks have fired.
                                time = time - 1;
                                codemsgBtn.setText("获取验证码" + time);
                            }

                            @Override
                            public void onFinish() {
                                // Reopens requests: the counter goes back to zero and the button's
                                // label and enabled state are restored.
                                time = 0;
                                codemsgBtn.setText("获取验证码");
                                codemsgBtn.setEnabled(true);
                            }
                        };
                        cdt.start();
                    } else {
                        Toast.makeText(ActivityReset.this, "请填写身份证号/手机号", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutSource() {
        return R.layout.activity_reset;
    }

    @Override
    boolean windowFlag() {
        return true;
    }

    @Override
    boolean showBack() {
        return true;
    }

    private boolean verifyUsername() {
        // Only lengths are checked: the ID number needs at least 15 characters and the phone
        // exactly 11. For example, an 18-character ID with an 11-digit phone passes, while a
        // 14-character ID fails.
        return username.length() > 14 && phone.length() == 11;
    }

    private void requestMsgcode(final String username, String phone) {
        // Sends username and phone as form parameters, with Const.TIMEOUT for read, write and
        // connect.
        OkHttpUtils.post().url(Const.APP_URL_HTTP + Const.APP_URL_MSGCODE).addParams("username", username)
                .addParams("phone", phone).build()
                .readTimeOut(Const.TIMEOUT).writeTimeOut(Const.TIMEOUT).connTimeOut(Const.TIMEOUT).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only shows a message; the countdown keeps running until onFinish
                // re-enables the button.
                Toast.makeText(ActivityReset.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success is the string "1" in resultCode. Any other value shows the server's
                    // msg. A missing key or a body that is not JSON lands in the catch.
                    if ("1".equals(object.getString("resultCode"))) {
                        Toast.makeText(ActivityReset.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityReset.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Cancelling a CountDownTimer does not call onFinish, so the next lines
                        // repeat its reset by hand.
                        closeCdt();
                        time = 0;
                        codemsgBtn.setText("获取验证码");
                        codemsgBtn.setEnabled(true);
                    }
                } catch (JSONException e) {
                    Toast.makeText(ActivityReset.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void closeCdt() {
        // cdt stays null until the first accepted code request, yet onDestroy calls this
        // regardless.
        if (cdt != null) {
            try {
                cdt.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch the button after the screen is gone.
        closeCdt();
    }

    /**
     * Checks run in order, and only the first failing one shows a message. newPasswd must equal
     * conNewPasswd, and only conNewPasswd is sent as "newpwd".
     */
    public void change(View v) {
        newPasswd = newPasswdEdit.getText().toString().trim();
        conNewPasswd = conNewPasswdEdit.getText().toString().trim();
        username = userNameText.getText().toString().trim();
        phone = phoneText.getText().toString().trim();
        msgcode = msgcodeText.getText().toString().trim();
        if (!verifyUsername()) {
            Toast.makeText(this, "请填写正确的身份证号/手机号", Toast.LENGTH_SHORT).show();
        } else if (msgcode.isEmpty()) {
            Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
        } else if (conNewPasswd.isEmpty()||newPasswd.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }  else if (conNewPasswd.length() < 6||newPasswd.length() < 6) {
            Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
        } else if (!newPasswd.equals(conNewPasswd)) {
            Toast.makeText(this, "二次确认密码不一致", Toast.LENGTH_LONG).show();
        } else {
            // Unlike the code request, this post sets no per-request timeouts.
            OkHttpUtils.post().url(Const.APP_URL_HTTP + Const.APP_URL_RESET_PSWD).addParams("username", username).addParams("phone", phone)
                    .addParams("newpwd", conNewPasswd).addParams("msgcode", msgcode).build().execute(
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ActivityReset.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            // Only this error path also logs the exception.
                            Log.e("ActivityReset error:",String.valueOf(e));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if ("1".equals(object.getString("resultCode"))) {
                                    Toast.makeText(ActivityReset.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                    // ret runs only on a "1" resultCode. Any other code shows msg
                                    // and leaves the screen open for another try.
                                    ret();
                                } else {
                                    Toast.makeText(ActivityReset.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(ActivityReset.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    public void ret() {
        // Overwrites the saved "userPassword" entry with an empty string. commit writes it
        // synchronously, before finish closes the screen.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userPassword", "");
        editor.commit();
        finish();
    }

}
