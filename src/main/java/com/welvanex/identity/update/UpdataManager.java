/*
 * Checks the server for a newer build and offers to open its download address. isUpdate must run
 * first, off the main thread, because it fills versionName and downloadUrl, which showNoticeDialog
 * then reads; both share these fields on one instance.
 */
package com.welvanex.identity.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welvanex.identity.BuildConfig;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新管理
 */
public class UpdataManager {

    /**
     * Used to build the dialog and to start the download view, so it must be able to show a
     * window, such as an Activity.
     */
    private Context mContext;
    private String versionName;//服务器版本名称
    private String downloadUrl;//下载地址

    public UpdataManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检查服务器版本是否比当前版本新，需在子线程中调用
     */
    public boolean isUpdate() {
        try {
            // execute() blocks until the reply arrives; on the main thread Android throws
            // NetworkOnMainThreadException, which is why callers need a worker thread.
            Response response = OkHttpUtils.get()
                    .url(Const.APP_URL_HTTP + Const.APP_URL_VERSION)
                    .build()
                    .execute();
            JSONObject json = new JSONObject(response.body().string());
            versionName = json.getString("versionName");
            // The server gives a path, so it is appended to the same base address the check used.
            downloadUrl = Const.APP_URL_HTTP + json.getString("url");
            // A server versionCode of 12 against a build of 11 gives true; 11 against 11 gives
            // false.
            return json.getInt("versionCode") > BuildConfig.VERSION_CODE;
        } catch (IOException | JSONException e) {
            Log.e("UpdataManager", "检查更新失败" + e);
            return false;
        }
    }

    /**
     * 显示更新提示
     */
    public void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本" + versionName + "，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Relies on isUpdate having filled downloadUrl; the address is handed to
                        // whatever app handles ACTION_VIEW for it.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
