/*
 * Runs a silent liveness check and, when it passes, crops the captured face, shows it and passes
 * it on as Base64. A click on the start button first makes sure storage and camera permissions are
 * held. Missing ones are requested with code 0, and onRequestPermissionsResult resumes once all
 * are granted. SilentLivenessActivity is then started for a result. onActivityResult reads the
 * pass flag from the returned bundle and takes the face rectangle and image bytes from
 * SilentLivenessImageHolder, then crops and encodes the face. A two-second TimeCount then opens
 * ResultActivity with the picture and the infoId from the launching intent. A failed or cancelled
 * check shows the reason texts and a toast chosen by showErrorMessage.
 */
package com.welvanex.identity.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.hisign.CTID.utilty.ToolsUtilty;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.sensetime.liveness.silent.SilentLivenessImageHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdentityActivity extends AppCompatActivity{

    private ImageView imgLogo;
    private ImageView img_logo1;
    private Button btnStartCheck;
    /**
     * Cropped head image from the last passing check; null until a check succeeds.
     */
    private Bitmap source;
    /**
     * Copied from the launching intent's "infoId" extra and passed unchanged to ResultActivity;
     * null if that extra is absent.
     */
    private String infoId;
    /**
     * Base64 JPEG of source. It is set before the countdown starts so TimeCount.onFinish can send
     * it, and it is null if encoding threw.
     */
    private String picBase64;
    private TextView mInfoNoPassReasonTv;
    private TextView mInfoNoPassReasonTv2;
    private TextView mInfoNoPassReasonTv3;
    private TextView success;
    private ImageView img_success;
    private ImageView img_fail;
    /**
     * Kept so onDestroy can cancel a running countdown before it opens ResultActivity from a
     * screen that is already gone.
     */
    private TimeCount mTime;
    /**
     * Created in onCreate from a raw resource looked up by name, and released in onDestroy.
     */
    MediaPlayer mediaPlayerfail ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars need API 19 or later, so older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //底部导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The layout id is resolved at runtime by resource type and name through ToolsUtilty, not
        // through an R constant.
        setContentView(ToolsUtilty.getResIdByTypeAndName(this,"layout","activity_identity"));


        mediaPlayerfail = MediaPlayer.create(getApplicationContext(), ToolsUtilty.getResIdByTypeAndName(getApplicationContext(),"raw","ctidfail"));

        infoId = getIntent().getStringExtra("infoId");


        imgLogo = findViewById(R.id.img_logo);
        img_logo1 = findViewById(R.id.img_logo1);
        btnStartCheck = findViewById(R.id.btn_start);
        mInfoNoPassReasonTv = findViewById(R.id.infotestrezion);
        mInfoNoPassReasonTv2 = findViewById(R.id.infotestrezion2);
        mInfoNoPassReasonTv3 = findViewById(R.id.infotestrezion3);
        success= findViewById(R.id.success);

        btnStartCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detection starts here only when every permission is already held. Otherwise
                // checkPerim has just asked for them, and onRequestPermissionsResult starts
                // detection once they are granted.
                if (checkPerim()) {
                    startLiveDect();
                }

            }
        });
    }

    //权限检测
    private boolean checkPerim() {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Stays null while nothing is missing, so null at the end means every permission is held.
        List<String> permissions = null;
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions = permissions ==null?new ArrayList<String>():permissions;
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions = permissions ==null?new ArrayList<String>():permissions;
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissions == null)
            return true;
        String[] requests = new String[permissions.size()];
        permissions.toArray(requests);
        // The request uses code 0, which onRequestPermissionsResult matches. Returning false stops
        // the click handler from starting detection before the user answers.
        this.requestPermissions(requests, 0);
        return false;
    }

    private void startLiveDect() {

        Intent startIntent = new Intent();
        startIntent.setClass(this, SilentLivenessActivity.class);
        // The liveness outcome comes back through onActivityResult.
        startActivityForResult(startIntent, 0);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise every entry must be granted. Example: [GRANTED, DENIED] leaves granted
            // false and shows the permission toast.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startLiveDect();
            } else {
                Toast.makeText(this, R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data carries the "result" bundle. A cancel or error code goes to
        // the last branch, which passes the result code to showErrorMessage.
        if (resultCode == Activity.RESULT_OK&&data!=null) {
            Bundle bundle = data.getBundleExtra("result");
            boolean result = bundle.getBoolean("check_pass");
            if (result) {
                img_logo1.setVisibility(View.GONE);
                imgLogo.setVisibility(View.VISIBLE);
                // The face rectangle and the image bytes come from a static holder filled by the
                // liveness screen, not from the returned intent.
                Rect faceRect = SilentLivenessImageHolder.getFaceRect();
                // widen the detected face area, with extra room above the head
                Rect rect = new Rect(faceRect.left - 30, faceRect.top - 110, faceRect.right + 30, faceRect.bottom + 30);
                Bitmap mHeadImg = BitmapFactory.decodeByteArray(SilentLivenessImageHolder.getImageData(), 0, SilentLivenessImageHolder.getImageData().length);
                // The widened rectangle is clamped to the bitmap. Example: face (50,80,250,300)
                // widens to (20,-30,280,330). The top of -30 clamps to y=0, so on a 480x640 image
                // the crop is 260 wide (280-20) and 330 high (330-0). A right edge of 500 on the
                // same image would be cut to 480.
                int x = rect.left < 0 ? 0 : rect.left;
                int y = rect.top < 0 ? 0 : rect.top;
                source = Bitmap.createBitmap(mHeadImg, x, y, (rect.right > mHeadImg.getWidth() ? mHeadImg.getWidth() : rect.right) - x, (rect.bottom > mHeadImg.getHeight() ? mHeadImg.getHeight() : rect.bottom) - y);
                if (source != null) {
                    imgLogo.setImageBitmap(source);
                    picBase64 = toBase64(source);
                    btnStartCheck.setVisibility(View.GONE);
                    // Two-second countdown with a one-second tick. Only onFinish acts, moving on
                    // to ResultActivity.
                    mTime = new TimeCount(2000, 1000);
                    mTime.start();
                    mInfoNoPassReasonTv2.setVisibility(View.GONE);
                    mInfoNoPassReasonTv3.setVisibility(View.GONE);
                    mInfoNoPassReasonTv.setVisibility(View.GONE);
                    success.setVisibility(View.VISIBLE);
                } else {
                    // resultCode is RESULT_OK at this point, which no case below lists, so the
                    // default message is shown.
                    showErrorMessage(resultCode);
                    mInfoNoPassReasonTv2.setVisibility(View.VISIBLE);
                    mInfoNoPassReasonTv.setVisibility(View.VISIBLE);
                    mInfoNoPassReasonTv3.setVisibility(View.VISIBLE);
                    success.setVisibility(View.GONE);
                    img_logo1.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.GONE);
                    imgLogo.setImageResource(R.drawable.ctid_forntali_just);
                }

            } else {
                mInfoNoPassReasonTv2.setVisibility(View.VISIBLE);
                mInfoNoPassReasonTv.setVisibility(View.VISIBLE);
                mInfoNoPassReasonTv3.setVisibility(View.VISIBLE);
                success.setVisibility(View.GONE);
                showErrorMessage(resultCode);
                img_logo1.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.GONE);
                imgLogo.setImageResource(R.drawable.ctid_forntali_just);
            }
        } else {
            success.setVisibility(View.GONE);
            mInfoNoPassReasonTv2.setVisibility(View.VISIBLE);
            mInfoNoPassReasonTv.setVisibility(View.VISIBLE);
            mInfoNoPassReasonTv3.setVisibility(View.VISIBLE);
            showErrorMessage(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //错误信息提示
    private void showErrorMessage(int errorCode) {
        String message;
        // Each code maps to one long toast. Codes 8, 17 and 18 share a message, and any code not
        // listed, such as 13, 16 or the activity result codes, gets the default text.
        switch (errorCode) {
            case 2:
                message = "检测失败，请检查权限是否开启";
                break;
            case 3:
                message = "权限检测失败，请检查应用权限设置";
                break;
            case 4:
                message = "未找到授权文件";
                break;
            case 5:
                message = "调用接口出错";
                break;
            case 6:
                message = "授权文件过期";
                break;
            case 7:
                message = "绑定包名错误";
                break;
            case 8:
            case 17:
            case 18:
                message = "未通过授权认证";
                break;
            case 9:
                message = "检测超时，请重试";
                break;
            case 10:
                message = "模型文件错误";
                break;
            case 11:
                message = "模型文件不存在";
                break;
            case 12:
                message = "API_KEY 或 API_SECRET 错误";
                break;
            case 14:
                message = "网络繁忙";
                break;
            case 15:
                message = "未通过检测";
                break;
            default:
                message = "未通过检测。";
                break;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private String toBase64(Bitmap bmp) {
        ByteArrayOutputStream baos = null;
        try {
            // Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps lines at
            // 76 characters and adds a trailing newline. On an exception it logs and returns null.
            baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            return Base64.encodeToString(baos.toByteArray(),
                    Base64.DEFAULT);
        } catch (Exception e) {
            Log.i("Ident err:", e.getLocalizedMessage());
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Countdown whose only effect comes at the end. It opens ResultActivity with the encoded
     * picture and infoId, then finishes this activity so Back does not return to the check.
     */
    class TimeCount extends CountDownTimer
    {

        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            Intent intent = new Intent(IdentityActivity.this, ResultActivity.class);

            intent.putExtra("PicBase64", picBase64);
            intent.putExtra("infoId", infoId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTime != null) {
            mTime.cancel();
        }
        if (mediaPlayerfail != null) {
            mediaPlayerfail.release();
        }
    }
}
