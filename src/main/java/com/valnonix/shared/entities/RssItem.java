/*
 * Serializable model of one RSS item, filled field by field through setters, with comment and
 * category lists created in the constructor. Most text fields start empty, while the guid and
 * share link start null. The description, enclosure and image setters normalize their input, and
 * the comment and category adders drop incomplete or blank values.
 */
package com.valnonix.shared.entities;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RssItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String mGuid;
	private String mTitle = "";
	private String mLink = "";
	private String mDescription = "";
	private String mContent = "";
	private String mCreator = "";
	private String mDate = "";
	private String mCommentsRssLink = "";
	private String mEnclosureUrl = "";
	private String mImageUrl = "";
	private String mShareLink;
	private String mLinkXml = "";
	private String mVideo = "";

	/**
	 * CommentItem is an inner class, so each comment keeps a reference to its RssItem, and
	 * serializing a comment also serializes that item.
	 */
	private List<CommentItem> mComments;
	private List<String> mCategories;

	public RssItem() {
		mComments = new ArrayList<RssItem.CommentItem>();
		mCategories = new ArrayList<String>();
	}

	@Override
	public String toString() {
		return mTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getCommentsRssLink() {
		return mCommentsRssLink;
	}

	public void setCommentsRssLink(String link) {
		mCommentsRssLink = link;
	}
	/**
	 * Counts the entries in the comment list, so it is zero until comments are added.
	 */
	public int getCommentsCount(){
		return getComments().size();
	}


	public String getDescription() {
		return mDescription;
	}

	/**
	 * Removes every literal "[...]" marker, e.g. "Intro text [...]" becomes "Intro text "; null
	 * becomes the empty string.
	 */
	public void setDescription(String description) {
		if (description != null) {
			mDescription = description.replace("[...]", "");
		} else {
			mDescription = "";
		}
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String creator) {
		mCreator = creator;
	}

	public String getEnclosureUrl() {
		return mEnclosureUrl;
	}

	public void setEnclosureUrl(String enclosureUrl) {
		mEnclosureUrl = cleanUrl(enclosureUrl);
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = cleanUrl(imageUrl);
	}
	
	public String getLinkXml() {
		return mLinkXml;
	}

	public void setLinkXml(String linkXml) {
		mLinkXml = linkXml;
	}
	
	
	public String getShareLink(){
		return mShareLink;
	}
	public void setShareLink(String link){
		mShareLink = link;
	}
	

	public List<CommentItem> getComments() {
		return mComments;
	}

	/**
	 * The comment is dropped when any of the three values is null; empty strings are kept.
	 */
	public void addComment(String createdBy, String createdOn, String content) {
		if (createdBy != null && createdOn != null && content != null) {
			mComments.add(new CommentItem(createdBy, createdOn, content));
		}
	}

	public List<String> getCategories() {
		return mCategories;
	}

	/**
	 * Trims the value and skips null or whitespace-only names, so " News " is stored as "News";
	 * duplicates are still added.
	 */
	public void addCategory(String category) {
		if (category != null && !category.trim().isEmpty()) {
			mCategories.add(category.trim());
		}
	}

	/**
	 * Parses the URL, rebuilds it through the multi-argument URI constructor, which quotes illegal
	 * characters, and returns the ASCII form, so a space in the path becomes %20. Null, empty or
	 * unparseable input gives the empty string.
	 */
	private String cleanUrl (String originalUrl)
	{
		if (originalUrl != null && originalUrl != "") {
			try
			{
				URL url = new URL(originalUrl);
				// getPort gives -1 when the URL names no port, and the URI constructor reads -1 as
				// no port.
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());					
				return uri.toASCIIString();
				
			}
			catch (MalformedURLException | URISyntaxException e)
			{
				//unable to clean the url
			} 
		}
		
		return "";
	}
	
	/**
	 * Author, timestamp and text of one comment, stored as given; the setters allow later edits.
	 */
	public class CommentItem implements Serializable {
		private static final long serialVersionUID = 2L;
		
		private String mCreatedBy;
		private String mCreatedOn;
		private String mContent;

		public CommentItem(String createdBy, String createdOn, String content) {
			mCreatedBy = createdBy;
			mCreatedOn = createdOn;
			mContent = content;
		}

		public String getCreatedBy() {
			return mCreatedBy;
		}

		public void setCreatedBy(String createdBy) {
			mCreatedBy = createdBy;
		}

		public String getCreatedOn() {
			return mCreatedOn;
		}
		
		public void setCreatedOn(String createdOn) {
			mCreatedOn = createdOn;
		}

		public String getContent() {
			return mContent;
		}
		
		public void setContent(String content) {
			mContent = content;
		}
	}

	public String getVideo() {
		return mVideo;
	}

	public void setVideo(String video) {
		this.mVideo = video;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}
	
}
