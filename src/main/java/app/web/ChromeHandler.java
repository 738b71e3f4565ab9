/*
 * Routes WebView chrome callbacks for the host activity, and in mode 0 turns a page's file-upload
 * request into a camera or gallery intent. The constructor assigns mode 0 and keeps the activity
 * as host. In mode 0, onJsPrompt, onProgressChanged and onReceivedTitle go to the base class's
 * handle methods, while onShowFileChooser handles the request itself. The file-chooser path writes
 * a target URI to host.cameraUri, starts an activity with request code 1, then stores the
 * WebView's callback in host.filePathCallback, so the host holds both when that activity returns.
 */
package app.web;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.bizhiduo.tool.MainActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import util.StringUtils;

import webbase.BaseChromeClient;
import webbase.WebConfig;

public final class ChromeHandler extends BaseChromeClient {
    // 模式 0 在此处理事件，其他模式交给基类
    public final int mode;
    /**
     * Activity that starts the capture and pick intents and keeps cameraUri and filePathCallback
     * between the launch and its result.
     */
    public final MainActivity host;

    public ChromeHandler(MainActivity mainActivity) {
        super();
        this.mode = 0;
        this.host = mainActivity;
    }


    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // Mode 0 falls into default here, so prompts go to the base class's handleJsPrompt and its
        // boolean is returned unchanged.
        switch (this.mode) {
            default: {
                return this.handleJsPrompt(view, url, message, defaultValue, jsPromptResult);
            }
            case 1: {
                int state = WebConfig.state;
                Log.i("l", "onJsPrompt:" + url + "  message:" + message + "  d:" + defaultValue + "  ");
                Objects.requireNonNull(this.host);
                throw null;
            }
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Mode 0 takes the default branch, so progress updates reach only the base class's
        // handler.
        switch (this.mode) {
            default: {
                this.handleProgressChanged(webView, newProgress);
                return;
            }
            case 1: {
                Objects.requireNonNull(this.host);
                int state = WebConfig.state;
                throw null;
            }
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        // Mode 0 takes the default branch, so the page title goes to the base class's handler.
        switch (this.mode) {
            default: {
                this.handleReceivedTitle(webView, title);
                return;
            }
            case 1: {
                Objects.requireNonNull(this.host);
                throw null;
            }
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (this.mode) {
            case 0: {
                boolean captureEnabled = fileChooserParams.isCaptureEnabled();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (captureEnabled) {
                    if (acceptTypes != null && acceptTypes[0].equals("image/*")) {
                        MainActivity mainActivity = this.host;
                        // From API 29 the photo goes into the shared DCIM collection through a
                        // MediaStore insert, so cameraUri is a content URI from the resolver
                        // rather than one built from a file path.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues values = new ContentValues();
                            // The name is IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg, so two
                            // shots taken in the same second get the same display name.
                            values.put(MediaColumns.DISPLAY_NAME, "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
                            values.put(MediaColumns.MIME_TYPE, "image/jpeg");
                            values.put("relative_path", Environment.DIRECTORY_DCIM);
                            mainActivity.cameraUri = mainActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // Below API 29 the file lives in the app-specific Pictures directory.
                            // It is exposed through FileProvider with authority package name +
                            // .provider, which must match a provider configured for this app, or
                            // getUriForFile throws.
                            String pictureDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                            String filename = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            mainActivity.cameraUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".provider", new File(StringUtils.concat(pictureDir, filename)));
                        }
                        // The output extra tells the camera app to write the full image to
                        // cameraUri instead of returning only a thumbnail.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", mainActivity.cameraUri);
                        mainActivity.startActivityForResult(intent, 1);
                    } else if (acceptTypes != null && acceptTypes[0].equals("video/*")) {
                        MainActivity mainActivity = this.host;
                        // Video uses the same app-specific Pictures directory, with an .mp4 name
                        // that still starts with IMG_.
                        String videoDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                        String videoName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                        mainActivity.cameraUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".provider", new File(StringUtils.concat(videoDir, videoName)));
                        File videoFile = new File(StringUtils.concat(videoDir, videoName));
                        // The parent directory is created before launch so the recorder has a
                        // place to write the file behind cameraUri.
                        File file = videoFile.getParentFile();
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                        intent.putExtra("output", mainActivity.cameraUri);
                        mainActivity.startActivityForResult(intent, 1);
                    } else {
                        // 其他类型不拍摄，交给 WebView 默认处理
                        return false;
                    }
                } else {
                    MainActivity mainActivity = this.host;
                    // Without capture, a fresh .jpg URI is prepared the same way as the pre-29
                    // photo path, on every API level, so a camera picked from the chooser has a
                    // target.
                    String pictureDir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                    String filename = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    mainActivity.cameraUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".provider", new File(StringUtils.concat(pictureDir, filename)));
                    // Secure capture intent with the same output URI and a videoQuality extra of
                    // 1, offered as a second camera entry in the chooser.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE_SECURE");
                    intent.putExtra("output", mainActivity.cameraUri);
                    intent.putExtra("android.intent.extra.videoQuality", 1);
                    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    captureIntent.putExtra("output", mainActivity.cameraUri);
                    Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
                    Intent chooser = Intent.createChooser(pickIntent, "选择上传方式");
                    // INITIAL_INTENTS adds the two camera intents to the chooser beside the
                    // picker; whichever one the user picks reports back under request code 1.
                    chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Parcelable[]{intent, captureIntent});
                    mainActivity.startActivityForResult(chooser, 1);
                }
                // 保存回调函数
                this.host.filePathCallback = valueCallback;
                // Returning true tells WebView that the app owns the callback and will deliver the
                // chosen URIs. The capture case with another accept type returns false before the
                // callback is stored, so WebView handles it by default.
                return true;
            }
            default:
                // Any non-zero mode uses the base class's file-chooser logic.
                return this.handleShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
