package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

/**
 * Stand-in for the uni-app SDK (not served by any registry): the base of a native module. The host sets
 * mUniSDKInstance after creating the module and forwards the Activity's events to it.
 */
public class UniModule {
    public AbsSDKInstance mUniSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
