/*
 * Singleton that opens the system share chooser with a plain-text message built from a title, a
 * description and a link.
 */
package com.stone.jinduoduo.common.share;

import kotlin.Metadata;

import android.app.Activity;
import android.content.Intent;

@Metadata
public final class ShareHelper {
  public static final ShareHelper INSTANCE = new ShareHelper();
  
  private ShareHelper() {}
  
  public final void share(Activity act, String title, String link, String desc, String imgUrl) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(act, "act");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(link, "link");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(desc, "desc");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(imgUrl, "imgUrl");
    // System share sheet with plain text; the image URL is not shared.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    // Example: title "Offer" and desc "Two for one" produce "Offer", then "Two for one", then the
    // link, each on its own line.
    intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + link);
    // The title also serves as the chooser's heading; the chooser is started from the passed
    // activity.
    act.startActivity(Intent.createChooser(intent, title));
  }
}
