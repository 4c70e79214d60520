/*
 * Shows approval beans as RecyclerView cards with company name, group content, creation time and a
 * progress bar with a caption. The card's outer view, two levels above the company text, holds the
 * bean as its tag and gets the registered ListTowItemClickListener, so one listener can tell which
 * bean was clicked from the view it gets.
 */
package com.welvanex.identity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvanex.identity.R;
import com.welvanex.identity.bean.ApproveBean;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;

public class ListTowAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<ApproveBean> list;

    private ListTowItemClickListener listTowItemClickListener;
    /**
     * Set this before rows are bound, since only rows bound afterwards get the listener.
     */
    public void setListTowItemClickListener(ListTowItemClickListener listTowItemClickListener){
        this.listTowItemClickListener=listTowItemClickListener;
    }

    public ListTowAdapter(List<ApproveBean> list,Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's own sizes
        // without adding the view twice.
        View view= LayoutInflater.from(context).inflate(R.layout.list_itemtow,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //获得viewholder
        ViewHolder viewHolder=(ViewHolder)holder;
        try{
            ApproveBean approveBean =list.get(position);
            viewHolder.companyValue.setText(approveBean.getCompanyname());//公司名
            viewHolder.rzValue.setText(approveBean.getContent());//认证群
            viewHolder.dateValue.setText(approveBean.getCreate_time());//申请时间

            //进度已百分比计算
            int progressValue=approveBean.getProgress();
            // Values above 100 are capped, so 130 shows as 100, while values of 100 or less pass
            // unchanged.
            if (progressValue>100){
                progressValue=100;
            }
            viewHolder.rzJdValue.setProgress(progressValue);//进度值
            viewHolder.rzBarTitle.setText(approveBean.getProgressFN());//进度显示

            //处理onclicklistener
            View view=(View)viewHolder.companyValue.getParent().getParent();
            // The tag carries the bean so the listener can act on it without knowing the position.
            view.setTag(approveBean);
            if (listTowItemClickListener!=null) {
                view.setOnClickListener(listTowItemClickListener);
            }
        }catch (Exception e){
            // An index or null error on one row is printed and leaves that row partly bound
            // instead of stopping the list.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction, which must not be null.
        return list.size();
    }

    //自定义接口，处理itemOnclick
    public interface ListTowItemClickListener extends View.OnClickListener {
    }

    //viewholder设置
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView companyValue,rzValue,dateValue,rzBarTitle;
        NumberProgressBar rzJdValue;

        public ViewHolder(View view){
            super(view);
            companyValue=view.findViewById(R.id.companyname);
            rzValue=view.findViewById(R.id.context);
            dateValue=view.findViewById(R.id.create_time);
            rzJdValue=view.findViewById(R.id.rz_bar);
            rzBarTitle=view.findViewById(R.id.rz_bar_title);
        }
    }
}
