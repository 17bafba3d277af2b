// Stand-in for React Native's ReadableArray: a JS array as native code reads it.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
