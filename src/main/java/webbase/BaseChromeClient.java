/*
 * Final wrappers expose WebChromeClient's own prompt, progress, title and file-chooser handling. A
 * subclass that overrides those callbacks can still reach the framework default through these
 * methods.
 */
package webbase;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// 子类不处理的事件交给 WebChromeClient 的默认处理
public class BaseChromeClient extends WebChromeClient {

    public final boolean handleJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public final void handleProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public final void handleReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public final boolean handleShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The framework default returns false, meaning no chooser is shown.
        return super.onShowFileChooser(view, callback, params);
    }
}
