package com.dalvevel.tejarat.cal.calendardemo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Method;

/**
 * Robolectric creates the Application (and so calls Parse.initialize) again for every test, in one
 * process whose static state stays: Parse then refuses enableLocalDatastore. Before each test this
 * undoes the previous initialisation, as a new process would. Named in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class ParseReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> parse = Class.forName("com.parse.Parse", true, getClass().getClassLoader());
            Method destroy = parse.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
