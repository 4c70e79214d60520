/*
 * Submits the base64 picture from the "PicBase64" extra for the record in the "infoId" extra to
 * the activation endpoint, with 40-second timeouts. A resultCode of "1" leads to SuccessActivity
 * when if_needsign is "0" and to SignActivity otherwise; a different code, a parse failure or a
 * network error leads to FailActivity with the info id. Each outcome finishes this screen, and
 * back is refused while the request is pending.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    private String pic;
    private String id;
    private boolean isBack=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        pic = getIntent().getStringExtra("PicBase64");
        id = getIntent().getStringExtra("infoId");
        // Without an info id no request is sent and back is allowed, since no result will arrive.
        if(id==null){
            Toast.makeText(this,"请返回重新认证",Toast.LENGTH_SHORT).show();
            isBack=true;
            return;
        }
        OkHttpUtils
                .post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_ACTIVED)
                .addParams("id", id)
                .addParams("clienttype",Const.CLIENT_TYPE)
                .addParams("PicBase64", pic)
                .build()
                .readTimeOut(40000)//设置超时时间
                .writeTimeOut(40000)
                .connTimeOut(40000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ResultActivity error:", String.valueOf(e));
                        Toast.makeText(ResultActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ResultActivity.this, FailActivity.class);
                        // ResultActivity.this.id is needed because the callback's int parameter
                        // named id hides the field.
                        intent.putExtra("infoId",ResultActivity.this.id);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("resultCode").equals("1")) {
                                // "0" means no signature is needed; any other value sends the user
                                // on to sign for the same info id.
                                if (json.getString("if_needsign").equals("0")){//不需要签名
                                    Intent intent = new Intent(ResultActivity.this, SuccessActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {//后续需要签名了
                                    Log.e("ResultAction ",json.getString("msg"));
                                    Intent intent = new Intent(ResultActivity.this, SignActivity.class);
                                    intent.putExtra("infoId",ResultActivity.this.id);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(ResultActivity.this, FailActivity.class);
                                // The server's msg is passed on as error_msg for FailActivity to
                                // show.
                                intent.putExtra("error_msg",json.get("msg").toString());
                                intent.putExtra("infoId",ResultActivity.this.id);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ResultActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ResultActivity.this, FailActivity.class);
                            intent.putExtra("infoId",ResultActivity.this.id);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // isBack is only set when no request was sent, so while it is pending back shows a wait
        // message instead.
        if(isBack){
            super.onBackPressed();
        }else{
            Toast.makeText(ResultActivity.this, "请等待验证结果", Toast.LENGTH_SHORT).show();
        }
    }
}
