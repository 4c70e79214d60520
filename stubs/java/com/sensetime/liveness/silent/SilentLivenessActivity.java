/*
 * Stand-in for the SenseTime liveness SDK, whose camera and face detector are a device: it makes
 * a plain frame with a face area in it, hands both to SilentLivenessImageHolder and reports the
 * check as passed.
 */
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class SilentLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.LTGRAY);
        Rect face = new Rect(140, 200, 340, 460);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xF1, 0xC2, 0x7D));
        canvas.drawOval(new RectF(face), paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        SilentLivenessImageHolder.set(out.toByteArray(), face);

        Bundle result = new Bundle();
        result.putBoolean("check_pass", true);
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
