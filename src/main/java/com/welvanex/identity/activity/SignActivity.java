/*
 * Lets a person draw a signature and submit it for one record. onCreate reads the record id from
 * the intent, places a PaintView in the sign_view container and wires the clear and submit buttons
 * to it. Submitting uploads the drawn bitmap as Base64 with that id, and the server's JSON reply
 * decides between opening SuccessActivity and showing the server's message.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.welvanex.identity.util.ImageUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名Activity
 */
public class SignActivity extends ActivityBase {
    private PaintView paintView;
    /**
     * Read once from the "infoId" extra and posted as the "id" parameter; it stays null when the
     * extra is missing.
     */
    private String infoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoId = getIntent().getStringExtra("infoId");
        // The pad is built in code and added to the layout's sign_view container; both button
        // handlers work on this one instance.
        paintView = new PaintView(this);
        FrameLayout signView = findViewById(R.id.sign_view);
        signView.addView(paintView);

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.clear();
            }
        });
        findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a pad that has been drawn on is uploaded; an empty pad gets a prompt to
                // sign first instead.
                if (paintView.getIsDrawed()) {
                    saveSign();
                } else {
                    Toast.makeText(SignActivity.this, "请先签名", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //提交签名
    private void saveSign() {
        // The bitmap is encoded at click time, so it holds whatever is on the pad when submit is
        // pressed.
        OkHttpUtils.post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_SAVE_SIGN)
                .addParams("id", infoId)
                .addParams("signBase64", ImageUtil.bmp2base64(paintView.getCacheBitmap()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("SignActivity error:", String.valueOf(e));
                        // A network failure leaves the screen open with the drawing intact, so the
                        // user can press submit again.
                        Toast.makeText(SignActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only a resultCode of "1" counts as success; any other value shows
                            // the server's msg text.
                            if ("1".equals(json.getString("resultCode"))) {
                                startActivity(new Intent(SignActivity.this, SuccessActivity.class));
                                // Finishing keeps the back key from returning to the signature pad
                                // after success.
                                finish();
                            } else {
                                Toast.makeText(SignActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that isn't JSON, or one lacking resultCode or msg, gets the
                            // same Toast as a network failure.
                            Toast.makeText(SignActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public int getLayoutSource() {
        // The layout must contain sign_view, btn_clear and btn_sign, which onCreate looks up.
        return R.layout.activity_sign;
    }

    @Override
    boolean showBack() {
        return true;
    }

    @Override
    boolean windowFlag() {
        return true;
    }
}
