/*
 * Backs an article ViewPager with the RSS items of one category or of the search results, building
 * one ArticleWebFragment per page. The constructor picks the list once. getCount, getPageTitle and
 * getShareLink read that list and cope with it being null. setPrimaryItem records the fragment the
 * pager shows, which callers reach through getCurrentFragment.
 */
package com.prinetro.lepotaizdravlje.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.prinetro.lepotaizdravlje.R;
import com.prinetro.lepotaizdravlje.SplashActivity;
import com.prinetro.lepotaizdravlje.fragments.ArticleWebFragment;
import com.valnonix.shared.ActivityUtility;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.fragments.ArticleFragmentBase;

import java.util.List;

public class ViewArticlePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Null when the category name matches no category, which leaves the pager with zero pages.
	 */
	private List<RssItem> mArticles;
	/**
	 * Stays null for search results, so those pages get no comment URL.
	 */
	private String mCommentUrl;
	private ArticleFragmentBase mCurrentFragment;

	public ViewArticlePagerAdapter(Context ctx, String categoryName, FragmentManager fragmentManager) {
		super(fragmentManager);
		
		// A case-insensitive match against the localized search-result label selects the search
		// list instead of a category lookup by name.
		if(categoryName.compareToIgnoreCase(ctx.getString(R.string.search_result)) == 0){
			mArticles = ActivityUtility.getSearchResult();
		}else{
			CategoryInfo categoryInfo = SplashActivity.getCategories(ctx).getByName(categoryName);
			if(categoryInfo != null){
				mArticles = categoryInfo.getArticles();
				mCommentUrl = categoryInfo.getCommentUrl();
			}
		}
	}
	
	public ArticleFragmentBase getCurrentFragment(){
		return mCurrentFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on every call; the state adapter calls this only when it holds
		// no saved fragment for the position.
		ArticleFragmentBase fragment = new ArticleWebFragment();
		RssItem article = mArticles.get(position);
		fragment.setParameters(article.getLink(), article.getGuid(), mCommentUrl);
		return fragment;
	}

	@Override
	public int getCount() {
		return mArticles == null ? 0 : mArticles.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		// Returns "" when the list is null or the position is at or past its end, e.g. position 3
		// in a list of 3 items.
		if(mArticles != null && mArticles.size() > position){
			return mArticles.get(position).getTitle();
		}else
			return "";
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (mCurrentFragment != object) {
			mCurrentFragment = ((ArticleFragmentBase) object);
		}
		super.setPrimaryItem(container, position, object);
	}
	
	public CharSequence getShareLink(int position){
		if(mArticles != null && mArticles.size() > position){
			return mArticles.get(position).getShareLink();
		}else
			return "";
	}
}
