/*
 * Holds static network settings and performs connectivity checks, GET downloads and URL encoding.
 * downloadUrl first calls checkConnection and only then opens the HTTP connection. The returned
 * DownloadResult therefore always records the connectivity state and is given a stream only when a
 * request succeeded, and the caller must close that stream. The timeout set here applies to every
 * later download.
 */
package com.valnonix.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.valnonix.shared.entities.DownloadResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtility {
    private static final int MAX_ATTEMPT_COUNTER = 3;
    /**
     * Milliseconds, used as both the connect and the read timeout of each attempt.
     */
    private static int cHttpConnectionTimeout = 20000;
    private static String cPortalUrl = "";

    public static void setConnectionTimeout(int timeout){
        cHttpConnectionTimeout = timeout;
    }


    public static int getConnectionTimeout(){
        return cHttpConnectionTimeout;
    }


    public static void setPortalUrl(String url){
        cPortalUrl = url;
    }


    public static String getPortalUrl(){
        return cPortalUrl;
    }


    /**
     * Polls the active network up to three times, sleeping 100 ms after each failed check, so a
     * missing network costs about 300 ms before false is returned. A null context returns false at
     * once.
     */
    public static boolean checkConnection(Context context) {
        boolean connected = false;
        if (context != null) {
            int attemptCounter = 0;
            while (!connected && attemptCounter < MAX_ATTEMPT_COUNTER) {
                attemptCounter++;
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }

                if (!connected) {
                    SystemClock.sleep(100);
                }
            }
        }
        return connected;
    }


    public static DownloadResult downloadUrl(Context context, String strUrl) throws IOException {
        DownloadResult result = new DownloadResult();
        result.setHasConnection(checkConnection(context));

        if (result.getHasConnection()) {
            Boolean success = false;
            int attemptCounter = 0;
            // Up to three attempts: an IOException on the first two is swallowed and retried at
            // once, and the one on the third is rethrown. A malformed URL fails the same way each
            // time, so it too is thrown after the third attempt.
            while (!success && attemptCounter < MAX_ATTEMPT_COUNTER) {
                attemptCounter++;
                try {
                    URL url = new URL(strUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(cHttpConnectionTimeout);
                    urlConnection.setConnectTimeout(cHttpConnectionTimeout);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    result.setInputSream(urlConnection.getInputStream());
                    success = true;
                }
                catch (IOException ex) {
                    if (attemptCounter >= MAX_ATTEMPT_COUNTER) {
                        throw ex;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null if the URL is malformed or any step fails. The URI constructor quotes what each
     * part needs and keeps its slashes and escapes; absent parts stay null.
     */
    public static String encodeUrl(String url){
        String result = null;

        try {
            URL parsedUrl = new URL(url);
            URI encodedUri = new URI(
                    parsedUrl.getProtocol(),
                    parsedUrl.getUserInfo(),
                    parsedUrl.getHost(),
                    parsedUrl.getPort(),
                    parsedUrl.getPath(),
                    parsedUrl.getQuery(),
                    parsedUrl.getRef());
            result = encodedUri.toURL().toString();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c". Null text or an encoding failure
     * gives null.
     */
    public static String encodeText(String text){
        String result = null;
        if(text != null){
            try {
               result  = URLEncoder.encode(text, "UTF-8");
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }
}
