package com.stone.commonutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtils {
   public static final void dialPhone(Context context, String phone) {
      // FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity. Only opens
      // the dialer, it does not place the call.
      context.startActivity((new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
   }
}
