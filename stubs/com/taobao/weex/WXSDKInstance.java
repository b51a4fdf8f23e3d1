/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page. renderByUrl loads the bundle text off the main thread (a file path or file:// URI,
 * file://local/&lt;path&gt; from the app's assets, http(s) over the network), then on the main thread
 * shows a RenderContainer holding a WXFrameLayout with a TextView (page name, url, first line of
 * the bundle; its tag is the bundle text) and calls onViewCreated and onRenderSuccess, or
 * onException when the bundle cannot be loaded. Events sent to the page are recorded.
 */
public class WXSDKInstance {
    /** errCode given to onException when the bundle cannot be loaded. */
    public static final String ERR_BUNDLE_LOAD_FAILED = "-1002";
    private static final String LOCAL_ASSETS = "file://local/";

    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "weex-bundle-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<FiredEvent> mGlobalEvents = new CopyOnWriteArrayList<>();
    private final List<FiredEvent> mEvents = new CopyOnWriteArrayList<>();
    private volatile IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private volatile boolean mDestroyed;
    private int mRenderCount;
    private String mBundleUrl;
    private Map<String, Object> mOptions;
    private volatile String mBundleText;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void setTrackComponent(boolean trackComponent) {
    }

    /**
     * The activity lifecycle calls do nothing in this stub, unlike the Weex SDK, which passes them
     * on to the page's modules and components.
     */
    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    /** Stops pending renders from reaching the listener. */
    public void destroy() {
        // Only stops the callbacks in this stub, unlike the Weex SDK, whose destroy also tears
        // down the page's components and its script context.
        mDestroyed = true;
        mRenderListener = null;
    }

    /**
     * jsonInitData and flag are ignored in this stub, unlike the Weex SDK, which hands the init
     * data to the page's script, and the bundle is read here directly rather than through the
     * SDK's http adapter.
     */
    public void renderByUrl(final String pageName, final String url, Map<String, Object> options,
                            String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        mOptions = options;
        final int render = ++mRenderCount;
        LOADER.execute(() -> {
            String text = null;
            String error = null;
            try {
                text = load(url);
                if (text.trim().isEmpty()) {
                    error = "empty bundle: " + url;
                }
            } catch (Exception e) {
                error = "cannot load bundle " + url + ": " + e;
            }
            final String bundle = text;
            final String failure = error;
            mMainHandler.post(() -> onLoaded(render, pageName, url, bundle, failure));
        });
    }

    private void onLoaded(int render, String pageName, String url, String bundle, String error) {
        IWXRenderListener listener = mRenderListener;
        if (mDestroyed || render != mRenderCount) {
            return;
        }
        if (error != null) {
            if (listener != null) {
                listener.onException(this, ERR_BUNDLE_LOAD_FAILED, error);
            }
            return;
        }
        mBundleText = bundle;
        RenderContainer container = mRenderContainer != null ? mRenderContainer : new RenderContainer(mContext);
        container.removeAllViews();
        WXFrameLayout root = new WXFrameLayout(mContext);
        TextView text = new TextView(mContext);
        text.setText(pageName + "\n" + url + "\n" + firstLine(bundle));
        text.setTag(bundle);
        root.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            listener.onViewCreated(this, container);
            listener.onRenderSuccess(this, metrics.widthPixels, metrics.heightPixels);
        }
    }

    private String load(String url) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        if (url.startsWith(LOCAL_ASSETS)) {
            String path = Uri.parse(url).getPath();
            while (path != null && path.startsWith("/")) {
                path = path.substring(1);
            }
            return read(mContext.getAssets().open(path));
        }
        if (url.startsWith("file:")) {
            return read(new FileInputStream(new File(Uri.parse(url).getPath())));
        }
        if (url.startsWith("/")) {
            return read(new FileInputStream(url));
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        throw new IOException("unsupported url");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String firstLine(String text) {
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                return trimmed.length() > 200 ? trimmed.substring(0, 200) : trimmed;
            }
        }
        return "";
    }

    /** The url given to the last renderByUrl. */
    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** The options given to the last renderByUrl. */
    public Map<String, Object> getOptions() {
        return mOptions;
    }

    /** The text of the last bundle rendered, or null before one is. */
    public String getBundleText() {
        return mBundleText;
    }

    /** Sends a global event to the page; recorded in getGlobalEvents(). */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Nothing reaches a page listener in this stub, unlike the Weex SDK, which delivers the
        // event to the script.
        mGlobalEvents.add(new FiredEvent(null, eventName, params));
    }

    /** Sends a component's event to the page; recorded in getEvents(). */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        mEvents.add(new FiredEvent(elementRef, type, data));
    }

    public List<FiredEvent> getGlobalEvents() {
        return Collections.unmodifiableList(mGlobalEvents);
    }

    public List<FiredEvent> getEvents() {
        return Collections.unmodifiableList(mEvents);
    }

    /** An event sent to the page: the component ref (null for a global event), type, params. */
    public static final class FiredEvent {
        private final String ref;
        private final String type;
        private final Map<String, Object> params;

        FiredEvent(String ref, String type, Map<String, Object> params) {
            this.ref = ref;
            this.type = type;
            this.params = params;
        }

        public String getRef() {
            return ref;
        }

        public String getType() {
            return type;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        @Override
        public String toString() {
            return (ref == null ? "" : ref + ":") + type + params;
        }
    }
}
