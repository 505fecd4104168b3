/*
 * Holds a static application Context; getContext throws IllegalStateException until something
 * assigns the public context field.
 */
package com.ixdavo.samkoonyun.utils;

import android.content.Context;

/**
 * 获取全局的Application
 */
public final class ApplicationUtils {
    public static Context context;

    static public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Library not initialized. Call initialize() first.");
        }
        return context;
    }
}
