// Stand-in for React Native's ReactPackage (react-android is not served): what an app registers
// so the host creates its native modules.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    /**
     * Raw List here; React Native types these as List<NativeModule> and List<ViewManager>.
     */
    List createNativeModules(ReactApplicationContext reactContext);

    List createViewManagers(ReactApplicationContext reactContext);
}
