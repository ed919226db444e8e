/* Stand-in for ShareSDK (a share service that is not served here): a share is handed to the platform and reported to its listener. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private int shareType;
        private String title;
        private String imageUrl;
        private Bitmap imageData;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastShared;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Hands the share on; without a title or a url it fails. The listener hears on the main thread. */
    public void share(final ShareParams params) {
        lastShared = params;
        // Nothing is sent to any share service in this stub: a share with a title and url reports
        // onComplete with an empty map, and one without reports onError, both posted to the main
        // looper; ShareSDK itself hands the share to the target platform, whose answer decides the
        // callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (params.title == null || params.url == null) {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("{\"error\":\"title and url are required\"}"));
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public ShareParams getLastShared() {
        return lastShared;
    }
}
