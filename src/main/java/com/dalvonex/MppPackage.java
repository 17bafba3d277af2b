/*
 * Registers this package's bridge modules with React Native: it supplies no view managers and
 * builds five native modules for each context, giving the Google Pay and Samsung Pay modules the
 * same listener instance that this package holds.
 */
package com.dalvonex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MppPackage implements ReactPackage {

    /**
     * One listener per package instance, passed to both wallet modules. Each new MppPackage
     * creates its own listener.
     */
    private final PromiseActivityResultListener activityResultListener = new PromiseActivityResultListener();

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List modules = new ArrayList<>();

        modules.add(new MppModule(reactContext));
        modules.add(new GooglePayModule(reactContext, activityResultListener));
        modules.add(new SamsungPayModule(reactContext, activityResultListener));
        // The remaining modules take only the context and do not share the listener.
        modules.add(new IssuerPayModule(reactContext));
        modules.add(new ConfigurationModule(reactContext));

        return modules;
    }
}
