package com.bizhiduo.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private MainActivity activity;
    private WebView webView;
    private final List<Uri[]> received = new ArrayList<>();

    @Before
    public void launch() {
        // FileProvider 缓存路径根，而每个测试的外部存储目录不同
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() runs the activity through create, start and resume, so onCreate has already
        // built the WebView.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is the only child of the content frame because onCreate passes it to
        // setContentView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void imageCaptureGivesCameraUri() {
        IntentForResult request = choose(true, "image/*");
        assertEquals("android.media.action.IMAGE_CAPTURE", request.intent.getAction());
        // "output" is the MediaStore output-location extra, so the camera writes to the same Uri
        // that onActivityResult falls back to.
        assertEquals(activity.cameraUri, request.intent.getParcelableExtra("output"));

        // Null data with RESULT_OK leaves the picked Uri null, which makes onActivityResult send
        // cameraUri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraUri}, received.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void imageCaptureBefore29GivesProviderUri() {
        // Forcing API 28 checks that the capture Uri comes from the app's FileProvider authority.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            IntentForResult request = choose(true, "image/*");
            // replaceAll drops "IMG_" and everything after it, so only the authority and path
            // prefix are compared; for example ".../pictures/IMG_1.jpg" becomes ".../pictures/".
            assertEquals("content://com.bizhiduo.tool.provider/pictures/", activity.cameraUri.toString().replaceAll("IMG_.*", ""));
            assertEquals(activity.cameraUri, request.intent.getParcelableExtra("output"));
        } finally {
            // The finally block restores SDK_INT to 35 even when an assertion above fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void captureOfOtherTypeLeavesItToWebView() {
        assertFalse(onShowFileChooser(true, "text/plain"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A false return means the callback was never stored, so the WebView handles the request
        // itself.
        assertNull(activity.filePathCallback);
    }

    @Test
    public void cancelledVideoCaptureGivesNull() {
        IntentForResult request = choose(true, "video/*");
        assertEquals("android.media.action.VIDEO_CAPTURE", request.intent.getAction());
        // Video capture also writes to the pictures path, with a name starting "IMG_".
        assertEquals("content://com.bizhiduo.tool.provider/pictures/", activity.cameraUri.toString().replaceAll("IMG_.*", ""));
        assertEquals(activity.cameraUri, request.intent.getParcelableExtra("output"));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        // A cancel leaves result null, so exactly one null entry is recorded.
        assertNull(received.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void pickGivesPickedUri() {
        IntentForResult request = choose(false, "*/*");
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        assertEquals("选择上传方式", request.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("*/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Because data carries a Uri, it wins over cameraUri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        assertNull(activity.filePathCallback);
    }

    /**
     * Asserts that the handler claimed the request and started an activity with code 1, the only
     * code onActivityResult accepts.
     */
    private IntentForResult choose(boolean capture, String type) {
        assertTrue(onShowFileChooser(capture, type));
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        return request;
    }

    private boolean onShowFileChooser(boolean capture, String type) {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // received::add serves as the ValueCallback, recording every value delivered to the page.
        return client.onShowFileChooser(webView, received::add, new WebChromeClient.FileChooserParams() {
            // Only the mode, accept types and capture flag carry test input, and the remaining
            // getters return null.
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
    }
}
