/*
 * Binds a list of detail beans to rows built from the detail_list_item layout, reusing each row's
 * looked-up views through a holder stored in the view's tag. Each row shows the bean's content and
 * a state button whose text and background color come from the bean's boolean state.
 */
package com.welvanex.identity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvanex.identity.R;
import com.welvanex.identity.bean.CharacDetailBean;

import java.util.List;

/**
 * Holds the list and context passed in by reference, so later changes to the list show up only
 * after the owning list view is told to refresh.
 */
public class CharacDetailAdapter extends BaseAdapter {
    private List<CharacDetailBean> mData;
    private Context mContext;

    public CharacDetailAdapter(List<CharacDetailBean> mData,Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when no recycled view is offered; otherwise it reuses the holder kept in
     * the recycled view's tag, so both branches must set the same tag.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.detail_list_item, null);
            holder.mTv_name = view.findViewById(R.id.detail_name);
            holder.mTv_state = view.findViewById(R.id.detail_state);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        holder.mTv_name.setText(mData.get(i).getContent());
        // A true state selects the gray background, and false selects the red one.
        if (mData.get(i).getState()) {
            holder.mTv_state.setText("已认证");
            holder.mTv_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray));
        }else {
            holder.mTv_state.setText("未认证");
            holder.mTv_state.setBackgroundColor(mContext.getResources().getColor(R.color.ctid_red));
        }
        return view;
    }

    class ViewHolder {
        TextView mTv_name;
        Button mTv_state;
    }
}
