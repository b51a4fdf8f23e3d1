/*
 * Stand-in for the SenseTime liveness and ID-card SDK, a camera/identity SDK not served here.
 * Written from the app's calls (IdentityVerifier): with no camera here, the activity finishes at
 * once with RESULT_CANCELED.
 */
package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.os.Bundle;

/**
 * ID card scan. Extras in: EXTRA_SCAN_MODE, EXTRA_SCAN_SIDE (1 front, 2 back), EXTRA_KEY_REQUIRE
 * (fields wanted). Result RESULT_OK: EXTRA_CARD_SIDE, then the front fields (EXTRA_IS_ONLY_NAME,
 * EXTRA_NAME, EXTRA_NUMBER, EXTRA_BIRTHDAY, EXTRA_NATION, EXTRA_ADDRESS, EXTRA_FRONT_RESULT_IMAGE)
 * or the back ones (EXTRA_TIMELIMIT, EXTRA_AUTHORITY, EXTRA_BACK_RESULT_IMAGE); otherwise an error
 * code (0 = cancelled).
 */
public class IdCardActivity extends Activity {
    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final String EXTRA_SCAN_SIDE = "extra_scan_side";
    public static final String EXTRA_KEY_REQUIRE = "extra_key_require";
    public static final String EXTRA_CARD_SIDE = "extra_card_side";
    public static final String EXTRA_IS_ONLY_NAME = "extra_is_only_name";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_BIRTHDAY = "extra_birthday";
    public static final String EXTRA_NATION = "extra_nation";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_FRONT_RESULT_IMAGE = "extra_front_result_image";
    public static final String EXTRA_TIMELIMIT = "extra_timelimit";
    public static final String EXTRA_AUTHORITY = "extra_authority";
    public static final String EXTRA_BACK_RESULT_IMAGE = "extra_back_result_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
