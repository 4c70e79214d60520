/*
 * Supplies a fixed set of views to a ViewPager, either passed to the constructor or added one at a
 * time. Each page's view is itself the key object, so adding, removing and matching a page all use
 * the same instance.
 */
package com.welvanex.identity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager view view适配器
 *
 */
public class ViewPagerViewAdapter extends PagerAdapter{

    /**
     * Null when built with the no-argument constructor until the first addViewData call.
     */
    private List<View> viewData;

    public ViewPagerViewAdapter(){}

    public ViewPagerViewAdapter(List<View> viewData){
        this.viewData=viewData;
    }

    //动态添加Data数据
    public void addViewData(ImageView view){
        // Creates the list on first use so addViewData works after the no-argument constructor.
        if (viewData==null){
            viewData=new ArrayList<>();
        }
        viewData.add(view);
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero pages.
        if (viewData!=null&&viewData.size()>0) {
            return viewData.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view it attached, which is why isViewFromObject can compare by identity.
        container.addView(viewData.get(position));
        return viewData.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at this position, so the list must not have changed since the
        // page was created.
        container.removeView(viewData.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
