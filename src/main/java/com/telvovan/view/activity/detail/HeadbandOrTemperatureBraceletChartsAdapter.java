/*
 * Pages a ViewPager through DetailResult.HourData entries and creates one DetailChartFragment per
 * entry, using the unit set by setUnit. Pages read mType only when they are created, so setUnit
 * must come before the pages it should affect are built or rebuilt.
 */
package com.telvovan.view.activity.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.telvovan.data.model.DetailResult;
import com.telvovan.view.fragment.detail.DetailChartFragment;

import java.util.ArrayList;
import java.util.List;

public class HeadbandOrTemperatureBraceletChartsAdapter extends
        FragmentStatePagerAdapter {

    private List<DetailResult.HourData> mListViews;
    private int mType;

    public HeadbandOrTemperatureBraceletChartsAdapter(FragmentManager fm,
            ArrayList<DetailResult.HourData> mListDatas) {
        super(fm);
        this.mListViews = mListDatas;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                if (fragment != null && fragment.isAdded()) {
                    super.destroyItem(container, position, object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return DetailChartFragment.newInstance(mListViews.get(position), mType);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return (object instanceof Fragment) ? PagerAdapter.POSITION_NONE
                : PagerAdapter.POSITION_UNCHANGED;
    }

    public void setUnit(int unit) {
        mType = unit;
    }

}
