/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * A native view a page places by tag name. WXSDKEngine.createComponent builds one: constructor,
 * createView() (initComponentHostView, onHostViewInitialized), then updateProperties(props).
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final Context mContext;
    private T mHost;

    /**
     * The parent argument is dropped in this stub, unlike Weex, where a component keeps its
     * parent.
     */
    public WXComponent(WXSDKInstance instance, WXDomObject domObject, WXVContainer parent) {
        mInstance = instance;
        mDomObj = domObject != null ? domObject : new WXDomObject();
        mContext = instance != null ? instance.getContext() : null;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public Context getContext() {
        return mContext;
    }

    public String getRef() {
        return mDomObj.getRef();
    }

    public T getHostView() {
        return mHost;
    }

    /** Builds the host view once. */
    public final void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(mContext);
            onHostViewInitialized(mHost);
        }
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    /** Calls the @WXComponentProp setter named by each key; unknown keys are ignored. */
    public void updateProperties(Map<String, Object> props) {
        // In this stub only annotated setters run, and keys without one are dropped, unlike Weex,
        // which also applies common style keys itself.
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method method : getClass().getMethods()) {
                WXComponentProp annotation = method.getAnnotation(WXComponentProp.class);
                if (annotation == null || !annotation.name().equals(prop.getKey())
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                try {
                    method.invoke(this, WXUtils.convert(prop.getValue(), method.getParameterTypes()[0]));
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                break;
            }
        }
    }

    public final void fireEvent(String type) {
        fireEvent(type, null);
    }

    /** Sends an event of this component to the page (recorded by its WXSDKInstance). */
    public final void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }
}
