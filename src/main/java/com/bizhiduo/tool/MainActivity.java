/*
 * Hosts one full-screen TouchWebView that loads the home_url string resource with JavaScript on,
 * and hands navigation, browser-chrome events and downloads to the app.web handlers. The chrome
 * handler stores the page's pending file-chooser callback and a camera output Uri in the two
 * public fields. onActivityResult then answers that callback for request code 1 and clears it, so
 * each page request is answered once.
 */
package com.bizhiduo.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import app.web.ChromeHandler;
import app.web.ClientHandler;
import app.web.DownloadHandler;
import app.web.TouchWebView;

public class MainActivity extends Activity {
    // ChromeHandler 写入：拍照输出的 Uri 和网页的文件选择回调
    public Uri cameraUri;
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouchWebView webView = new TouchWebView(this, 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ClientHandler(this));
        webView.setWebChromeClient(new ChromeHandler(this));
        webView.setDownloadListener(new DownloadHandler(this));
        setContentView(webView);
        webView.loadUrl(getString(R.string.home_url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || this.filePathCallback == null) {
            return;
        }
        // Stays null for a cancelled or failed result, and a null value tells the WebView that no
        // file was chosen.
        Uri[] result = null;
        if (resultCode == RESULT_OK) {
            // 选择文件时返回其 Uri，拍摄时无返回数据则用 cameraUri
            Uri picked = data == null ? null : data.getData();
            result = new Uri[]{picked != null ? picked : this.cameraUri};
        }
        this.filePathCallback.onReceiveValue(result);
        // Clearing it makes any later result for code 1 hit the early return above.
        this.filePathCallback = null;
    }
}
