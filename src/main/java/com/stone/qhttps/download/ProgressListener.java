package com.stone.qhttps.download;

/**
 * Receives bytes read so far, expected total, and end-of-stream flag.
 */
public interface ProgressListener {
   void onProgress(long current, long total, boolean done);
}
