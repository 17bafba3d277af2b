// Stand-in for React Native's module annotation, under the name the bridge's modules use: the JS
// name a native module is registered under.
package com.facebook.react.module.annotations;

public @interface ReactModule {
    String name();
}
