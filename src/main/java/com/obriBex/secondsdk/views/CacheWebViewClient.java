/*
 * Serves WebView resource requests from local storage when it can. For URLs that
 * ResourceUtils.isCacheable accepts, each intercept method tries a bundled resource first, then a
 * cached file, and otherwise starts ResourceUtils.download and lets the default WebViewClient
 * handling load the request. The two shouldInterceptRequest overloads use the same lookup order;
 * the WebResourceRequest form also sends status 200 and a header map. A cache hit sets the cached
 * file's last-modified time to now. The download limits come from static fields shared by all
 * instances.
 */
package com.obriBex.secondsdk.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.ResourceUtils;
import com.obriBex.secondsdk.network.SdkConstants;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class CacheWebViewClient extends WebViewClient {

    /**
     * Used to read bundled resources and to find the cache directory, so it must be non-null
     * before any request is intercepted.
     */
    private Context context              = null;
    private static final String logTag= SdkConstants.TAG;

    /**
     * Timeout, count and size limits passed to every ResourceUtils.download call; they are static,
     * so every instance uses the same values.
     */
    private static long cacheTimeout;
    private static int cacheCount;
    private static long cacheSizeLimit;
    private static CacheWebViewClient instance;


    /**
     * 拦截网页资源请求，优先从本地资源或缓存文件中返回，未命中时交给缓存下载
     *
     * @param context
     */
    public CacheWebViewClient(Context context) {
        this.context = context;

    }

    /**
     * Below Android O the URL is loaded into the same WebView and true is returned, so the system
     * does not also handle it; on O and later, false lets the WebView load it itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
    }

    /**
     * String-only overload. Any exception during lookup is printed and the request falls through
     * to the default handling, so the page still loads from the network.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The extension picks the MIME type; for example "…/logo.png" gives "png", which
        // MimeTypeMap maps to "image/png".
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ResourceUtils.isCacheable(url))
        {
            try
            {
                // The name is a decoded prefix joined with the name Logger.toFileName builds from
                // the URL; lookup and download use the same name, so a later request for the same
                // URL can find the stored file.
                String fileStr = StringCipher.decode("") + Logger.toFileName(url);
                InputStream local, cached;
                if(ResourceUtils.isCacheable(url))
                {
                    // Bundled resources take priority over cached files.
                    if ((local = ResourceUtils.openResource(this.context.getResources(), fileStr)) != null)
                            {
                        return new WebResourceResponse(
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext),
                                StringCipher.decode(""), local);

                    }
                    else if ((cached = ResourceUtils.openCachedFile(fileStr)) != null)
                    {
                        WebResourceResponse resLocalRet = new WebResourceResponse(
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext),
                                StringCipher.decode(""), cached);
                        // Rebuilds the cached file's path from the directory Logger.getDirPath
                        // returns and sets its modification time to now; the response already
                        // holds the open stream.
                        File file = new File(Logger.getDirPath(context,StringCipher.decode("")) + StringCipher.decode("") + fileStr);
                        file.setLastModified(System.currentTimeMillis());
                        return resLocalRet;
                    }
                    else
                    {
                        // On a miss the file is fetched for later requests, and this request falls
                        // through to the default handling below.
                        ResourceUtils.download(context, url, fileStr, cacheTimeout, cacheCount, cacheSizeLimit);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * API 21+ overload, with the same lookup order as the String version; its responses carry
     * status 200, a reason phrase and the header map below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (ResourceUtils.isCacheable(url))
        {
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);

            // The same header map goes on both local and cached responses; one entry carries the
            // MIME type from the URL's extension.
            Map<String, String> responseHeaders = new HashMap<String, String>();
            responseHeaders.put(StringCipher.decode(""), StringCipher.decode(""));
            responseHeaders.put(StringCipher.decode(""), ResourceUtils.getMimeType(ext));
            responseHeaders.put(StringCipher.decode(""), StringCipher.decode(""));
            responseHeaders.put(StringCipher.decode(""), StringCipher.decode(""));

            try
            {
                // Must match the name used by download, or cached files would never be found.
                String fileStr = StringCipher.decode("") + Logger.toFileName(url);
                InputStream local, cached;
                if ((local = ResourceUtils.openResource(this.context.getResources(), fileStr)) != null)
                {
                    return new WebResourceResponse(ResourceUtils.getMimeType(ext),
                            StringCipher.decode(""), HttpURLConnection.HTTP_OK, StringCipher.decode(""), responseHeaders,
                            local);

                } else if ((cached = ResourceUtils.openCachedFile(fileStr)) != null)
                {
                    WebResourceResponse resLocalRet = new WebResourceResponse(ResourceUtils.getMimeType(ext),
                            StringCipher.decode(""), HttpURLConnection.HTTP_OK, StringCipher.decode(""), responseHeaders,
                            cached);
                    // Same timestamp refresh as the String overload, applied after the response is
                    // built.
                    File file = new File(Logger.getDirPath(context,StringCipher.decode("")) + StringCipher.decode("") + fileStr);
                    file.setLastModified(System.currentTimeMillis());
                    return resLocalRet;
                } else
                {
                    ResourceUtils.download(context, url, fileStr, cacheTimeout, cacheCount, cacheSizeLimit);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Reached on a miss, on an uncacheable URL and after any exception.
        return super.shouldInterceptRequest(view, request);
    }

}
