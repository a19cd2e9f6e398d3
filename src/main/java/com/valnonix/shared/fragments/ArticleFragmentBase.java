/*
 * Base fragment that loads a single feed article and switches its view between loading, error,
 * no-connection and content states. Subclasses supply those views through the abstract hooks.
 * loadData turns on the activity's progress spinner, hides content and starts a
 * DownloadArticleTask with this fragment as its IArticleHandler. bindArticle turns the spinner off
 * and picks which state to show. Feed, guid and comment URL are written to the saved-instance
 * bundle so a recreated fragment can restore them. Confirming the dialog inherited from
 * BaseSherlockFragment reloads with the cached copy cleared.
 */
package com.valnonix.shared.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valnonix.shared.DownloadArticleTask;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.IArticleHandler;

public abstract class ArticleFragmentBase extends BaseSherlockFragment implements IArticleHandler {

    public static final String EXTRA_FEED = "ExtraFeed";
    public static final String EXTRA_GUID = "ExtraGuid";
    public static final String EXTRA_COMMENT_URL = "ExtraCommentUrl";

    protected String mFeed;
    protected String mGuid;
    protected String mCommentUrl;

    public ArticleFragmentBase() {}

	/**
	 * Packs the three values into the fragment's arguments bundle under the same keys used for
	 * saved state.
	 */
	public void setParameters(String feed, String guid, String commentsUrl) {
		// initialisation parameters
		Bundle args = new Bundle(2);
		args.putString(EXTRA_FEED, feed);
		args.putString(EXTRA_GUID, guid);
		args.putString(EXTRA_COMMENT_URL, commentsUrl);

		// set arguments
		setArguments(args);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get saved state
        if (savedInstanceState != null) {
            mFeed = savedInstanceState.getString(EXTRA_FEED);
            mGuid = savedInstanceState.getString(EXTRA_GUID);
            mCommentUrl = savedInstanceState.getString(EXTRA_COMMENT_URL);
        }

        // hide controls
        hideContent();

        // load data
        loadData(false);
    }

    /**
     * When forceRefresh is true, the feed's cache entry is cleared before downloading so the task
     * cannot reuse it. The activity may be null if the fragment is detached, and it is passed to
     * the task either way.
     */
    public void loadData(Boolean forceRefresh) {

    	final Activity activity = getActivity();
		if (activity != null) {
	        // set progress
    		final SherlockFragmentActivity act = (SherlockFragmentActivity)activity; 
	        act.setSupportProgressBarIndeterminateVisibility(true);
		}

        // hide controls
        hideContent();

        // download / refresh data
        if (forceRefresh) {
            DownloadArticleTask.clearCacheItem(mFeed);
        }
        DownloadArticleTask task = new DownloadArticleTask(this, activity);
        task.execute(mFeed);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);

        outState.putString(EXTRA_FEED, mFeed);
        outState.putString(EXTRA_GUID, mGuid);
        outState.putString(EXTRA_COMMENT_URL, mCommentUrl);
    }

    /**
     * Does nothing if the fragment is no longer attached. Otherwise a missing connection takes
     * priority over hasError, and the article is bound only when both checks pass.
     */
    public void bindArticle(RssItem article, Boolean hasError, Boolean hasConnection) {
    	// check attached
    	final Activity activity = getActivity(); 
		if (activity != null) {
	        // set progress
    		final SherlockFragmentActivity act = (SherlockFragmentActivity)activity; 
	        act.setSupportProgressBarIndeterminateVisibility(false);

	        if (!hasConnection) {
	        	// no connection
	        	showNoConnectionError();
	        }
	        else if (hasError) {
	            // show error
	            showError();
	        } else {
	            // bind data
	        	setData(article);

	            // show controls
	            showArticle();
	        }
		}
    }

    public Context getItemContext() {
        return getActivity();
    }

    @Override
    protected void confirmDialogResult(Boolean confirm) {
        if (confirm) {
            // reload data with full refresh
            loadData(true);
        }
    }

    protected abstract void hideContent();
    protected abstract void showArticle();
    protected abstract void showError();
    protected abstract void showNoConnectionError();
    protected abstract void setData(RssItem article);
}
