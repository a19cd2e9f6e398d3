/*
 * Loads a feed category's items off the UI thread and hands them to a handler. doInBackground
 * takes the first CategoryInfo and looks its URL up in a static LRU cache shared by all tasks.
 * Only on a miss does it download through HttpUtility, parse with XmlParser and cache the list.
 * onPostExecute passes the list, which is null after an exception, to the handler's bindCategories
 * together with the error and connection flags.
 */
package com.valnonix.shared;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.DownloadResult;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.ICategoryHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadCategoryTask extends AsyncTask<CategoryInfo, Void, List<RssItem>> {
    static final int cacheSizeInMiB = 1;    // 1 mb cache size
    /**
     * The smaller of 1 << 10 = 1024 and a sixteenth of the maximum heap in KiB; a 64 MiB heap
     * gives 65536 / 16 = 4096, so 1024 is used.
     */
    static final int cacheSize = Math.min(cacheSizeInMiB << 10, (int)(Runtime.getRuntime().maxMemory() / 1024) / 16);

    private static LruContextInMemoryCache<String, List<RssItem>> cCache = new LruContextInMemoryCache<String, List<RssItem>>(cacheSize);
    /**
     * This is static, so each new task replaces the context used for every cache lookup. It is the
     * application's, so no screen stays held once it is gone.
     */
    private static Context cContext;

    ICategoryHandler mHandler;
    boolean mHasError = false;
    boolean mHasConnection = true;

    public DownloadCategoryTask(ICategoryHandler _handler, Context context) {
        this.mHandler = _handler;
        cContext = context.getApplicationContext();
    }

    /**
     * Keeps the first list stored for a URL; later lists for it are dropped until clearCacheItem
     * removes the entry.
     */
    private static void addToCache(String url, List<RssItem> item)
    {
        if(DownloadCategoryTask.getFromCache(url) == null){
            cCache.put(url, item);
        }
    }

    private static List<RssItem> getFromCache(String url)
    {
        return cCache.get(cContext, url);
    }

    public static void clearCacheItem(String url){
        if(DownloadCategoryTask.getFromCache(url) != null){
            cCache.remove(url);
        }
    }


    @Override
    protected List<RssItem> doInBackground(CategoryInfo... params) {
        List<RssItem> result = null;
        try {
            result = loadXmlFromNetwork(params[0]);
        } catch (Exception e) {
            Log.e("Fusion", e.toString());
            mHasError  = true;
        }

        return result;
    }


    @Override
    protected void onPostExecute(List<RssItem> result) {
        mHandler.bindCategories(result, mHasError, mHasConnection);
    }


    private List<RssItem> loadXmlFromNetwork(CategoryInfo category) throws XmlPullParserException, IOException {
        String currentUrl = "";
        if(category != null){
            currentUrl = category.getUrl();
        }

        // A null category is looked up under the empty string. On a hit nothing is downloaded and
        // the connection flag keeps its default of true.
        if(getFromCache(currentUrl) == null){
            InputStream stream = null;
            XmlParser parser = new XmlParser();
            try {
                    DownloadResult resultRequest = HttpUtility.downloadUrl(mHandler.getItemContext(), currentUrl);
                    mHasConnection = resultRequest.getHasConnection();
                    if(!mHasConnection){
                        mHasError = true;
                    }
                    stream = resultRequest.getInputSream();

                    // With no stream nothing is parsed or cached, so the lookup below returns null
                    // unless the URL was cached meanwhile.
                    if(stream != null){
                        List<RssItem> item = parser.parse(stream);
                        addToCache(currentUrl, item);
                        if(category != null){
                            category.setArticles(item);
                        }
                    }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        return getFromCache(currentUrl);
    }
}
