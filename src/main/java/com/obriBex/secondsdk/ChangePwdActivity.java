/*
 * Shows a web page whose URL arrives as an intent extra, in a WebView built in code and added to
 * the layout's container. Links load in the same view, and JavaScript alerts become modal native
 * dialogs. Back steps through the page history before leaving, and a tagged close view finishes
 * the activity. onDestroy detaches the WebView and tears it down.
 */
package com.obriBex.secondsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

    private FrameLayout webContainer;
    private WebView webView;
    /**
     * dialogTitle titles every alert dialog; pageUrl stays empty unless the intent carries the
     * extra.
     */
    private String dialogTitle,pageUrl="";
    private ProgressDialog progressDialog;
    private String logTag = SdkConstants.LOG_TAG;
    private View rootView;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        String language = ResourceUtil.getLanguage(this);

        //根据语言选择布局
        if (StringCipher.decode("").equals(language)) {
            // Inflated with the application context rather than the activity; the two branches
            // differ only in the layout name chosen by language.
            rootView = LayoutInflater.from ( getApplicationContext ( ) ).inflate ( ResourceUtil.getLayoutId(getApplicationContext ( ), StringCipher.decode("")), null );
        } else {
            rootView = LayoutInflater.from ( getApplicationContext ( ) ).inflate ( ResourceUtil.getLayoutId(getApplicationContext ( ), StringCipher.decode("")), null );
        }
        setContentView ( rootView );
        // When the activity is shown as a dialog, touches outside its window do not close it.
        this.setFinishOnTouchOutside ( false );

        // Looked up by id, unlike the tagged close view, so both language layouts need this id.
        webContainer = ( FrameLayout ) findViewById ( R.id.webview_contain);
        pageUrl= getIntent ( ).getStringExtra ( StringCipher.decode("") );
        Logger.log ( logTag, StringCipher.decode("") + pageUrl);
        rootView.findViewWithTag (StringCipher.decode("")).setOnClickListener (this);
        dialogTitle = getString(R.string.sdk_Tips);
        initWebView();

    }

    private void initWebView() {
            // Built here rather than declared in XML, so the activity holds the only reference and
            // onDestroy can remove and destroy it.
            webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        /// 启用JavaScript
            WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 允许JavaScript弹窗，如alert
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置不可访问本地文件
        webSettings.setAllowFileAccess(false);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置正常字体
        webSettings.setTextSize( WebSettings.TextSize.NORMAL);
        //设置可显示缩放控制按钮
        webSettings.setDisplayZoomControls(false);
        //设置支持内置缩放或者使用屏幕缩放手势操作
        webSettings.setBuiltInZoomControls(true);
        //设置支持多窗口允许交由javascript处理
        webSettings.setSupportMultipleWindows(true);
        //设置可以启用程序缓存，默认值是false
        webSettings.setAppCacheEnabled(true);
        //设置可以开启数据库存储，默认值是false
        webSettings.setDatabaseEnabled(true);
        //设置可以开启HTML5类型本地存储，默认值是false
        webSettings.setDomStorageEnabled(true);
        //设置插件按需启用
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置加载方式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // 表示在当前webview加载网页
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //webview开始加载页面调用
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //webview完成加载页面调用
                super.onPageFinished(view, url);
            }
        });
        // 用对话框显示JS弹窗
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true makes the page wait until result.confirm(); the dialog cannot be
                // cancelled, so OK is the only way out, and it always confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder( ChangePwdActivity.this);
                builder.setTitle(dialogTitle);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        //webview加载页面

        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach from the parent first, because a WebView must be removed from the
        // view system before destroy. Then disable scripts, replace the page, stop loading and
        // drop the chrome client. Nulling the field makes a repeated call skip this block.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            final ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(false);
            webView.loadUrl(StringCipher.decode(""));
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }
    @Override
    public void onClick ( View view ) {
        // Only the tagged close view is registered here, and it finishes the activity directly.
        if ( view.getTag().equals (StringCipher.decode("")) ) {
            ChangePwdActivity.this.finish ( );
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when none is left does the default Back
        // behaviour run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
