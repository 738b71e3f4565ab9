package webbase;

import android.webkit.WebViewClient;

// 子类的 super 调用落到 WebViewClient 的默认处理
public class BaseWebViewClient extends WebViewClient {
}
