/*
 * Stand-in for the SenseTime liveness and ID-card SDK, a camera/identity SDK not served here.
 * Written from the app's calls (IdentityVerifier): with no camera here, the activity finishes at
 * once with RESULT_CANCELED.
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

/**
 * Motion liveness check. Extras in: EXTRA_DIFFICULTY, EXTRA_VOICE, EXTRA_SEQUENCES (motions).
 * Result: RESULT_OK with the captured images (.jpg) under RESULT_PATH, or an error code (0 =
 * cancelled).
 */
public class MotionLivenessActivity extends Activity {
    public static final String EXTRA_DIFFICULTY = "extra_difficulty";
    public static final String EXTRA_VOICE = "extra_voice";
    public static final String EXTRA_SEQUENCES = "extra_sequences";
    /** Folder the SDK writes the result images to. */
    public static final String RESULT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/sensetime/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
