package com.bizhiduo.tool;

import android.app.Activity;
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
}
