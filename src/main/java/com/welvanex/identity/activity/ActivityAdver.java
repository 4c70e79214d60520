/*
 * Shows a splash screen of advertisement images fetched from the server, then opens MainActivity
 * and finishes. onCreate calls loadAdver, which parses the response as a JSON array, keeps up to
 * eleven entries and starts one image download per entry. Each successful download adds its
 * ImageView to the shared adapter and bumps loadImgCount; when that reaches imgCount the pager and
 * skip button are set up, plus a countdown if there is only one image. Every exit path goes
 * through startLoginActivity, whose isFinishing guard turns calls after the first into no-ops.
 */
package com.welvanex.identity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.adapter.ViewPagerViewAdapter;
import com.welvanex.identity.bean.AdverBean;
import com.welvanex.identity.constant.Const;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告页Activity
 *
 */
public class ActivityAdver extends ActivityBase {

    /**
     * Parsed entries, cleared at the start of each successful response before being refilled.
     */
    private List<AdverBean> adverBeanList = new ArrayList<>();
    /**
     * Milliseconds left on the countdown; onTick subtracts 1000 from it, and the skip button label
     * is derived from it.
     */
    private int adverTime = Const.CDT_TIME;//广告停留时间
    private ViewPager viewPager;//viewpager
    private CircleIndicator indicator;//indicator
    private Button button;//跳过按钮
    private static CountDownTimer cdt;//计时器
    /**
     * Shared by every download callback: addViewData is called in the order downloads complete,
     * which need not match the array order.
     */
    private ViewPagerViewAdapter  viewPagerViewAdapter =new ViewPagerViewAdapter();
    private  Thread startActivity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager= findViewById(R.id.view_pager);
        indicator= findViewById(R.id.indicator);
        button= findViewById(R.id.btn_start_button);

