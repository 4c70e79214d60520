/*
 * Binds approval-detail users to RecyclerView rows showing name, phone, ID number, time, an avatar
 * loaded over HTTP and a status icon. The status icon's parent view carries the row's user as its
 * tag and gets the registered ListInfoItemClickListener, so one listener can handle every row by
 * reading the tag of the clicked view. Avatar requests run asynchronously and check the avatar
 * view's tag before writing, because the holder may have been rebound meanwhile. Any exception
 * while binding a row is printed and leaves that row only partly filled.
 */
package com.welvanex.identity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanex.identity.R;
import com.welvanex.identity.bean.ApproveDetailUser;
import com.welvanex.identity.constant.Const;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

public class ListInfoDetailAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<ApproveDetailUser> data;
    private RecyclerView recyclerView;

    /**
     * Null until set, and a row bound while it is null gets no click listener from this adapter.
     */
    private ListInfoItemClickListener listInfoItemClickListener;
    public void setListInfoItemClickListener(ListInfoItemClickListener listInfoItemClickListener){
        this.listInfoItemClickListener=listInfoItemClickListener;
    }

    /**
     * Keeps the given list by reference, so changes to it show only after the adapter is notified.
     */
    public ListInfoDetailAdapter(List<ApproveDetailUser> data, Context context,RecyclerView recyclerView) {
        this.context = context;
        this.data = data;
        this.recyclerView=recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes null as the parent, so the item view is created without the RecyclerView's layout
        // parameters.
        View view= LayoutInflater.from(context).inflate(R.layout.list_detail_itemtow,null);
        return new ListInfoDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only this class's ViewHolder.
        final ViewHolder viewHolder=(ViewHolder)holder;
        try{
            // An index outside the list throws here and is caught by the handler below, leaving
            // the holder's old content in place.
            final ApproveDetailUser approveDetailUser=data.get(position);

            viewHolder.username.setText(approveDetailUser.getName());
            // The phone, ID and time fields each get a fixed label before the value, while the
            // name is shown as is.
            viewHolder.phone.setText("手  机  号："+approveDetailUser.getPhone());
            viewHolder.userNum.setText("身份证号："+approveDetailUser.getId_num());
            viewHolder.datetime.setText("认证时间："+approveDetailUser.getRz_time());
            // The image path is appended to Const.APP_URL_HTTP. The request is tagged with the
            // context, and connect, read and write each time out after Const.TIMEOUT. An error
            // or a null bitmap falls back to the default avatar. The avatar view's tag holds the
            // row's user, so an answer that comes after the holder was bound again is dropped.
            viewHolder.user_img.setTag(approveDetailUser);
            if (approveDetailUser.getImage()!=null) {
                OkHttpUtils.get()
                        .url(Const.APP_URL_HTTP+approveDetailUser.getImage())
                        .tag(context)
                        .build()
                        .connTimeOut(Const.TIMEOUT)
                        .readTimeOut(Const.TIMEOUT)
                        .writeTimeOut(Const.TIMEOUT)
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (viewHolder.user_img.getTag()!=approveDetailUser) return;
                                viewHolder.user_img.setImageResource(R.drawable.ctid_user_default);
                            }
                            @Override
                            public void onResponse(Bitmap bitmap, int id) {
                                if (viewHolder.user_img.getTag()!=approveDetailUser) return;
                                if (bitmap!=null) {
                                    viewHolder.user_img.setImageBitmap(bitmap);
                                }else {
                                    viewHolder.user_img.setImageResource(R.drawable.ctid_user_default);
                                }
                            }
                        });
            }else{
                viewHolder.user_img.setImageResource(R.drawable.ctid_user_default);
            }

            // Status 0, 1, 2 and 3 each get their own icon; any other value leaves the icon
            // unchanged. With a null status, the row's tag and click handler are cleared.
            if (approveDetailUser.getIs_finished()!=null) {
                if (approveDetailUser.getIs_finished() == 0) {
                    viewHolder.rzIcon.setImageResource(R.mipmap.ctid_info_drz);
                } else if (approveDetailUser.getIs_finished() == 1) {
                    viewHolder.rzIcon.setImageResource(R.mipmap.ctid_info_wrz);
                } else if (approveDetailUser.getIs_finished() == 2) {
                    viewHolder.rzIcon.setImageResource(R.mipmap.ctid_info_yrz);
                } else if (approveDetailUser.getIs_finished() == 3) {
                    viewHolder.rzIcon.setImageResource(R.mipmap.ctid_info_yqm);
                }
                // The tag lets the shared listener find which user was clicked, from the view it
                // receives.
                View clickTarget=(View)viewHolder.rzIcon.getParent();
                clickTarget.setTag(approveDetailUser);
                if (listInfoItemClickListener!=null){
                    clickTarget.setOnClickListener(listInfoItemClickListener);
                }
            }else{
                // Clearing both the tag and the listener keeps a recycled row from acting on the
                // user it showed before.
                View clickTarget=(View)viewHolder.rzIcon.getParent();
                clickTarget.setTag(null);
                clickTarget.setOnClickListener(null);
            }
        }catch (Exception e){
            // Catching every exception keeps one bad row from stopping the list from binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows rather than failing.
        if (data!=null){
            return data.size();
        }else{
            return 0;
        }
    }


    /**
     * Looks up each child view once per inflated item, so binding does only setters.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView user_img;
        TextView username;
        TextView userNum;
        TextView datetime;
        TextView phone;
        ImageView rzIcon;

        public ViewHolder(View view){
            super(view);
            user_img=view.findViewById(R.id.user_img);
            username=view.findViewById(R.id.username);
            userNum=view.findViewById(R.id.user_num);
            datetime=view.findViewById(R.id.rz_datetime);
            phone=view.findViewById(R.id.phone);
            rzIcon=view.findViewById(R.id.rz_icon);
        }
    }
    //自定义接口，处理itemOnclick
    public interface ListInfoItemClickListener extends View.OnClickListener{
    }
}
