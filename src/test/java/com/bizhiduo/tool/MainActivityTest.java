/*
 * Robolectric tests launch MainActivity and use the handlers it installs to check how the page
 * behaves. They cover loading the home URL with JavaScript on, which links stay in the WebView and
 * which leave as ACTION_VIEW intents, and cancelling on a certificate error. They also check that
 * a download is handed to another app or reported in a toast, and that TouchWebView keeps its
 * parent from intercepting touches until release or a vertical edge.
 */
package com.bizhiduo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import app.web.ChromeHandler;
import app.web.ClientHandler;
import app.web.DownloadHandler;
import app.web.TouchWebView;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TouchWebView webView;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (TouchWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsHomePageWithHandlers() {
        assertEquals(activity.getString(R.string.home_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ClientHandler);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof ChromeHandler);
        assertTrue(shadowOf(webView).getDownloadListener() instanceof DownloadHandler);
    }

    @Test
    public void webLinksStayAndSchemeLinksOpenOutside() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String url : new String[]{"https://example.com/page", "https://about.me/someone"}) {
            // False lets the WebView load ordinary http(s) pages itself, including hosts other
            // than the home page.
            assertFalse(client.shouldOverrideUrlLoading(webView, request(url)));
        }
        // No intent may be started for those links.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 无 http 的 scheme 链接、带 http 参数的 weixin:// 链接，以及 t.me 链接
        for (String url : new String[]{"tel:10086", "weixin://wap/pay?redirect=https://example.com/", "https://t.me/channel"}) {
            // True means the client consumed the link and started ACTION_VIEW carrying exactly
            // that URL.
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }

        // 没有应用能打开时也不交给 WebView
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails, so the client
        // must survive that, still return true, and launch nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("alipays://platformapi/startapp")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void badCertificateCancelsLoad() {
        SslErrorHandler handler = new SslErrorHandler();
        // SSL_UNTRUSTED with no certificate must lead to cancel and never to proceed.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.com/");
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, error);
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    @Test
    public void downloadOpensUrlOrTellsUser() {
        String url = "https://example.com/file.apk";
        DownloadListener listener = shadowOf(webView).getDownloadListener();
        // No app resolves ACTION_VIEW for the URL yet, so the listener must start nothing and show
        // the "无法进行下载" toast instead.
        listener.onDownloadStart(url, "agent", "", "application/vnd.android.package-archive", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("无法进行下载", ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // After a browser is registered for the exact view intent, the same call must start
        // ACTION_VIEW with the download URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        listener.onDownloadStart(url, "agent", "", "application/vnd.android.package-archive", 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void touchHoldsParentUntilReleaseOrEdge() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        // ACTION_UP and ACTION_CANCEL must each release the parent after an ACTION_DOWN.
        int[] releases = {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL};
        for (int release : releases) {
            // The obtain arguments are downTime, eventTime, action, x, y and metaState.
            webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
            webView.onTouchEvent(MotionEvent.obtain(0, 0, release, 0, 0, 0));
            assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
        }
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The last two arguments are clampedX and clampedY: no clamp keeps the hold, and clampedY
        // true (a vertical edge) releases it.
        webView.onOverScrolled(0, 0, false, false);
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        webView.onOverScrolled(0, 0, false, true);
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers every method with the parsed Uri, so it works only while the client
        // reads getUrl alone.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
