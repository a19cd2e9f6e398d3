package com.valnonix.shared;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnonix.shared.entities.DownloadResult;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.IArticleHandler;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads one article feed and its comments feed in the background and passes the article, with
 * error and connection flags, to the handler on the UI thread. Articles are shared across tasks
 * through a static cache keyed by the feed URL.
 */
public class DownloadArticleTask extends AsyncTask<String, Void, RssItem> {
    private static LruContextInMemoryCache<String, RssItem> cCache = new LruContextInMemoryCache<String, RssItem>(DownloadCategoryTask.cacheSize);
    private static Context cContext;

    IArticleHandler mHandler;
    boolean mHasError = false;
    boolean mHasConnection = true;

    public DownloadArticleTask(IArticleHandler _handler, Context context) {
        this.mHandler = _handler;
        cContext = context.getApplicationContext();
    }

    private static RssItem getFromCache(String url)
    {
        return cCache.get(cContext, url);
    }

    /**
     * Removing the entry makes the next task for this URL download it again.
     */
    public static void clearCacheItem(String url){
        if(url != null){
            cCache.remove(url);
        }
    }

    @Override
    protected RssItem doInBackground(String... params) {
        RssItem result = null;
        try {
            result = loadXmlFromNetwork(params[0]);
        } catch (Exception e) {
            Log.e("Fusion", e.toString());
            mHasError  = true;
        }

        return result;
    }

    @Override
    protected void onPostExecute(RssItem result) {
        mHandler.bindArticle(result, mHasError, mHasConnection);
    }

    private RssItem loadXmlFromNetwork(String url) throws XmlPullParserException, IOException {
        RssItem article = getFromCache(url);
        if(article == null){
            List<RssItem> items = download(url);
            if(items != null){
                // The article is the feed's first item; an empty feed throws and counts as an error.
                article = items.get(0);
                List<RssItem> comments = download(article.getCommentsRssLink());
                if(comments != null){
                    for(RssItem comment : comments){
                        article.addComment(comment.getCreator(), comment.getDate(), comment.getContent());
                    }
                }
                cCache.put(url, article);
            }
        }
        return article;
    }

    /**
     * Null when there is no connection, which also marks the task as failed.
     */
    private List<RssItem> download(String url) throws XmlPullParserException, IOException {
        DownloadResult resultRequest = HttpUtility.downloadUrl(mHandler.getItemContext(), url);
        if(!resultRequest.getHasConnection()){
            mHasConnection = false;
            mHasError = true;
        }
        // XmlParser.parse closes the stream.
        return new XmlParser().parse(resultRequest.getInputSream());
    }
}
