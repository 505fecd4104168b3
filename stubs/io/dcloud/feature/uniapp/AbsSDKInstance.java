package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the uni-app SDK (not served by any registry): the page instance a module belongs to. It gives
 * the module its context and carries the module's global events to the JavaScript side.
 */
public abstract class AbsSDKInstance {
    private final Context context;

    protected AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void fireGlobalEventCallback(String eventName, Map<String, Object> params);
}
