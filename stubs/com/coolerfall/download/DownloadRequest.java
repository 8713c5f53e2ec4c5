// Replacement for com.coolerfall.download.DownloadRequest (coolerfall Android-HttpDownloadManager, not served here):
// what to download, where to (a directory under the app's external Downloads folder) and whom to tell.
package com.coolerfall.download;

/**
 * DownloadRequest stores no priority, so every request is alike here, whereas the library's
 * request keeps its priority to order its queue.
 */
public final class DownloadRequest {
    final String url;
    final int downloadId;
    final DownloadCallback callback;
    final String relativeDirectory;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        downloadId = builder.downloadId;
        callback = builder.callback;
        relativeDirectory = builder.relativeDirectory;
    }

    public static final class Builder {
        private String url;
        private int downloadId;
        private DownloadCallback callback = new DownloadCallback() {
        };
        private String relativeDirectory = "";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder downloadId(int downloadId) {
            this.downloadId = downloadId;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder relativeDirectory(String relativeDirectory) {
            this.relativeDirectory = relativeDirectory;
            return this;
        }

        /**
         * Ignores the priority and keeps nothing, unlike the library's builder, which stores it on
         * the request.
         */
        public Builder priority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
