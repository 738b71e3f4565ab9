/*
 * Decides, for the host activity's WebView, which navigations stay in the page, which go to other
 * apps, and how certificate errors end. In mode 0, shouldOverrideUrlLoading sends non-web links
 * and a set of app-specific schemes and hosts to an ACTION_VIEW intent started from host. In the
 * same mode, onReceivedSslError cancels the load, and page start and finish events go to the base
 * class. Other modes pass navigation and SSL errors to BaseWebViewClient. Both constructors leave
 * mode at 0.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bizhiduo.tool.MainActivity;

import java.util.Objects;

import webbase.BaseWebViewClient;
import webbase.WebConfig;

public final class ClientHandler extends BaseWebViewClient {
    // 模式 0 在此处理事件，其他模式交给基类
    public int mode;
    /**
     * Activity whose startActivity opens the links handed off to other apps.
     */
    public final MainActivity host;

    public ClientHandler(MainActivity mainActivity) {
        super();
        this.mode = 0;
        this.host = mainActivity;
    }


    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        // Mode 0 takes the default branch, so only the base class sees page finish.
        switch (this.mode) {
            default: {
                super.onPageFinished(webView, url);
                return;
            }
            case 1: {
                super.onPageFinished(webView, url);
                Objects.requireNonNull(this.host);
                throw null;
            }
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
        // Mode 0 takes the default branch, so only the base class sees page start.
        switch (this.mode) {
            default: {
                super.onPageStarted(webView, url, bitmap);
                return;
            }
            case 1: {
                super.onPageStarted(webView, url, bitmap);
                Objects.requireNonNull(this.host);
                final int state = WebConfig.state;
                throw null;
            }
        }
    }

    @Override
    public final void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        switch (this.mode) {
            default: {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
            }
            // Cancelling aborts the request for any SSL error, so a page with a certificate
            // problem stays unloaded and the user is never asked whether to continue.
            case 0: {
                // 证书无效时取消加载
                sslErrorHandler.cancel();
                return;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0: {
                // Both the full text and the host of the request URI are read. The host is null
                // for opaque URIs such as tel:123, which is why the host checks below call equals
                // on the constant.
                final String url = webResourceRequest.getUrl().toString();
                final String urlHost = webResourceRequest.getUrl().getHost();
                // 非 http 的 scheme 链接交给外部应用打开
                if (!url.contains("http") && url.contains(":")) {
                    try {
                        this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    catch (Exception ex) {
                        // When no app handles the link, startActivity throws. True is still
                        // returned, so WebView never tries to load the link itself.
                        ex.printStackTrace();
                        return true;
                    }
                }
                else {
                    // Reached only when the text contains http or has no colon. These checks
                    // therefore catch scheme links that carry an http substring, plus web links on
                    // specific hosts. Each match opens externally and returns true, even if the
                    // launch fails.
                    if (url.contains("weixin://")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    if (url.startsWith("openapp.jdmobile://")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    if (url.startsWith("tbopen://")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    if (url.contains("alipays") || url.contains("alipayqr")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    // The host tests are exact, so a subdomain does not match; the other test is a
                    // substring match anywhere in the URL.
                    if ("t.me".equals(urlHost) || url.contains("whatsapp")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    if ("wa.me".equals(urlHost) || "m.me".equals(urlHost)) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    if (url.contains("wtloginmqq://")) {
                        try {
                            this.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return true;
                        }
                    }
                    try {
                        // Every URL that matched none of the checks returns false, so WebView
                        // loads it in place.
                        return false;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        return true;
                    }
                }
            }
            default: {
                // Any non-zero mode uses the base class's navigation handling.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }
    }

    /**
     * Chains to the one-argument constructor, so the instance gets the same host and ends in mode
     * 0.
     */
    public ClientHandler(MainActivity mainActivity, int type) {
        this(mainActivity);
        this.mode = 0;
    }
}
