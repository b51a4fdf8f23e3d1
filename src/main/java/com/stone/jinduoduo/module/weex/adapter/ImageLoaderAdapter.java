/*
 * Image loader for the Weex SDK that passes every request to Glide with the application context.
 * GIF urls load as animated GIFs and other urls load directly. Inline data urls are Base64-decoded
 * into bytes before loading. A null url or null view does nothing.
 */
package com.stone.jinduoduo.module.weex.adapter;

import kotlin.Metadata;
import kotlin.text.StringsKt;

import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stone.jinduoduo.app.App;
import com.stone.log.Logger;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

@Metadata
public final class ImageLoaderAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView imageView, WXImageQuality quality, WXImageStrategy strategy) {
        Logger.log("ImageAdapter", "url = " + url);
        if (url != null && imageView != null) {
            // Remote urls and local paths load as they are; only inline "data:" urls are decoded
            if (!StringsKt.startsWith(url, "data:", false)) {
                // This suffix test ignores case, so "a.GIF" matches, but the "data:" test above is
                // case-sensitive.
                if (StringsKt.endsWith(url, ".gif", true)) {
                    Glide.with(App.Companion.getApp()).asGif().load(url).into(imageView);
                    return;
                }
                Glide.with(App.Companion.getApp()).load(url).into(imageView);
                return;
            }
            // Inline data: decode the Base64 payload that follows the first comma
            int length = url.length();
            int i = 0;
            while (true) {
                // With no comma, i becomes -1 and substring(0) decodes the whole url. For
                // "data:image/png;base64,iVBO", the comma is at 21 and the payload "iVBO" starts
                // at 22.
                if (i >= length) {
                    i = -1;
                    break;
                } else if (url.charAt(i) == ',') {
                    break;
                } else {
                    i++;
                }
            }
            String substring = url.substring(i + 1);
            Glide.with(App.Companion.getApp()).load(Base64.decode(substring, Base64.NO_WRAP)).into(imageView);
            return;
        }
    }
}
