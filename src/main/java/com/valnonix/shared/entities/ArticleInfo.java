/*
 * Immutable pair of a display name and a feed URL, set once in the constructor.
 */
package com.valnonix.shared.entities;

public class ArticleInfo {
		
	private String mName;
	private String  mFeedUrl;	

	public ArticleInfo(String name, String feedUrl) {
		mName = name;
		mFeedUrl = feedUrl;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getFeedUrl() {
		return mFeedUrl;
	}
	
}
