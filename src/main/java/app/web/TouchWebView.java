/*
 * When built with mode 0, lets a WebView keep a drag for itself while it scrolls and hand it back
 * to a parent once it reaches an edge. Other modes behave like a plain WebView.
 */
package app.web;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchWebView extends WebView {
    public final int mode;

    public TouchWebView(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (mode) {
            case 0:
                // 处理触摸事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {  // 触摸开始
                    requestDisallowInterceptTouchEvent(true);  // 阻止父视图拦截触摸事件
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {  // 触摸结束或取消
                    requestDisallowInterceptTouchEvent(false);  // 允许父视图拦截触摸事件
                }
                break;
        }

        return super.onTouchEvent(event);  // 继续传递事件，确保 WebView 内容可以滚动
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // In mode 0, a clamped axis means the content could scroll no further. Releasing the flag
        // lets a parent scroller take over during the same drag, and the next ACTION_DOWN claims
        // the gesture again.
        switch (this.mode) {
            case 0: {
                // 检查是否已经到达边界
                if (clampedX || clampedY) {
                    // 允许父视图拦截触摸事件
                    requestDisallowInterceptTouchEvent(false);  // 当达到边界时，允许父视图滚动
                }
                break;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
