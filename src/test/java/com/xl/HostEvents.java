package com.xl;

import static org.junit.Assert.fail;

import android.os.Looper;

import io.dcloud.feature.uniapp.UniPluginHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The global events the host has printed, by name, waiting for those that worker threads fire. */
public final class HostEvents {
    private HostEvents() {
    }

    public static List<Map<String, Object>> named(UniPluginHost host, String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (host.events) {
            for (Map.Entry<String, Map<String, Object>> event : host.events) {
                if (event.getKey().equals(name)) {
                    found.add(event.getValue());
                }
            }
        }
        return found;
    }

    /** Waits up to 5 s until at least count events of that name have come, and returns them. */
    public static List<Map<String, Object>> await(UniPluginHost host, String name, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Map<String, Object>> found = named(host, name);
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(10);
        }
        fail("fewer than " + count + " " + name + " events: " + host.events);
        return null;
    }
}
