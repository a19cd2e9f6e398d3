/*
 * Shows one article in a WebView, framed by two ad banners, with a comments view below.
 * onCreateView reads the feed, GUID and comment-URL arguments and wires the WebView. The base
 * class later calls setData, which wraps the HTML body in a generated stylesheet and loads it.
 * When the page finishes loading, the WebViewClient fills and shows the comments and registers the
 * bottom banner; the top banner is registered during onCreateView. Link taps never navigate inside
 * the WebView: image links open an image viewer, and other links go to an external activity.
 */
package com.prinetro.lepotaizdravlje.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinetro.lepotaizdravlje.ArticleActivity;
import com.prinetro.lepotaizdravlje.ArticleComments;
import com.prinetro.lepotaizdravlje.R;
import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.Helper;
import com.valnonix.shared.activities.BaseSherlockFragmentActivity;
import com.valnonix.shared.activities.ImageViewActivity;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.fragments.ArticleFragmentBase;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.analytics.tracking.android.Log;

public class ArticleWebFragment extends ArticleFragmentBase {
	TextView txtTitle, txtDate;
	LinearLayout llArticleContent;
	/**
	 * Post id for the comments, taken from the GUID argument by Helper.getParamValueFromUrl with
	 * the key "p".
	 */
	String mPostId;
	ArticleComments ucComments;
	/**
	 * Set in setData and read in onPageFinished, so the comments use the article shown on this
	 * page.
	 */
	RssItem mArticle;
	String mCommentUrl;
	WebView txtContentWeb;
	DfpAdView bannerBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		ScrollView view = (ScrollView) inflater.inflate(R.layout.article_web_fragment, container, false);

		llArticleContent = (LinearLayout) view.findViewById(R.id.llArticleContent);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtDate = (TextView) view.findViewById(R.id.txtDate);
		txtContentWeb = (WebView) view.findViewById(R.id.txtContentWeb);
		ucComments = (ArticleComments) view.findViewById(R.id.ucComments);

		mFeed = getArguments().getString(EXTRA_FEED);
		mPostId = Helper.getParamValueFromUrl(getArguments().getString(EXTRA_GUID), "p");
		mCommentUrl = getArguments().getString(EXTRA_COMMENT_URL);

