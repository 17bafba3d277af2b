// Stand-in for React Native's ReadableMap: a JS object as native code reads it.
package com.facebook.react.bridge;

public interface ReadableMap {
    /** Null for a missing key or a null value. */
    String getString(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
