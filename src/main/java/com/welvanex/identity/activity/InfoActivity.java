/*
 * Loads one application's details for the "id" extra of the launching intent and fills a read-only
 * summary screen. The id is posted to the detail endpoint, and the response must hold an
 * applicationInfo object and a usage object. The name, id number, phone, usage content and
 * top-level comment then go into their views. Before any view is filled, the application's own id
 * and the incoming id are written to the "id" preferences file under the keys "id" and "appId".
 */
package com.welvanex.identity.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity {
    private TextView textView;
    private EditText editText;//备注内容
    private String infoId;
    private String appId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        appId = getIntent().getStringExtra("id");
        OkHttpUtils.post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_APPLICATION_DETAIL)
                .addParams("id", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures and unparseable responses both show the same
                        // net_error toast.
                        Toast.makeText(InfoActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject jsonObject = json.getJSONObject("applicationInfo");
                            infoId = jsonObject.getString("id");
                            // Saved before the other fields are read, so a key missing later still
                            // leaves these values stored; commit writes synchronously.
                            SharedPreferences sp1 = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sp1.edit();//获取编辑器
                            editor1.putString("id", infoId);//以该形式存入
                            editor1.putString("appId", appId);//以该形式存入
                            editor1.commit();//提交
                            // getJSONObject and getString throw JSONException for a missing key.
                            // That lands in the catch below with the error toast and leaves the
                            // later views unfilled.
                            JSONObject json1 = json.getJSONObject("usage");
                            textView = findViewById(R.id.personname);
                            textView.setText(jsonObject.getString("name"));
                            textView = findViewById(R.id.personnumber);
                            textView.setText(jsonObject.getString("idNum"));
                            textView = findViewById(R.id.personphone);
                            textView.setText(jsonObject.getString("phone"));
                            textView = findViewById(R.id.personconnent);
                            textView.setText(json1.getString("content"));
                            editText = findViewById(R.id.personconment);
                            editText.setText(json.getString("comment"));
                            Log.e("comment",response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InfoActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
