/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the engine settings and the registered modules and components. callModuleMethod and
 * createComponent reach them the way a page's script would.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    private static volatile InitConfig sInitConfig;

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        sInitConfig = config;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.isEmpty() || moduleClass == null) {
            throw new WXException("bad module registration: name=" + moduleName + ", class=" + moduleClass);
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || type.isEmpty() || clazz == null) {
            throw new WXException("bad component registration: type=" + type + ", class=" + clazz);
        }
        COMPONENTS.put(type, clazz);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String moduleName) {
        return moduleName == null ? null : MODULES.get(moduleName);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : COMPONENTS.get(type);
    }

    /**
     * Calls a registered module's @JSMethod method (by name or alias, with as many parameters as
     * args) on a new module whose mWXSDKInstance is instance, on the calling thread; returns what
     * it returns. Arguments are converted to the parameter types (numbers, strings, booleans).
     */
    public static Object callModuleMethod(WXSDKInstance instance, String module, String method, Object... args) {
        Class<? extends WXModule> moduleClass = getModuleClass(module);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + module);
        }
        if (args == null) {
            args = new Object[0];
        }
        Method target = null;
        for (Method m : moduleClass.getMethods()) {
            JSMethod annotation = m.getAnnotation(JSMethod.class);
            if (annotation == null || m.getParameterTypes().length != args.length) {
                continue;
            }
            String name = JSMethod.NOT_SET.equals(annotation.alias()) ? m.getName() : annotation.alias();
            if (name.equals(method)) {
                target = m;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no @JSMethod " + module + "." + method + " with " + args.length + " arguments");
        }
        Class<?>[] types = target.getParameterTypes();
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            converted[i] = WXUtils.convert(args[i], types[i]);
        }
        try {
            WXModule moduleObject = moduleClass.getConstructor().newInstance();
            moduleObject.mWXSDKInstance = instance;
            return target.invoke(moduleObject, converted);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + module + "." + method, e);
        }
    }

    /**
     * Creates a registered component (constructor (WXSDKInstance, WXDomObject, WXVContainer)),
     * builds its host view and applies props through its @WXComponentProp setters.
     */
    public static WXComponent createComponent(WXSDKInstance instance, String name, Map<String, Object> props) {
        Class<? extends WXComponent> clazz = getComponentClass(name);
        if (clazz == null) {
            throw new IllegalArgumentException("component not registered: " + name);
        }
        WXComponent component;
        try {
            Constructor<? extends WXComponent> constructor =
                    clazz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class);
            component = constructor.newInstance(instance, new WXDomObject(), null);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create component " + name, e);
        }
        component.createView();
        component.updateProperties(props);
        return component;
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new RuntimeException(cause);
    }
}
