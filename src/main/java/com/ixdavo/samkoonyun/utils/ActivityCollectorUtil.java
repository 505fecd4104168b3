/*
 * Holds one static list of Activity instances shared across the app.
 */
package com.ixdavo.samkoonyun.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 活动管理器
 */
public final class ActivityCollectorUtil {
    public final static ArrayList<Activity> ACTIVITY_LIST = new ArrayList<>();
}
