/*
 * Exposes the push-provisioning SDK's configuration to JavaScript as the "Configuration" native
 * module. Each getter resolves its promise directly with the value the SDK returns. loadConfig
 * hands a configuration string to the SDK and turns any MppException into a rejection.
 */
package com.dalvonex;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppException;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = ConfigurationModule.NAME)
public class ConfigurationModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Configuration";

  private static final String TAG = ConfigurationModule.class.getSimpleName();

  public ConfigurationModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void buildType(final Promise promise) {
    promise.resolve(MeaPushProvisioning.Configuration.buildType());
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void hash(final Promise promise) {
    promise.resolve(MeaPushProvisioning.Configuration.hash());
  }

  @ReactMethod
  public void loadConfig(final String configString, final Promise promise) {
    try {
      // The promise resolves with null only after the SDK has accepted the string. A failure is
      // logged and rejects with the MppError name as the code and the exception message.
      MeaPushProvisioning.Configuration.loadConfig(configString);
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "loadConfig() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void versionCode(final Promise promise) {
    promise.resolve(MeaPushProvisioning.Configuration.versionCode());
  }

  @ReactMethod
  public void versionName(final Promise promise) {
    promise.resolve(MeaPushProvisioning.Configuration.versionName());
  }

}
