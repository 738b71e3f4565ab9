/*
 * Hands each WebView download to whatever app views its URL, or tells the user none can, using the
 * activity given at construction.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.bizhiduo.tool.MainActivity;

public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;  // 保持对 MainActivity 的引用

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 创建一个 Intent 来启动浏览器或者下载管理器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the URL goes on the intent; the user agent, disposition, MIME type and length from
        // the callback are not passed on.
        intent.setData(Uri.parse(url));  // 使用下载 URL 创建 Intent

        // 使用 Activity 的上下文来检查是否可以处理这个 Intent
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            // 启动 Activity 处理 Intent
            this.activity.startActivity(intent);
        } else {
            // 如果没有可用应用来处理 Intent，记录错误并提示用户
            Log.e("AgentWeb", "没有找到合适的应用来处理下载");
            // Reached when resolveActivity found no matching app, so startActivity is never called
            // with an intent that would throw.
            Toast.makeText(this.activity, "无法进行下载", Toast.LENGTH_SHORT).show();
        }
    }

}
