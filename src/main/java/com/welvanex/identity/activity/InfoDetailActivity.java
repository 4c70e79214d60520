/*
 * Shows one application's approval details: a header with organisation name, usage name and
 * comment, and a list of users below it. The layout and two boolean switches come from overrides
 * of ActivityBase. onCreate builds the views and an empty adapter first. It then reads the id from
 * the intent and sends two independent POST requests keyed by "rzid", and either one may answer
 * first. The list request fills the adUserData list the adapter already holds. Tapping an entry
 * opens IdentityActivity for that user unless its is_finished value is 3.
 */
package com.welvanex.identity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.welvanex.identity.adapter.ListInfoDetailAdapter;
import com.welvanex.identity.bean.ApproveDetailBean;
import com.welvanex.identity.bean.ApproveDetailUser;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailActivity extends ActivityBase {

    private RecyclerView userViewList;
    private TextView companyname,sx_content,rz_context;
    /**
     * The same list object is handed to the adapter in initView, so rows appear by adding to it
     * and then notifying. Replacing the list would detach it from the adapter.
     */
    private List<ApproveDetailUser> adUserData;
    private ListInfoDetailAdapter listInfoDetailAdapter;
    private String appId;
    private ApproveDetailBean abDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before the requests so the adapter and text views exist when a response
        // arrives.
        initView();
        appId = getIntent().getStringExtra("id");
        loadDetailMain();
        loadDetailList();
    }

    @Override
    public int getLayoutSource() {
        return R.layout.activity_info_detail;
    }

    @Override
    boolean windowFlag() {
        return true;
    }

    @Override
    boolean showBack() {
        return true;
    }

    private void initView(){
        userViewList = findViewById(R.id.list_detail_view);
        companyname = findViewById(R.id.companyname);//申请人姓名
        sx_content = findViewById(R.id.sx_content);//授信内容
        rz_context = findViewById(R.id.rz_context);
        // Lets a long comment scroll inside its own TextView.
        rz_context.setMovementMethod(ScrollingMovementMethod.getInstance());
        adUserData = new ArrayList<>();
        listInfoDetailAdapter = new ListInfoDetailAdapter(adUserData,this,userViewList);
        userViewList.setHasFixedSize(true);
        userViewList.setLayoutManager(new LinearLayoutManager(this));
        // -----------获得点击信息
        listInfoDetailAdapter.setListInfoItemClickListener(new ListInfoDetailAdapter.ListInfoItemClickListener() {
            @Override
            public void onClick(View view) {
                click(view);
            }
        });

        userViewList.setAdapter(listInfoDetailAdapter);

    }

    private void loadDetailMain(){
        OkHttpUtils
                .post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_APPLICATION_DETAIL)
                .addParams("rzid", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(InfoDetailActivity.this,R.string.net_error,Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        try {
                            // Parsing into a JSONObject first makes a non-object response fail
                            // with JSONException and the error toast. Gson then maps the same text
                            // onto ApproveDetailBean.
                            JSONObject json = new JSONObject(response);
                            Gson gson = new Gson();
                            abDetail = gson.fromJson(json.toString(), ApproveDetailBean.class);
                            // Uses the same preferences file and keys as InfoActivity, so
                            // whichever screen loaded last decides the stored values. Here "id"
                            // holds the application_usage_id.
                            SharedPreferences sp1 = getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sp1.edit();//获取编辑器
                            editor1.putString("id", abDetail.getApplication_usage_id());//以该形式存入
                            editor1.putString("appId", appId);//以该形式存入
                            editor1.commit();//提交

                            companyname.setText(abDetail.getOrg_name());
                            sx_content.setText(abDetail.getUsageName());
                            rz_context.setText(abDetail.getComment());
                            Log.i("comment", response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InfoDetailActivity.this,R.string.net_error,Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    private void loadDetailList(){

        OkHttpUtils
                .post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_GET_GROUP)
                .addParams("rzid", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures of the list request are only logged, while the header request
                        // shows a toast.
                        Log.i("comment",String.valueOf(e));
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        Log.i("infoDetail userList", response);
                        // -----------解析数据
                        Gson gson = new Gson();
                        try {

                            // The response must be a JSON array. Each element is turned back into
                            // text and mapped by Gson to one ApproveDetailUser, in array order.
                            JSONArray jsonarr = new JSONArray(response);
                            for (int i = 0 ; i < jsonarr.length(); i++)
                            {
                                ApproveDetailUser apDetail = gson.fromJson(jsonarr.get(i).toString(), ApproveDetailUser.class);
                                // Entries are appended without clearing, so each call adds to the
                                // rows already shown.
                                adUserData.add(apDetail);
                            }
                            listInfoDetailAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InfoDetailActivity.this,R.string.net_error,Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    public  void click(View view){
        // The cast assumes the tapped view's tag is an ApproveDetailUser.
        ApproveDetailUser adUser = (ApproveDetailUser)view.getTag();
        // A tap on an entry whose is_finished is 3 does nothing; any other value opens the
        // identity check.
        if(adUser.getIs_finished()==3){
            return ;
        }
        Intent intent = new Intent(InfoDetailActivity.this, IdentityActivity.class);
        intent.putExtra("infoId", adUser.getInfoid());
        startActivity(intent);
        // finish() removes this screen, so Back from the identity flow does not return here.
        finish();
    }

}
