package com.telvovan.view.widget.viewpage.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter whose pages are added and cleared while it runs, each page with a tab in the
 * action bar. The adapter puts itself on the ViewPager and keeps the selected tab and the current
 * page together. A page's fragment is its class's shared instance (the home pages' getInstance()),
 * or one made from the class when it has none.
 */
public class DynamicTabFragmentPagerAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final ViewPager mViewPager;
    private final ActionBar mActionBar;
    private final List<PageInfo> mPages = new ArrayList<PageInfo>();
    /** Page of each fragment the pager holds, so getItemPosition can find it after a change. */
    private final Map<Object, PageInfo> mFragmentPages = new HashMap<Object, PageInfo>();
    /** Every page gets a new id, so a fragment of a cleared page is never taken for a new one. */
    private long mNextId;

    private static final class PageInfo {
        final Class<?> clss;
        final long id;

        PageInfo(Class<?> clss, long id) {
            this.clss = clss;
            this.id = id;
        }
    }

    public DynamicTabFragmentPagerAdapter(FragmentActivity activity, FragmentManager fm, ViewPager pager,
                                          ActionBar actionBar) {
        super(fm);
        mContext = activity;
        mFragmentManager = fm;
        mViewPager = pager;
        mActionBar = actionBar;
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Inserts a page showing a fragment of clss at position, with a tab titled title.
     */
    public void addPage(String title, Class<?> clss, int position) {
        ActionBar.Tab tab = mActionBar.newTab().setText(title).setTabListener(this);
        PageInfo page = new PageInfo(clss, mNextId++);
        tab.setTag(page);
        mPages.add(position, page);
        notifyDataSetChanged();
        mActionBar.addTab(tab, position);
    }

    /**
     * Removes every page and tab, and their fragments, so that a shared instance can come back.
     */
    public void clear() {
        List<Object> fragments = new ArrayList<Object>(mFragmentPages.keySet());
        // The pager detaches the fragments of the pages it held first; removing them afterwards
        // resets them, so that a shared instance can be added again.
        mPages.clear();
        notifyDataSetChanged();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Object fragment : fragments) {
            transaction.remove((Fragment) fragment);
        }
        transaction.commitNowAllowingStateLoss();
        mFragmentPages.clear();
        mActionBar.removeAllTabs();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Class<?> clss = mPages.get(position).clss;
        try {
            return (Fragment) clss.getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            return Fragment.instantiate(mContext, clss.getName());
        }
    }

    @Override
    public long getItemId(int position) {
        return mPages.get(position).id;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mFragmentPages.put(fragment, mPages.get(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragmentPages.remove(object);
    }

    @Override
    public int getItemPosition(Object object) {
        PageInfo page = mFragmentPages.get(object);
        int index = page == null ? -1 : mPages.indexOf(page);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Selects the tab of the page, found by its tag: a page inserted before the current one shifts
     * the current page's index before the new page's tab is added.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mActionBar.getTabCount(); i++) {
            if (mActionBar.getTabAt(i).getTag() == mPages.get(position)) {
                mActionBar.selectTab(mActionBar.getTabAt(i));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        int index = mPages.indexOf(tab.getTag());
        if (index >= 0) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }
}
