/*
 * Base for the app's screens. onCreate inflates the layout each subclass names, makes the system
 * bars translucent when windowFlag returns true, and wires a toolbar if the layout contains one.
 * Because the content view is set here, subclasses must call super.onCreate before findViewById.
 */
package com.welvanex.identity.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvanex.identity.R;

/**
 * 活动基类
 */
abstract public class ActivityBase extends AppCompatActivity{

    public abstract int getLayoutSource();//加载时资源
    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract boolean showBack();//显示返回键
    abstract boolean windowFlag();//窗体标志是否透明,true：要求透明

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutSource());

        if (windowFlag()){
            //透明状态栏
            openWindowFlags();
        }

        initToolbar();

    }

    //透明状态栏和导航栏
    protected  void openWindowFlags(){
        // Status bar translucency applies from KitKat onward; navigation bar translucency is added
        // only from Android Q onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar(){
        // The toolbar is optional; layouts without tb_toolbar skip all of the setup below.
        Toolbar mToolbar = findViewById(R.id.tb_toolbar);
        if (mToolbar!=null){
            TextView mTopText = findViewById(R.id.title);
            if (mTopText!=null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) mTopText.getLayoutParams();
                    Log.i("lp",layoutParams.height+","+mToolbar.getLayoutParams().height);

                    // On Q and later, the title is resized to half the toolbar's height and
                    // centred; for example, a 112 px toolbar gives a 56 px title. The cast
                    // requires the title to be a direct child of the Toolbar.
                    layoutParams.height = mToolbar.getLayoutParams().height /2;
                    //居中
                    layoutParams.gravity=Gravity.CENTER;

                    mTopText.setLayoutParams(layoutParams);
                    mTopText.setGravity(Gravity.CENTER);
                }
            }

            setSupportActionBar(mToolbar);

            // The built-in title is hidden, so only the layout's own title view is shown.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // With showBack true, the toolbar's navigation arrow behaves like the system back
            // button.
            if (showBack()){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }

        }

    }

}
