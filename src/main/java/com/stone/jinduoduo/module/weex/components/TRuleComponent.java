/*
 * Weex component whose host view is a RulerView. The page props defaultValue, maxValue, minValue
 * and space go straight to the ruler. Ruler changes go back to the page as "change" events
 * carrying the new value. One ruler is built when the component is constructed and is reused as
 * the host view.
 */
package com.stone.jinduoduo.module.weex.components;

import android.content.Context;

import com.stone.jinduoduo.module.ruler.RulerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class TRuleComponent extends WXComponent<RulerView> {
    private static final String TAG = "TRuleComponent";
    /**
     * The field initializer runs after the super constructor returns, so the prop setters and
     * initComponentHostView all act on this single instance.
     */
    private final RulerView tRule = new RulerView(getContext());

    public TRuleComponent(WXSDKInstance instance, WXDomObject domObject, WXVContainer container) {
        super(instance, domObject, container);
    }

    @Override
    protected RulerView initComponentHostView(Context context) {
        // Forward ruler changes as a "change" event when the page listens for it
        this.tRule.setOnRulerChangeListener((rulerView, value) -> {
            // Checking the bound events avoids building and firing an event the page never listens
            // for.
            if (getDomObject().getEvents().contains("change")) {
                Map<String, Object> map = new HashMap<>();
                map.put("value", value);
                fireEvent("change", map);
            }
        });
        return this.tRule;
    }

    @Override
    protected void onHostViewInitialized(RulerView rulerView) {
        super.onHostViewInitialized(rulerView);
    }

    @WXComponentProp(name = "defaultValue")
    public void setDefaultValue(int i) {
        this.tRule.setDefaultIndex(i);
    }

    @WXComponentProp(name = "maxValue")
    public void setMaxValue(int i) {
        this.tRule.setMax(i);
    }

    @WXComponentProp(name = "minValue")
    public void setMinValue(int i) {
        this.tRule.setMin(i);
    }

    @WXComponentProp(name = "space")
    public void setSpace(int i) {
        // Zero or negative spacing is replaced, so space 0 or -5 leads to setSpace(1000).
        if (i <= 0) {
            i = 1000;
        }
        this.tRule.setSpace(i);
    }
}
