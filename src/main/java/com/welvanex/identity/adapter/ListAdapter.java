/*
 * Backs a list view of approval beans, one row per bean with its content, creation time and a
 * state button. A caller registers a stateOnClickListener through setClick, and each button press
 * reports the row's position to it. Rows are reused through a holder kept in the view's tag.
 * Out-of-range or null data during binding is logged, and the view is returned as far as it was
 * built.
 */
package com.welvanex.identity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvanex.identity.R;
import com.welvanex.identity.bean.ApproveBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private List<ApproveBean> mData;
    private Context mContext;
    /**
     * Stays null until setClick is called, and a press before that is logged rather than thrown.
     */
    private stateOnClickListener mOnclickListener;

    public ListAdapter(List<ApproveBean> mData,Context mContext) {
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

    /**
     * Gives the group id of the bean at index i straight from the data list, so callers can map a
     * reported position to a group.
     */
    public String getGroupId(int i) {
        return mData.get(i).getGroupId();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        try {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run only once per inflated view.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.list_item, null);
                holder.group_id = mData.get(position).getGroupId();
                holder.mTv_name = view.findViewById(R.id.tv_name);
                holder.mBtn_state = view.findViewById(R.id.btn_state);
                holder.mTv_time = view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }
            holder.mTv_name.setText(mData.get(position).getContent());//群名
            holder.mTv_time.setText(mData.get(position).getCreate_time());//申请时间
            // Only is_finished equal to 1 shows the gray finished label, and any other value, such
            // as 0 or 2, shows the yellow button.
            if (mData.get(position).getIs_finished() == 1) {
                holder.mBtn_state.setText("已认证");
                holder.mBtn_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray));
            } else {
                holder.mBtn_state.setText("认证");
                holder.mBtn_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_yellow));
            }
            // A new listener is set on every bind, so a reused button always reports the position
            // it is currently showing, not the one it was first built for.
            holder.mBtn_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        mOnclickListener.getPosition(position);
                    }catch (NullPointerException e){
                        Log.e("ListAdapter error",e.getLocalizedMessage());
                    }
                }
            });
        }catch (IndexOutOfBoundsException | NullPointerException e){
            Log.e("ListAdapter error",e.getLocalizedMessage());
            return view;
        }
        return view;
    }

    /**
     * Replaces any earlier listener, and passing null makes later presses log an error instead of
     * reporting.
     */
    public void setClick(stateOnClickListener listener) {
        this.mOnclickListener = listener;
    }

    /**
     * The position passed is the adapter index of the pressed row, which suits getItem and
     * getGroupId.
     */
    public interface stateOnClickListener {
        void getPosition(int position);
    }

    class ViewHolder {
        String group_id;
        TextView mTv_name;
        Button mBtn_state;
        TextView mTv_time;
    }
}
