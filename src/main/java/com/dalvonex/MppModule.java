/*
 * Exposes the general calls of the `MeaPushProvisioning` SDK to React Native JavaScript under the
 * module name "Mpp", and settles one promise per bridge call. Bridge methods convert JS arguments
 * through PayConverters and then call the SDK. The promise is settled in one of three ways: from
 * the value the call returns, from a listener (usually one built by PromiseListeners), or from a
 * caught MppException. The constructor sets the SDK platform properties when the module is
 * created. initializeWithConfig passes the JS configuration string to the SDK, and isInitialized
 * lets JS read back whether that has happened.
 */
package com.dalvonex;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppError;
import com.sybetra.mpp.MppException;
import com.sybetra.mpp.MppGetAssetListener;
import com.sybetra.mpp.MppGetTokenRequestorsListener;
import com.sybetra.mpp.MppGetTokenizationReceiptListener;
import com.sybetra.mpp.MppMediaContent;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation name and getName both use NAME, so the module registry and JavaScript see the
 * same "Mpp" identifier.
 */
@ReactModule(name = MppModule.NAME)
public class MppModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Mpp";

  private static final String TAG = MppModule.class.getSimpleName();

  public MppModule(ReactApplicationContext reactContext) {
    super(reactContext);

    Log.d(TAG, "React Native MPP version: 1.7.0");

    // This runs on every construction. The double-brace block creates an anonymous HashMap
    // subclass whose instance initializer adds the two entries, so the SDK is told that calls come
    // through the React Native Android wrapper.
    MeaPushProvisioning.Configuration.setSdkProperties(new HashMap<String, String>()
    {{
      put("sdkPlatform", "react-native-android");
      put("sdkVersion", "1.7.0");
    }});
  }

  /**
   * Package-level accessor so the anonymous listener in getAsset can log under this class's tag.
   */
  static String getTag() {
    return TAG;
  }

  @ReactMethod
  public void getAsset(String assetId, Promise promise) {
    // The promise is settled later, from the listener, not when this method returns. Failure
    // rejects with the MppError name as code and its message, and success resolves the converted
    // media array.
    MeaPushProvisioning.getAsset(assetId, new MppGetAssetListener() {
      @Override
      public void onFailure(MppError error) {
        Log.d(getTag(), "MppGetAssetListener onFailure" + error);
        promise.reject(error.getName(), error.getMessage());
      }

      @Override
      public void onSuccess(MppMediaContent[] items) {
        Log.d(getTag(), "MppGetAssetListener onSuccess()");
        promise.resolve(PayConverters.mediaContentToArray(items));
      }
    });
  }

  /**
   * These become properties of the JS module object. The values come from the SDK's own
   * configuration, not from the wrapper version string logged in the constructor.
   */
  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put("VERSION", MeaPushProvisioning.Configuration.versionName());
    constants.put("VERSION_CODE", MeaPushProvisioning.Configuration.versionCode());
    return constants;
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getTokenRequestors(ReadableArray accountRanges, Promise promise) {
    // The JS account ranges are turned into a Java string list first. The listener factory logs
    // and settles the promise exactly as it does for getTokenRequestorsWithEncryptedPan.
    final MppGetTokenRequestorsListener listener = PromiseListeners.createTokenRequestorsListener(promise);

    MeaPushProvisioning.getTokenRequestors(PayConverters.toStringList(accountRanges), listener);
  }

  @ReactMethod
  public void getTokenRequestorsWithEncryptedPan(String encryptedCardData, String publicKeyFingerprint, String encryptedKey, String initialVector, Promise promise) {
    final MppGetTokenRequestorsListener listener = PromiseListeners.createTokenRequestorsListener(promise);

    // The four encrypted-card strings go to the SDK unchanged, in this order.
    MeaPushProvisioning.getTokenRequestorsWithEncryptedPan(
      encryptedCardData,
      publicKeyFingerprint,
      encryptedKey,
      initialVector,
      listener);
  }

  @ReactMethod
  public void getTokenUniqueReference(String serializedPayload, Promise promise)
  {
    // The SDK reads the payload from an Intent, so the string is wrapped as its EXTRA_TEXT. The
    // result resolves synchronously, and no exception is caught here.
    Intent intent = new Intent();
    intent.putExtra(Intent.EXTRA_TEXT, serializedPayload);
    promise.resolve(MeaPushProvisioning.getTokenUniqueReference(intent));
  }

  @ReactMethod
  public void getTokenizationReceipt(String tokenRequestorId, ReadableMap cardData, Promise promise)
  {
    // Card data is converted before the listener is built. The application context, not an
    // activity, is what the SDK receives.
    final MppCardDataParameters cardDataParameters = PayConverters.toCardDataParameters(cardData);
    final MppGetTokenizationReceiptListener listener = PromiseListeners.createTokenizationReceiptListener(promise);

    MeaPushProvisioning.getTokenizationReceipt(
      tokenRequestorId,
      cardDataParameters,
      this.getReactApplicationContext(),
      listener
    );
  }

  @ReactMethod
  public void initializeWithConfig(final String config, Promise promise)
  {
    try
    {
      // Success resolves null. On failure the promise is rejected with a fixed code string plus
      // the exception itself, unlike the other methods, which use the MppError name as code.
      MeaPushProvisioning.initialize(this.getReactApplicationContext(), config);
      promise.resolve(null);
    }
    catch (MppException e)
    {
      promise.reject("MPP initialization failed.", e);
    }
  }

  @ReactMethod
  public void isInitialized(Promise promise)
  {
    promise.resolve(MeaPushProvisioning.isInitialized());
  }

  @ReactMethod
  public void sendUserToTokenRequestor(
    String appUri,
    String webUri,
    String pushAccountReceipt,
    String callbackUrl,
    Boolean completeIssuerAppActivation,
    Boolean completeWebsiteActivation,
    Promise promise)
  {
    try
    {
      // Uses whatever activity is current when JS makes the call. A synchronous MppException
      // becomes a rejection coded with its MppError name.
      MeaPushProvisioning.sendUserToTokenRequestor(getCurrentActivity(), appUri, webUri, pushAccountReceipt, callbackUrl, completeIssuerAppActivation, completeWebsiteActivation);
      promise.resolve(null);
    }
    catch (MppException e)
    {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }
}
