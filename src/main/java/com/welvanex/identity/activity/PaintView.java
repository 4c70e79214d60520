/*
 * Signature pad. Touch events build a Path that onDraw paints live over an offscreen bitmap; on
 * ACTION_UP the path is drawn into that bitmap and reset. getCacheBitmap() exposes the accumulated
 * drawing, getIsDrawed() reports whether the view has been touched since construction or clear(),
 * and onSizeChanged only ever enlarges the bitmap while keeping earlier strokes.
 */
package com.welvanex.identity.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Path path;
    private Paint paint;
    private float cur_x, cur_y;

    private boolean isDrawed;// 是否已签名


    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }


    public PaintView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        path = new Path();
        // A 10x10 white placeholder gives onDraw a bitmap before layout; onSizeChanged replaces it
        // at the view's real size.
        cacheBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(Color.WHITE);
        isDrawed = false;// 初始化时，还没有签名，所以为false
    }

    // 清除屏幕，重签
    public void clear() {
        isDrawed = false;// 执行clear时，没有签字，所以也为false

        if (cacheCanvas != null) {
            // 存在这种情况，当点击清屏按钮时，屏幕并没有签名的图像，但是执行clear，所以需要
            // 加以判断
            paint.setColor(Color.WHITE);
            cacheCanvas.drawPaint(paint);
            paint.setColor(Color.BLACK);
            cacheCanvas.drawColor(Color.WHITE);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int curW = cacheBitmap != null ? cacheBitmap.getWidth() : 0;
        int curH = cacheBitmap != null ? cacheBitmap.getHeight() : 0;
        // The bitmap only grows: with a 1080x600 cache a 800x600 view keeps it as is, while a
        // 600x1080 view gets a 1080x1080 bitmap with the old content copied at the top-left.
        if (curW >= w && curH >= h) {
            return;
        }
        if (curW < w)
            curW = w;
        if (curH < h)
            curH = h;

        Bitmap newBmp = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas();
        newCanvas.setBitmap(newBmp);
        newCanvas.drawColor(Color.WHITE);
        if (cacheBitmap != null) {
            newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        cacheBitmap = newBmp;
        cacheCanvas = newCanvas;
    }

    // 手指在屏幕上滑动时,调用此方法
    // 我们主要的操作就是获得路径
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // MotionEvent Android中的运作机制此类报告诸如手的移动等运动事件。
        switch (event.getAction()) {
            // ACTION_DOWN用户手指按下；
            case MotionEvent.ACTION_DOWN:
                cur_x = x;
                cur_y = y;

                // 当手指按下的时候，我们将当前结束点的坐标作为绘制直线的起始点,以为this path is made up of one or more
                // contours （轮廓），a contour is made up of line segments（轮廓的路线，直线细分），
                // and optionally a closure（停集合）,为了使填充的轮廓是清晰的，因此要以一个闭合的轮廓作为基础。)，为了防止这种情况，
                // we ensure（保证） that every contour added begins with a moveTo(x,y)
                path.moveTo(cur_x, cur_y);
                break;
            // ACTION_UP用户手指离开屏幕；
            case MotionEvent.ACTION_UP:
                // Commits the finished stroke to the bitmap and resets the path, so onDraw does
                // not paint it a second time.
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
            // ACTION_MOVE用户手指在屏幕移动
            case MotionEvent.ACTION_MOVE:
                // 设置控制点坐标和终点坐标
                path.quadTo(cur_x, cur_y, x, y);
                cur_x = x;
                cur_y = y;
                break;
        }
        // Set for every touch event, so a bare tap counts as signed.
        isDrawed = true;// 已经签字，所以为true
        invalidate();
        return true;
    }

    //判断是否已经签名
    public boolean getIsDrawed() {
        return isDrawed;
    }


}
