/*
 * Shows a paged list of items fetched for the user id passed in the "id" extra, with
 * pull-to-refresh, load-more at the bottom and a detail screen on tap. request() posts userid,
 * pageNum and pageSize, then appends to listData only the beans whose getRzid() is not yet in
 * showData. onCreate, onResume, the refresh gesture and reaching the list's bottom all call
 * request(), and the isRequest flag drops any call made while one is pending. clear() resets the
 * paging fields, and only when the adapter already holds items does it replace the list, the map
 * and the adapter, so refreshes and onResume call it before request() to reload from page 1.
 */
package com.welvanex.identity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.welvanex.identity.adapter.ListTowAdapter;
import com.welvanex.identity.bean.ApproveBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends ActivityBase {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance's reference is not wiped by an older one being destroyed.
     */
    public static ListActivity instance;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mListview;
    private ListTowAdapter mAdapter;
    private List<ApproveBean> listData;
    //菜单按钮
    private TextView mMenuTv;

    private ApproveBean mBean;
    private String id;

    private ProgressDialog progressDialog;
    /**
     * total of -1 means the count is still unknown. pageNum is the next page to ask for, and total
     * is compared against it, so it acts as the last page number: after the server reports page 3
     * with total 3, pageNum becomes 4 and the next call stops at the "到底啦" check.
     */
    private Integer pageNum=1,pageSize=10,total=-1;//分页参数
    /**
     * hint lets the end-of-list toast appear once; clear() does not reset it, so it shows at most
     * once for the life of this activity.
     */
    private boolean isRequest=false,hint=true;

    //记录已加入列表的认证项，避免重复添加
    public Map<String,String> showData=new HashMap<>();



   /**
    * 0 means the next back press only arms the exit; runnable puts it back to 0 one second after
    * arming.
    */
   private int backTime;

   Handler handler=new Handler();
   Runnable runnable=new Runnable() {
        @Override
        public void run() {
            backTime=0;
            Log.i("timer","backTime = 0 ");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();

        initView();
        // Read before request(), because the request sends this value as "userid".
        id = getIntent().getStringExtra("id");
        // onResume runs right after onCreate and calls clear() and request() again; while this
        // request is still pending, that second request() returns at the isRequest check.
        request();
        mMenuTv = findViewById(R.id.menu);
        swipeRefreshLayout= findViewById(R.id.refresh);

         //打开个人中心

        mMenuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startUserActivity();
            }
        });
        backTime=0;
        instance=this;

        //重置界面
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                clear();
                request();
            }
        });
    }

    private void startUserActivity(){
        Intent i_user=new Intent();
        i_user.setClass(this, ActivityUser.class);
        startActivity(i_user);
    }



    @Override
    public int getLayoutSource() {
        return R.layout.activity_list;
    }

    @Override
    boolean showBack() {
        return false;
    }

    @Override
    boolean windowFlag() {
        return true;
    }

   //需要连按2次关闭应用
    @Override
    public void onBackPressed() {
        Log.w("timer","backTime : "+backTime);
        // A second press within the one-second window set by postDelayed leaves the activity;
        // otherwise the press only arms it and shows the hint.
        if(backTime > 0){
            super.onBackPressed();
        }else{
            backTime=1;
            handler.postDelayed(runnable,1000);
            Toast.makeText(ListActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    //请求数据
    private void request(){
        // Keeps the scroll listener, the refresh gesture and onResume from starting overlapping
        // requests for the same page.
        if(isRequest) return;
        //判断是否到底了
        if(total!=-1&&pageNum>total){
            if(hint){
                Toast.makeText(this,"到底啦",Toast.LENGTH_SHORT).show();
                hint=false;
            }
            return;
        }
        // The dialog is not cancelable, so it stays up until onError or the finally block of
        // onResponse dismisses it.
        progressDialog.show();
        isRequest=true;
        OkHttpUtils.post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_APPLICATION_LIST)
                .addParams("userid", id)
                .addParams("pageNum", String.valueOf(pageNum))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        isRequest = false;
                        progressDialog.dismiss();
                        Toast.makeText(ListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false); // 停止刷新
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("TAG", "List接口请求成功" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Inner try so that a response without "total" or "page" keeps the
                            // previous values and still processes "rows".
                            try {
                                total = json.getInt("total");
                                pageNum= json.getInt("page");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // org.json's get throws JSONException for a missing key rather than
                            // returning null, so a response without "rows" lands in the outer
                            // catch and shows the network error toast.
                            if(json.get("rows") != null ) {
                                // pageNum was just set from the server's "page", so this points at
                                // the page after the one received, e.g. page 2 becomes 3.
                                pageNum++;
                                JSONArray array=new JSONArray(json.getString("rows"));
                                Gson gson = new Gson();
                                for(int i=0;i<array.length();i++){
                                    JSONObject ob= array.getJSONObject(i);
                                    mBean = gson.fromJson(ob.toString(), ApproveBean.class);
                                    // Skips items whose rzid was already added, so a page fetched
                                    // twice does not duplicate rows.
                                    if(showData.get(mBean.getRzid())==null){
                                        listData.add(mBean);
                                        showData.put(mBean.getRzid(),"1");
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(ListActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                        } finally {
                            isRequest = false;
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false); // 停止刷新
                        }
                    }
                });
    }

    private void initView() {

        mListview = findViewById(R.id.listview);
        listData=new ArrayList<>();
        mAdapter = new ListTowAdapter(listData, this);
        mListview.setHasFixedSize(true);
        mListview.setLayoutManager(new LinearLayoutManager(this));
        initItemClick();

        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when the list cannot move further down, which
                // starts loading the next page; repeated scroll-state changes at the bottom are
                // absorbed by request()'s own guards.
                if(!mListview.canScrollVertically(1)){
                    request();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mListview.setAdapter(mAdapter);
    }

    private void initItemClick(){
        mAdapter.setListTowItemClickListener(new ListTowAdapter.ListTowItemClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The clicked view's tag is cast to ApproveBean; a missing or wrong tag
                    // throws, and the catch logs it and ignores the click.
                    ApproveBean tag = (ApproveBean)view.getTag();
                    Intent intent = new Intent(ListActivity.this,InfoDetailActivity.class);
                    intent.putExtra("id",tag.getRzid());
                    Log.i("infoid", "跳转到认证页面");
                    startActivity(intent);
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 each time the activity returns to the foreground, e.g. back from
        // InfoDetailActivity, so changed items show up.
        if(listData!=null){
            clear();
            request();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }



   /**
    * Paging is always reset, but the list, the dedup map and the adapter are replaced only when
    * the current adapter has items.
    */
   public void clear(){
        ListTowAdapter adapter = (ListTowAdapter) mListview.getAdapter();
        int count=adapter.getItemCount();
        total=-1; pageNum=1; pageSize=10;
        if(count>0){
            listData=new ArrayList<>();
            showData=new HashMap<>();
            mAdapter = new ListTowAdapter(listData, this);
            // The click listener belongs to the adapter object, so each new adapter must be wired
            // again or item taps would do nothing.
            initItemClick();
            mListview.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }



    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
    }

}
