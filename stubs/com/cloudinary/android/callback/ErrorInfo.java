package com.cloudinary.android.callback;

/**
 * Stand-in for the media service's upload error: why an upload failed.
 */
public class ErrorInfo {
    private final String description;

    public ErrorInfo(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
