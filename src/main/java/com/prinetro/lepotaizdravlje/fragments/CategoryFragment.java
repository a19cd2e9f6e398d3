/*
 * Lists the articles of one category in a table. newInstance stores the category name and feed URL
 * in the arguments, and onCreateView copies them into fields. onActivityCreated prefers any saved
 * copies before calling loadData. loadData finds the category by feed URL and starts a
 * DownloadCategoryTask, which reports back through bindCategories. Errors open a confirm dialog
 * whose answer either retries or hides the table.
 */
package com.prinetro.lepotaizdravlje.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prinetro.lepotaizdravlje.R;
import com.prinetro.lepotaizdravlje.SplashActivity;
import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.DownloadCategoryTask;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.fragments.BaseSherlockFragment;
import com.valnonix.shared.interfaces.ICategoryHandler;

import java.util.List;

public class CategoryFragment extends BaseSherlockFragment implements ICategoryHandler {
	TableLayout tblCategoryItems;
	String mName;
	String mFeed;
	/**
	 * These keys are shared by the arguments bundle and the saved-state bundle.
	 */
	final static String EXTRA_NAME = "ExtraName";
	final static String EXTRA_FEED = "ExtraFeed";
	
	public static final CategoryFragment newInstance(CategoryInfo category){
		CategoryFragment f = new CategoryFragment();
		// The capacity of 2 matches the two values stored.
		Bundle args = new Bundle(2);
		args.putString(EXTRA_NAME, category.getName());
		args.putString(EXTRA_FEED, category.getUrl());
		f.setArguments(args);
		
		return f;
	}
	
	public Boolean isOrienationLandsape(){
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?true:false;
	}


	public String getFeed(){
		return mFeed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.category_fragment, container, false);
		tblCategoryItems = (TableLayout) view.findViewById(R.id.tblCategoryItems);
		Bundle bundle = this.getArguments();
		mName = bundle.getString(EXTRA_NAME);
		mFeed = bundle.getString(EXTRA_FEED);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved values win over the arguments read in onCreateView, so a recreated fragment
		// reloads the feed it last had.
		if(savedInstanceState != null){
			mName = savedInstanceState.getString(EXTRA_NAME);
			mFeed = savedInstanceState.getString(EXTRA_FEED);
		}
		
		loadData(false);
	}
	
	/**
	 * With clearCache true, the cached download for this feed is dropped first, forcing a fresh
	 * fetch.
	 */
	public void loadData(Boolean clearCache) {
		CategoryInfo category = null;
		Activity activity = getActivity();
		if(activity != null){
			((SherlockFragmentActivity) activity).setSupportProgressBarIndeterminateVisibility(true);
			
			// The lookup needs the activity. If the fragment is detached or the URL matches no
			// category, category stays null and no download starts.
			category = SplashActivity.getCategories(activity.getApplicationContext()).getByUrl(mFeed);
		}
		
		// The table stays hidden while loading; filling it is left to
		// ApplicationGlobal.bindCategories.
		tblCategoryItems.setVisibility(View.GONE);
		
		if(clearCache)
			DownloadCategoryTask.clearCacheItem(mFeed);
		
		if(category != null)
			new DownloadCategoryTask(this, activity).execute(category);
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		setUserVisibleHint(true);
		
		bundle.putString(EXTRA_NAME, mName);
		bundle.putString(EXTRA_FEED, mFeed);
	}

	/**
	 * Called when the download finishes. A missing connection is reported before a load error, and
	 * nothing happens once the fragment has lost its activity.
	 */
	@Override
	public void bindCategories(List<RssItem> articles, Boolean hasError, Boolean hasConnection) {
		Activity activity = getActivity();
		if(activity != null){
			((SherlockFragmentActivity) activity).setSupportProgressBarIndeterminateVisibility(false);
			if(hasConnection == false){
				showConfirmDialog(getString(R.string.error_no_internet_connection));
			}else if (hasError){
				showConfirmDialog(getString(R.string.error_data_load_try_again));
			}else {
				ApplicationGlobal.bindCategories(activity, mName, tblCategoryItems, articles, true, true);
			}
		}
	}

	@Override
	public Context getItemContext() {
		// Can be null while the fragment is not attached.
		return getActivity();
	}
	
	@Override
	protected void confirmDialogResult(Boolean result){
		if(result){
			// Retrying keeps the cache; declining leaves the table hidden.
			loadData(false);
		}else{
			tblCategoryItems.setVisibility(View.GONE);
		}
	}

}
