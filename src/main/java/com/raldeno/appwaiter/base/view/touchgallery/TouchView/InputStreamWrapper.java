package com.raldeno.appwaiter.base.view.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that reports how much of a download has been read: after each read the
 * listener gets the fraction read (0..1), the bytes read and the total length. With an unknown
 * total (0 or less) no progress is reported.
 */
public class InputStreamWrapper extends BufferedInputStream {

    /** Receives the reading progress. */
    public interface InputStreamProgressListener {
        void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
    }

    private final long length;
    private long bytesRead;
    private InputStreamProgressListener progressListener;

    public InputStreamWrapper(InputStream in, int size, int length) {
        super(in, size);
        this.length = length;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            onBytesRead(1);
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            onBytesRead(n);
        }
        return n;
    }

    @Override
    public synchronized long skip(long byteCount) throws IOException {
        long n = super.skip(byteCount);
        if (n > 0) {
            onBytesRead(n);
        }
        return n;
    }

    private void onBytesRead(long count) {
        bytesRead += count;
        if (progressListener != null && length > 0) {
            progressListener.onProgress(Math.min(1f, (float) bytesRead / length), bytesRead, length);
        }
    }
}
