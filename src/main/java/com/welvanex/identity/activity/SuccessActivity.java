/*
 * Shows the success screen for five seconds, then returns result code 100 with isFinished set to
 * true and closes.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.welvanex.identity.R;

public class SuccessActivity extends AppCompatActivity {
    private TimeCount mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // 5000 ms total with a 1000 ms tick; onTick does nothing, so only onFinish matters.
        mTime = new TimeCount(5000,1000);
        mTime.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTime != null){
            // Cancelling keeps onFinish from calling setResult and finish on an activity that has
            // already been destroyed.
            mTime.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            Intent mIntent=new Intent();
            mIntent.putExtra("isFinished",true);
            // Reaches the caller's onActivityResult only if this screen was started for a result.
            setResult(100,mIntent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
