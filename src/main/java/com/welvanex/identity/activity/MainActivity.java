/*
 * Login screen: fills in name and password saved under "UserInfo" preferences, posts them to the
 * login endpoint and routes on the result. On resultCode "1" it stores the "data" JSON as
 * userObject, keeps or removes the saved credentials according to the checkbox, then opens
 * ActivityChange when data.isDefault is "1" or ListActivity otherwise, and finishes. onCreate also
 * starts a worker thread that asks UpdataManager whether an update exists and hands a positive
 * answer to handler, which shows the notice dialog on the main thread. The first time either input
 * gains focus, zoom(true) halves the header area.
 */
package com.welvanex.identity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.welvanex.identity.update.UpdataManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button login;
    private EditText username, password;

    private String mId;
    private TextView usernameBorder,passwordBorder,resetPasswd;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private CheckBox checkBox;
    private ProgressDialog progressDialog;
    private UpdataManager mUpdateManager;
    private LinearLayout linearLayout;
    private ImageView loginLog;
    private TextView loginTitle;

    /**
     * True until the first focus on an input; after zoom(true) it flips to false, so the header is
     * halved only once.
     */
    private boolean isMinZoom=true;

    /**
     * Built while onCreate runs on the main thread, so handleMessage runs there too; any message
     * shows the update notice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mUpdateManager.showNoticeDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Translucent status and navigation bars exist from KitKat on, so older versions keep the
        // default window.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        username = findViewById(R.id.edit_number);
        password = findViewById(R.id.edit_password);
        usernameBorder = findViewById(R.id.username_border);
        passwordBorder = findViewById(R.id.password_border);
        login = findViewById(R.id.button_login);
        checkBox = findViewById(R.id.checkBox);
        resetPasswd = findViewById(R.id.reset_passwd);
        loginLog = findViewById(R.id.login_log);
        loginTitle = findViewById(R.id.login_log_title);
        // Pan mode moves the window so the focused field stays above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        linearLayout=findViewById(R.id.zoom_login);
        initReset();
        initProgressDialog();
        initInputFocus();
        preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Both keys are written and removed together by onClick, so a saved name comes with its
        // password.
        String name = preferences.getString("userName", null);
        String psw = preferences.getString("userPassword", null);
        if (name != null && password != null) {
            username.setText(name);
            password.setText(psw);
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        login.setOnClickListener(this);

        mUpdateManager=new UpdataManager(this);
        // isUpdate() runs off the main thread; only a RuntimeException from it is swallowed, and a
        // true result reaches the UI through handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mUpdateManager.isUpdate()) {
                        handler.sendEmptyMessage(0);
                    }
                }catch(RuntimeException e){

                }
            }
        }).start();


    }

    private void initReset(){

        resetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_reset=new Intent();
                i_reset.setClass(MainActivity.this,ActivityReset.class);
                startActivity(i_reset);

            }
        });
    }

    private void initInputFocus(){

        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.i("tag", "username view focus" + hasFocus);
                if(hasFocus){
                    // The focused field's border takes the input_border color and the other goes
                    // gray.
                    passwordBorder.setBackgroundResource(R.color.color_gray);
                    usernameBorder.setBackgroundResource(R.color.input_border);
                    if(isMinZoom){
                        zoom(true);
                        isMinZoom = !isMinZoom;
                    }

                }
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on focus loss as well, so the password border stays highlighted until the
                // username field takes focus.
                usernameBorder.setBackgroundResource(R.color.color_gray);
                passwordBorder.setBackgroundResource(R.color.input_border);

                if(hasFocus){
                    usernameBorder.setBackgroundResource(R.color.color_gray);
                    passwordBorder.setBackgroundResource(R.color.input_border);
                    if(isMinZoom){
                        zoom(true);
                        isMinZoom = !isMinZoom;
                    }

                }
            }
        });
    }

    /**
     * Halves (true) or doubles (false) the container and logo heights and the title's height and
     * width; integer division means 301 pixels becomes 150. The title text is set to 14 in either
     * case.
     */
    private void zoom(boolean isMin){
        LinearLayout.LayoutParams paramsMain = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        LinearLayout.LayoutParams paramsLog=(LinearLayout.LayoutParams) loginLog.getLayoutParams();
        LinearLayout.LayoutParams paramsTitle=(LinearLayout.LayoutParams) loginTitle.getLayoutParams();
        if(isMin){
            paramsMain.height /= 2;
            paramsLog.height /=2;
            paramsTitle.height /= 2;
            paramsTitle.width /=2;
        }else{
            paramsMain.height *= 2;
            paramsLog.height *=2;
            paramsTitle.height *= 2;
            paramsTitle.width *=2;
        }
        loginTitle.setLayoutParams(paramsTitle);
        loginTitle.setTextSize(14);
        loginLog.setLayoutParams(paramsLog);
        linearLayout.setLayoutParams(paramsMain);
    }

    //直接登录
    public void start() {
        Intent intent = new Intent(this, ListActivity.class);
        intent.putExtra("id", mId);

        startActivity(intent);

    }

    //修改掉初始密码
    public void change() {
        Intent intent = new Intent(this, ActivityChange.class);
        intent.putExtra("id", mId);
        intent.putExtra("oldpassword",password.getText().toString().trim());
        intent.putExtra("from","main");
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {

        final String name = username.getText().toString().trim();
        final String pass = password.getText().toString().trim();
        // Disabled so repeated taps cannot post several logins; every failure path re-enables it,
        // while success finishes the activity.
        login.setEnabled(false);
        progressDialog.show();
        OkHttpUtils.post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_LOGIN)
                .addParams("username", name)
                .addParams("password", pass)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "登陆接口请求失败" + e);

                        Toast.makeText(MainActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                        login.setEnabled(true);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.getString("resultCode").equals("1")) {
                                // Put into the editor here, and written by the commit() in
                                // whichever branch follows.
                                editor.putString("userObject", json.getString("data"));
                                if (checkBox.isChecked()) {
                                    editor.putString("userName", name);
                                    editor.putString("userPassword", pass);
                                    editor.commit();
                                } else {
                                    editor.remove("userName");
                                    editor.remove("userPassword");
                                    editor.commit();
                                }
                                mId = json.getJSONObject("data").getString("id");
                                // "1" marks an account still on its initial password, which must
                                // be changed before the list is shown.
                                if (json.getJSONObject("data").getString("isDefault").equals("1")) {
                                    change();
                                } else {
                                    start();
                                }
                                // Finishing removes the login screen from the back stack, so back
                                // from the next screen does not return here.
                                finish();
                            } else {
                                login.setEnabled(true);
                                // A rejected login also forgets the saved credentials; a msg other
                                // than the two handled shows no toast.
                                editor.remove("userName");
                                editor.remove("userPassword");
                                editor.commit();
                                if (json.getString("msg").equals("user_not_exist")) {
                                    Toast.makeText(MainActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                                } else if (json.getString("msg").equals("password_error")) {
                                    Toast.makeText(MainActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks a key read above, such as
                            // "resultCode" or data.id.
                            e.printStackTrace();
                            login.setEnabled(true);
                            Toast.makeText(MainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while the login request is pending.
        progressDialog.setMessage("正在登陆...");
        progressDialog.setCancelable(false);
    }
}
