package com.cloudinary.android.callback;

import java.util.Map;

/**
 * Stand-in for the media service's upload callback; every method runs on the main thread.
 */
public interface UploadCallback {
    void onStart(String requestId);

    void onProgress(String requestId, long bytes, long totalBytes);

    void onSuccess(String requestId, Map resultData);

    void onError(String requestId, ErrorInfo error);

    void onReschedule(String requestId, ErrorInfo error);
}