        loadAdver();

    }

    /**
     * 初始化、启动计时器
     */
    private void startTimer(){
        // Ticks every 1000 ms for adverTime ms; with adverTime 3000, the first tick sets it to
        // 2000 and the label reads 跳过2.
        cdt=new CountDownTimer(adverTime,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                adverTime-=1000;
                button.setText("跳过"+adverTime/1000);
            }

            @Override
            public void onFinish() {
                // Countdown ran out without a skip, so leave the ad page.
                startLoginActivity();
            }
        };
        cdt.start();

    }

    /***
     * 下载大图
     *
     * @param url 图片地址
     */
    private int imgCount = 0;
    /**
     * Counts successful downloads; compared with imgCount, the number requested, to detect when
     * every image has arrived.
     */
    private int  loadImgCount = 0;
    /**
     * tag(this) groups the request under this activity. An error on any single image abandons the
     * whole ad page, even if other images succeed.
     */
    private void loadImage(String url, final ImageView imageView){
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .connTimeOut(Const.TIMEOUT)
                .readTimeOut(Const.TIMEOUT)
                .writeTimeOut(Const.TIMEOUT)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ActivityAdver.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        startLoginActivity();
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Only the response that brings loadImgCount up to imgCount builds the
                        // pager; with three images, the third success triggers setup.
                        loadImgCount ++;
                        imageView.setImageBitmap(response);
                        viewPagerViewAdapter.addViewData(imageView);
                        if (loadImgCount == imgCount) {
                            onViewPager();
                            onButton();

                            // The countdown runs only with at most one image; with several, the
                            // user leaves by the skip button or the swipe check in onViewPager.
                            if (imgCount <= 1) {
                                startTimer();// 启动计时器
                            }
                            button.setVisibility(View.VISIBLE);// 图片加载完毕，把跳过按钮显示出来
                        }

                    }
                });
    }

    /**
     * Button点击事件
     */
    private void onButton(){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag","按钮跳转");
                startLoginActivity();
            }
        });
    }

    /**
     * Fetches the ad list, expected to be a JSON array of objects that Gson maps to AdverBean.
     */
    private  void  loadAdver(){
        OkHttpUtils.get()
                .url(Const.APP_URL_HTTP + Const.APP_URL_ADVER)
                .tag(this)
                .build()
                .connTimeOut(Const.TIMEOUT)
                .readTimeOut(Const.TIMEOUT)
                .writeTimeOut(Const.TIMEOUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ActivityAdver.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                        startLoginActivity();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            adverBeanList.clear();

                            AdverBean adverBean;
                            Gson gson =new Gson();
                            JSONArray jsonArray =new JSONArray(response);
                            // An empty array means there are no ads, so leave immediately.
                            if (jsonArray.length() <= 0) {
                                startLoginActivity();
                            } else {
                                ImageView imageView;
                                // 最多加载11张图片，计数需与实际加载的数量一致
                                imgCount = Math.min(jsonArray.length(), 11);
                                // imgCount is fixed before any download starts, so the completion
                                // check compares against the final total; with 15 entries,
                                // imgCount is 11 and indices 0 to 10 are loaded.
                                for (int i=0; i<imgCount && i<=10; i++){
                                    adverBean=gson.fromJson(jsonArray.getJSONObject(i).toString(),AdverBean.class);
                                    adverBeanList.add(adverBean);
                                    imageView = new ImageView(ActivityAdver.this);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // The entry's url field is appended to Const.APP_URL_HTTP, so
                                    // it is expected to be a path relative to that base.
                                    loadImage(Const.APP_URL_HTTP+adverBean.getUrl(), imageView);
                                }
                            }

                        } catch (JSONException e) {
                            // A response that is not a JSON array of objects is logged, and the
                            // page is skipped.
                            Log.e("ActivityAdver error:","服务器返回广告数据错误："+e.getLocalizedMessage());
                            startLoginActivity();
                        }
                    }
                });
    }


    /**
     * 跳转登录页面
     */
    private void startLoginActivity(){
        // finish() makes isFinishing true, so a second trigger, for example the timer after a
        // skip, does not start MainActivity twice.
        if (isFinishing()) return;
        Intent intent =new Intent(this, MainActivity.class);

        startActivity(intent);

        finish();
    }

    /**
     * 设置ViewPager
     */
    private void onViewPager(){

        viewPager.setAdapter(viewPagerViewAdapter);
        // The dot indicator is attached only when there is more than one page.
        if (imgCount > 1) {
            indicator.setViewPager(viewPager);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // False only while a drag is in progress that has not yet turned into settling.
            private boolean isScrolled;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state){
                    case ViewPager.SCROLL_STATE_IDLE://空闲状态
                        // Leaves only when the pager goes idle directly from dragging while on the
                        // last page, meaning the user pulled past the end without settling; a drag
                        // that settles onto the last page passes through SETTLING first and does
                        // not leave.
                        if (viewPager.getCurrentItem() == viewPagerViewAdapter.getCount()-1 && !isScrolled){
                            startLoginActivity();//跳转
                        }
                        isScrolled =true;

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING://拖拽状态

                        isScrolled =false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://滑动状态

                        isScrolled =true;

                        break;
                }
            }
        });

    }

    /**
     *  销毁活动的时候，停止计时器。
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onFinish from opening MainActivity after this activity is gone.
        if (cdt!=null){
            cdt.cancel();
        }
        if (startActivity!=null){
            try{
                startActivity.interrupt();
            }catch (Exception e){
                Log.e("error",e.getLocalizedMessage());
            }
        }

        Log.i("info","销毁广告页线程");

    }
    @Override
    public int getLayoutSource() {
        return R.layout.activity_adver;
    }

    /**
     * No back arrow on the ad page.
     */
    @Override
    boolean showBack() {
        return false;
    }

    /**
     * The ad page keeps the default, non-translucent status bar.
     */
    @Override
    boolean windowFlag() {
        return false;
    }
}
