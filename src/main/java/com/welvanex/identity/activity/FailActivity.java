/*
 * Shows a failure message passed as "error_msg". After a five-second TimeCount it opens
 * IdentityActivity with the same "infoId" extra and closes itself. onDestroy cancels the timer, so
 * leaving the screen early prevents the delayed launch.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.welvanex.identity.R;

public class FailActivity extends AppCompatActivity {
    private TimeCount mTime;
    private String infoId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail);
        String errorMsg = getIntent().getStringExtra("error_msg");
         infoId = getIntent().getStringExtra("infoId");
        TextView failMsg=findViewById(R.id.fail_msg);
        // A missing extra is shown as an empty string.
        failMsg.setText(errorMsg==null?"":errorMsg);
        mTime=new TimeCount(5000,1000);
        mTime.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTime!=null){
            mTime.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            Intent intent = new Intent(FailActivity.this,IdentityActivity.class);
            // Passes on the infoId read in onCreate, which is null if the caller sent none.
            intent.putExtra("infoId",infoId);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long l) {
        }
    }
}
