/*
 * Pages hourly detail data. Each position builds a new DetailChartFragment from the list entry and
 * the unit set by setUnit. Because every fragment reports POSITION_NONE, notifyDataSetChanged
 * rebuilds all pages with the current list and unit.
 */
package com.telvovan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvovan.data.model.DetailResult;
import com.telvovan.view.fragment.detail.DetailChartFragment;

import java.util.ArrayList;
import java.util.List;

public class ChartsAdapter extends FragmentStatePagerAdapter {

	private List<DetailResult.HourData> mListViews;
	/**
	 * Read only when a page is created, so setUnit must come before notifyDataSetChanged to reach
	 * existing pages.
	 */
	private int mType;

	public ChartsAdapter(FragmentManager fm, ArrayList<DetailResult.HourData> listDatas) {
		super(fm);
		// Keeps the caller's list, and getCount reads its size at each call.
		mListViews = listDatas;
	}

	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		   // Delegates only for fragments still added to a manager; other objects and any
		   // exception are skipped, with the exception printed.
		   try{
			     if (object instanceof Fragment)  
			    {  
			         Fragment fragment = (Fragment) object; 
			         if (null != fragment && fragment.isAdded()) {
			        	 super.destroyItem(container, position, object); 
			         }
			         
			    }  
		   }catch(Exception e){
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
		// POSITION_NONE makes the pager discard and recreate every page on each data change.
		return object instanceof Fragment ? POSITION_NONE : POSITION_UNCHANGED;
	}

	public void setUnit(int type) {
		mType = type;
	}

}
