/*
 * Shows the entries of one group. The "groupId" intent extra is posted to the group endpoint, and
 * each element of the reply's data array becomes a CharacDetailBean, with its name as content and
 * isFinished as state. Beans are appended to listData, the list the adapter was built on, and
 * notifyDataSetChanged then redraws the ListView.
 */
package com.welvanex.identity.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.welvanex.identity.R;
import com.welvanex.identity.constant.Const;
import com.welvanex.identity.adapter.CharacDetailAdapter;
import com.welvanex.identity.bean.CharacDetailBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterDetailActivity extends AppCompatActivity {
    private ListView mListview;
    private     List<CharacDetailBean> listData;
    private CharacDetailAdapter mAdapter;
    private String[] ids;
    private CharacDetailBean mBean;
    private String[] groupIds;
    private String infoId, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_detail);
        // Must run before request, so that listData and mAdapter exist when the response arrives.
        initView();
        // A missing extra leaves id null, and it is passed to request as is.
        id = getIntent().getStringExtra("groupId");
        request();

    }

    private void request() {
        OkHttpUtils.post()
                .url(Const.APP_URL_HTTP + Const.APP_URL_GET_GROUP)
                .addParams("groupId", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, and the list stays as it was.
                        Log.e("TAG", "List接口请求失败" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "所有人物信息接口请求成功" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray array = json.getJSONArray("data");
                            // listData is not cleared first, so entries append to whatever the
                            // list already holds; onCreate requests only once.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonobj = array.getJSONObject(i);
                                mBean = new CharacDetailBean();
                                mBean.setContent( jsonobj.getString("name"));
                                // getBoolean also accepts the strings "true" and "false". A
                                // missing name or isFinished key throws and ends parsing in the
                                // catch.
                                mBean.setState(jsonobj.getBoolean("isFinished"));
                                listData.add(mBean);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }



    private void initView() {
        mListview = findViewById(R.id.Detaillistview);
        listData=new ArrayList<>();
        mAdapter=new CharacDetailAdapter(listData,this);
        mListview.setAdapter(mAdapter);

    }
}