		// The settings call exists only from Jelly Bean on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setWebViewSettings(txtContentWeb.getSettings());
		}
		txtContentWeb.setWebChromeClient(new WebChromeClient());
		txtContentWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView wView, String url) {
				// The extension match is case-sensitive: "photo.JPG" is not treated as an image
				// and goes to OpenUrl.
				Boolean img = url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".png") || url.endsWith(".bmp");
				if (img) {
					try {
						Intent i = new Intent(wView.getContext(), ImageViewActivity.class);
						Bundle extras = new Bundle();
						extras.putString(ImageViewActivity.EXTRA_IMAGE_URL, url);
						i.putExtras(extras);
						startActivity(i);
					} catch (Exception e) {
						// If the image viewer cannot be started, the URL is handed to the external
						// viewer instead.
						OpenUrl(url);
					}
				}else{
					OpenUrl(url);
				}

				// Returning true stops the WebView from navigating itself for any link.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try{
					FragmentActivity fragmentActivity = getActivity();
					// The load can finish after the fragment is detached; getActivity then returns
					// null and nothing is touched.
					if(fragmentActivity != null){
						if(ucComments != null){
							ucComments.setData(mArticle, mPostId, mCommentUrl);
							ucComments.setVisibility(View.VISIBLE);
						}
						
						if(bannerBottom != null){
							// The host must be a BaseSherlockFragmentActivity; a failed cast is
							// caught and logged below.
							BaseSherlockFragmentActivity activity  = (BaseSherlockFragmentActivity) fragmentActivity;
							activity.registerBanner(bannerBottom);
						}
					}
				}catch(Exception ex){
					Log.e(ex);
				}
		    }
		});
		
		// Both banners share one size. The top one is inserted at index 0, ahead of the article
		// views, and the bottom one is appended after them.
		AdSize adSize = ApplicationGlobal.getAdSize(getActivity());
		DfpAdView bannerTop = new DfpAdView(getActivity(), adSize, getString(R.string.ad_article_start));
		bannerBottom = new DfpAdView(getActivity(), adSize, getString(R.string.ad_article_end));

		llArticleContent.addView(bannerTop, 0);
		llArticleContent.addView(bannerBottom);
		BaseSherlockFragmentActivity activity = (BaseSherlockFragmentActivity) getActivity();
		// Only the top banner is registered here; the bottom one waits for onPageFinished.
		activity.registerBanner(bannerTop);

		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setWebViewSettings(WebSettings settings){
		settings.setAllowUniversalAccessFromFileURLs(true);
	}
	private void OpenUrl(String url){
		try{
			// Any failure, such as no app handling the URL, is logged and the tap has no further
			// effect.
			Intent	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", url);
			startActivity(intent);
		}catch(Exception ex){
			Log.e(ex);
		}
	}

	@Override
	protected void hideContent() {
		llArticleContent.setVisibility(View.GONE);
	}
	
	/**
	 * Requires the host to be ArticleActivity. Both error hooks return early unless the activity
	 * reports this fragment as the current page, so only the visible page shows error dialogs.
	 */
	private boolean isCurrentFragment(){
		return ((ArticleActivity)getActivity()).isCurrentFragment(this);
	}

	@Override
	protected void showError() {
		if(isCurrentFragment() == false)
			return;
		
		showConfirmDialog(getString(R.string.error_data_load_try_again));
	}
	
	@Override
	protected void showNoConnectionError(){
		if(isCurrentFragment() == false)
			return;
		
		showConfirmDialog(getString(R.string.error_no_internet_connection));
	}

	@Override
	protected void showArticle() {
		llArticleContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setData(RssItem article) {
		mArticle = article;
		txtTitle.setText(mArticle.getTitle());
		txtDate.setText(ApplicationGlobal.getArticleInfo(mArticle, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
		// Comments stay hidden until onPageFinished shows them for the new content.
		ucComments.setVisibility(View.GONE);

		// An empty or missing body loads the description as it is, without the stylesheet wrapper.
		// Otherwise the body is wrapped in a full HTML document and passed in memory with a null
		// base URL.
		String content = article.getContent();
		if (content != null && content.compareToIgnoreCase("") != 0){
			Resources resources = getResources();
			// The placeholders take resource integers: image max width in percent, right and
			// bottom margins in pixels, then the width percent again for the video overlays. With
			// 40, 10 and 5, this gives "max-width: 40%" and "margin: 0 10px 5px 0"; each %% yields
			// a literal percent sign.
			String style = String.format(
				"body { margin: 0; padding: 0; } " +
				" img { float: left; max-width: %s%%; height: auto; margin: 0 %spx %spx 0; } " + 
				" div.clear { background-color: red; clear: both; height: 0; } " +
				" .dd_post_share { display: none; } " +
				" .youtubecontainer {position:relative;} " +
				" .youtubethumb{float: none;} " +
				" .youtubeplay{float: none; z-index:999} " +
				" .youtubeinfo, .videoinfo{position:absolute; top: 0; left: 0; height:100%%; width:%s%%; color:white; padding: 5px 0px 0px 5px; z-index:1000;  background-position: 50%% 50%%; background-repeat: no-repeat; } " +
				" .youtubeinfo { background-image: url('file:///android_res/drawable/ic_youtube_play_button.png'); } " +
				" .videoinfo { background-image: url('file:///android_res/drawable/play_button_icon.png'); } " +
				" background-position: 50%% 50%%; background-repeat: no-repeat; background-image: url('file:///android_res/drawable/ic_youtube_play_button.png');} " +
				" p:before {content: \"\"; width: 10em; display: block; overflow: hidden;} " +
				" iframe { max-width: 100%%; } ",   
					resources.getInteger(R.integer.article_image_width_percent), 
					resources.getInteger(R.integer.article_image_paddingRight), 
					resources.getInteger(R.integer.article_image_paddingBottom),
					resources.getInteger(R.integer.article_image_width_percent));
			String summary = String.format("<html><head><style type=\"text/css\">%s</style></head><body>%s</body></html>", style, content);
			txtContentWeb.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		}
		else
			txtContentWeb.loadDataWithBaseURL(null, mArticle.getDescription(), "text/html", "UTF-8", null);
	}
}
