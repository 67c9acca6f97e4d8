// Stand-in for the Umeng share SDK's ShareAction: collects what to share and, on open(), reports the
// outcome to its listener on the main thread after open returns. The outcome is "cancelled" (on the
// first offered platform) unless a test has set the next one with setNextResult or setNextError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static SHARE_MEDIA nextPlatform;
    private static Throwable nextError;

    private final Activity activity;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Test only: the next open() shares successfully on {@code platform}. */
    public static synchronized void setNextResult(SHARE_MEDIA platform) {
        nextPlatform = platform;
        nextError = null;
    }

    /** Test only: the next open() fails on {@code platform} with {@code error}. */
    public static synchronized void setNextError(SHARE_MEDIA platform, Throwable error) {
        nextPlatform = platform;
        nextError = error;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms.clone();
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform;
        final Throwable error;
        synchronized (ShareAction.class) {
            platform = nextPlatform;
            error = nextError;
            nextPlatform = null;
            nextError = null;
        }
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platform == null) {
                l.onCancel(displayList.length > 0 ? displayList[0] : null);
            } else if (error != null) {
                l.onError(platform, error);
            } else {
                l.onResult(platform);
            }
        });
    }
}
