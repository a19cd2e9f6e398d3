/*
 * Feed category with a name, a feed URL, a comment-feed URL and its list of loaded articles, which
 * is never null.
 */
package com.valnonix.shared.entities;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo {
		
	private String mName;
	private String  mUrl;
	private String mCommentUrl;
	private List<RssItem> mArticles;
	
	public CategoryInfo(String name, String feedUrl) {
		// Without a comment feed, the comment URL is the empty string rather than null.
		this(name, feedUrl, "");
	}
	
	public CategoryInfo(String name, String feedUrl, String feedCommentUrl) {
		mName = name;
		mUrl = feedUrl;
		mCommentUrl = feedCommentUrl;
		setArticles(new ArrayList<RssItem>());
	}
	
	public String getName() {
		return mName;
	}
	
	public String getUrl() {
		return mUrl;
	}
	public String getCommentUrl() {
		return mCommentUrl;
	}

	public List<RssItem> getArticles() {
		return mArticles;
	}
	
	public void setArticles(List<RssItem> articles) {
		// Stores the list it is given, not a copy, so the caller's later changes show up here.
		mArticles = (articles == null ? new ArrayList<RssItem>() : articles); 
	}
}
