/*
 * Feeds a category ViewPager with one CategoryFragment per entry in the category list that
 * SplashActivity.getCategories returns, and remembers the fragment the pager shows as primary.
 * Each method fetches that list again, so the pager follows whatever the call returns at that
 * moment.
 */
package com.prinetro.lepotaizdravlje.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.prinetro.lepotaizdravlje.SplashActivity;
import com.prinetro.lepotaizdravlje.fragments.CategoryFragment;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.CategoryInfoList;

public class ViewCategoryPagerAdapter extends FragmentStatePagerAdapter {
	
	Context mContext;
	CategoryFragment mCurrentFragment;

	public ViewCategoryPagerAdapter(FragmentManager fm, Context ctx) {
		super(fm);
		mContext = ctx;
	}

	@Override
	public Fragment getItem(int position) {
		// The position indexes the same list that getCount sizes, so page order follows the
		// category list.
		CategoryInfo category = SplashActivity.getCategories(mContext).get(position);
		return CategoryFragment.newInstance(category);
	}

	@Override
	public int getCount() {
		CategoryInfoList categories = SplashActivity.getCategories(mContext);
		// A null list yields zero pages.
		return categories == null ? 0 : categories.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		CategoryInfoList categories = SplashActivity.getCategories(mContext);
		if(categories != null && categories.size() > position){
			return SplashActivity.getCategories(mContext).get(position).getName();
		}else
			return "";
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Reassigns only when the pager moves to another fragment; getCurrentFragment returns this
		// value.
		if (mCurrentFragment != object) {
			mCurrentFragment = ((CategoryFragment) object);
		}
		super.setPrimaryItem(container, position, object);
	}
	
	public CategoryFragment getCurrentFragment(){
		return mCurrentFragment;
	}
}
