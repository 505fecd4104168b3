package io.dcloud.feature.uniapp;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the uni-app host program, which is not rebuilt: an example doing only the host's part for
 * native modules. It reads the registration file dcloud_uniplugins.json from the app's assets, creates a
 * module by its registered name with the running Activity as its context, calls a method by its JavaScript
 * name with JSON arguments (a callback is handed in where the method takes one), forwards permission
 * results, and prints each callback and global event, keeping them in callbacks and events.
 */
public class UniPluginHost extends AbsSDKInstance {
    public final List<Object> callbacks = Collections.synchronizedList(new ArrayList<>());
    public final List<Map.Entry<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> registered = new HashMap<>();
    private final Map<String, UniModule> modules = new HashMap<>();

    public UniPluginHost(Activity activity) throws IOException {
        super(activity);
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject file = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object nativePlugin : file.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) nativePlugin).getJSONArray("plugins")) {
                    JSONObject entry = (JSONObject) plugin;
                    if ("module".equals(entry.getString("type"))) {
                        registered.put(entry.getString("name"), entry.getString("class"));
                    }
                }
            }
        }
    }

    public UniModule module(String name) throws ReflectiveOperationException {
        UniModule module = modules.get(name);
        if (module == null) {
            if (!registered.containsKey(name)) {
                throw new ClassNotFoundException("no module registered as " + name);
            }
            module = (UniModule) Class.forName(registered.get(name)).getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }

    /** Calls the module's method by its JavaScript name; jsonArgs is a JSON array of the arguments other than callbacks. */
    public Object call(String moduleName, String methodName, String jsonArgs) throws ReflectiveOperationException {
        UniModule module = module(moduleName);
        JSONArray args = JSON.parseArray(jsonArgs);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == UniJSCallback.class) {
                    values[i] = (UniJSCallback) data -> {
                        System.out.println("callback " + moduleName + "." + methodName + " " + JSON.toJSONString(data));
                        callbacks.add(data);
                    };
                } else {
                    values[i] = args.getObject(next++, types[i]);
                }
            }
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                System.out.println("return " + moduleName + "." + methodName + " " + JSON.toJSONString(result));
            }
            return result;
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    @Override
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        System.out.println("event " + eventName + " " + JSON.toJSONString(params));
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, params));
    }

    /** The host Activity's permission results, handed on to every module created. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (UniModule module : modules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
