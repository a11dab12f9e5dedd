package com.quabenia.starnetapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of guide views. Each page object is the view itself, which is why
 * isViewFromObject compares identity.
 */
public class GuidePageAdapter extends PagerAdapter {
    List<View> listview;

    public GuidePageAdapter(List<View> lv) {
        this.listview = lv;
    }
    @Override
    public int getCount() {
        return listview != null ? listview.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // getCount returns 0 for a null or empty list, so this modulo never runs on an empty list.
        container.removeView(listview.get(position % listview.size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(listview.get(position % listview.size()));
        return listview.get(position % listview.size());
    }
}
