/*
 * Checks how GlideHelper.buildOptions maps its numeric arguments onto Glide RequestOptions, and
 * how ImageLoaderAdapter turns a URL string into a Glide request. The options test reads the built
 * options back directly. The adapter test loads into a fresh ImageView and inspects, by
 * reflection, the request Glide attached to that view.
 */
package com.stone.jinduoduo.common.glide;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.stone.jinduoduo.module.weex.adapter.ImageLoaderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void optionsFollowTransformCacheColourAndAnimate() {
        // The third argument picks the bitmap transformation: 1 for a circle, 2 for rounded
        // corners, 0 for none.
        assertTrue(GlideHelper.buildOptions(app, 7, 1, 0, 0, true).getTransformations().get(Bitmap.class) instanceof CircleTransformation);
        assertTrue(GlideHelper.buildOptions(app, 7, 2, 0, 0, true).getTransformations().get(Bitmap.class) instanceof RoundedCornersTransformation);
        RequestOptions plain = GlideHelper.buildOptions(app, 7, 0, 0, 0, true);
        assertFalse(plain.isTransformationSet());
        // The placeholder id is also used as the error id; 7 is only compared, never inflated.
        assertEquals(7, plain.getPlaceholderId());
        assertEquals(7, plain.getErrorId());
        assertNull(plain.getPlaceholderDrawable());
        // With animation on (last argument true), DISABLE_ANIMATION is stored as false; cache mode
        // 0 keeps memory caching and the AUTOMATIC disk strategy.
        assertEquals(false, plain.getOptions().get(GifOptions.DISABLE_ANIMATION));
        assertTrue(plain.isMemoryCacheable());
        assertSame(DiskCacheStrategy.AUTOMATIC, plain.getDiskCacheStrategy());

        // Cache mode 1 turns memory caching off.
        assertFalse(GlideHelper.buildOptions(app, 7, 0, 1, 0, true).isMemoryCacheable());
        DiskCacheStrategy[] strategies = {DiskCacheStrategy.NONE, DiskCacheStrategy.RESOURCE, DiskCacheStrategy.DATA, DiskCacheStrategy.ALL};
        for (int mode = 2; mode <= 5; mode++) {
            // Modes 2 to 5 map in order onto NONE, RESOURCE, DATA and ALL; for example, mode 4
            // gives strategies[2], which is DATA.
            assertSame(strategies[mode - 2], GlideHelper.buildOptions(app, 7, 0, mode, 0, true).getDiskCacheStrategy());
        }
        // A non-zero colour becomes a ColorDrawable placeholder with exactly that ARGB value.
        RequestOptions coloured = GlideHelper.buildOptions(app, 7, 0, 0, 0xFF123456, false);
        assertEquals(0xFF123456, ((ColorDrawable) coloured.getPlaceholderDrawable()).getColor());
        assertEquals(true, coloured.getOptions().get(GifOptions.DISABLE_ANIMATION));
    }

    /**
     * Reads a private field of the request Glide tagged onto the view; the field names belong to
     * Glide's request class, so the lookup fails if that class renames them.
     */
    private Object requested(String url, String field) throws Exception {
        ImageView view = new ImageView(app);
        new ImageLoaderAdapter().setImage(url, view, null, null);
        Object request = new DrawableImageViewTarget(view).getRequest();
        Field f = request.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(request);
    }

    @Test
    public void imageAdapterLoadsHttpGifLocalPathAndBase64AfterFirstComma() throws Exception {
        // Local paths and http URLs reach Glide unchanged as the model.
        assertEquals("/sdcard/a.png", requested("/sdcard/a.png", "model"));
        assertEquals("http://127.0.0.1/a.png", requested("http://127.0.0.1/a.png", "model"));
        assertSame(Drawable.class, requested("http://127.0.0.1/a.png", "transcodeClass"));
        // A ".GIF" suffix, upper case here, switches the request to decode as a GifDrawable.
        assertSame(GifDrawable.class, requested("http://127.0.0.1/a.GIF", "transcodeClass"));
        // For a data URI, everything after the first comma is Base64-decoded into a byte-array
        // model; the assertion expects "QUJD" to give the bytes of "ABC".
        assertArrayEquals("ABC".getBytes(), (byte[]) requested("data:image/png;base64,QUJD", "model"));
    }
}
