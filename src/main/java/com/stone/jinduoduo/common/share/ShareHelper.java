package com.stone.jinduoduo.common.share;

import a.Metadata;

import android.app.Activity;

/**
 * Stateless; callers use INSTANCE.
 */
@Metadata
public final class ShareHelper {
  public static final ShareHelper INSTANCE = new ShareHelper();
  
  private ShareHelper() {}
  
  public final void share(Activity act, String title, String link, String desc, String imgUrl) {
    a.d.b.f.l(act, "act");
    a.d.b.f.l(title, "title");
    a.d.b.f.l(link, "link");
    a.d.b.f.l(desc, "desc");
    a.d.b.f.l(imgUrl, "imgUrl");
  }
}
