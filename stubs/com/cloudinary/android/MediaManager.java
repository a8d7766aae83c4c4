package com.cloudinary.android;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the media service's MediaManager, which can't be had here. An upload reads the
 * file that the Uri names off the main thread and keeps a copy among the app's files; the
 * callback is told on the main thread, with the copy's url or why the file could not be read.
 */
public class MediaManager {
    private static MediaManager instance;
    private final Context context;

    private MediaManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The account settings are not needed here.
     */
    public static void init(Context context, Map config) {
        instance = new MediaManager(context);
    }

    public static MediaManager get() {
        if (instance == null) throw new IllegalStateException("MediaManager.init was not called");
        return instance;
    }

    public UploadRequest upload(Uri uri) {
        return new UploadRequest(uri);
    }

    public class UploadRequest {
        private final Uri uri;
        private UploadCallback callback;

        private UploadRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * Any preset is taken.
         */
        public UploadRequest unsigned(String preset) {
            return this;
        }

        public UploadRequest callback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public String dispatch() {
            String requestId = UUID.randomUUID().toString();
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> callback.onStart(requestId));
            new Thread(() -> {
                File dir = new File(context.getFilesDir(), "uploads");
                File copy = new File(dir, requestId + "-" + uri.getLastPathSegment());
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    dir.mkdirs();
                    Files.copy(in, copy.toPath());
                    Map<String, Object> result = new HashMap<>();
                    result.put("url", Uri.fromFile(copy).toString());
                    main.post(() -> callback.onSuccess(requestId, result));
                } catch (IOException | RuntimeException e) {
                    main.post(() -> callback.onError(requestId, new ErrorInfo("Cannot read " + uri + ": " + e.getMessage())));
                }
            }).start();
            return requestId;
        }
    }
}
