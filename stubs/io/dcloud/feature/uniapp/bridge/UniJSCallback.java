package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app SDK (not served by any registry): the JavaScript callback handed to a module method. */
public interface UniJSCallback {
    void invoke(Object data);
}
