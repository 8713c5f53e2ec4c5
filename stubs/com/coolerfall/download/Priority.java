// Replacement for com.coolerfall.download.Priority (coolerfall Android-HttpDownloadManager, not served here).
// Downloads run as OkHttp dispatches them; only the level the app asks for exists.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
