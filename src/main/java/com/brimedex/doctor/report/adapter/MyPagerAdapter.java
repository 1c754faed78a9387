/*
 * Feeds a ViewPager with one fragment per ReportTabItem; FragmentFactory creates each fragment
 * from the item's tag, and the page title is the item's name.
 */
package com.brimedex.doctor.report.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brimedex.doctor.report.bean.ReportTabItem;
import com.brimedex.doctor.report.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告详情的标签页：页面由 FragmentFactory 按标签序号创建，标题取标签名
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private FragmentFactory fragmentFactory = new FragmentFactory();
    private List<ReportTabItem> datas = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDatas(List<ReportTabItem> datas) {
        // The list is kept by reference, not copied. FragmentPagerAdapter keeps the fragments it
        // has already created for a position, so new data may not replace pages already built.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.createFragment(datas.get(position).getTag());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getName();
    }
}
