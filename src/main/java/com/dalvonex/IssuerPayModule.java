/*
 * Bridges the SDK's IssuerPay operations to JavaScript as the "IssuerPay" module. Each method
 * calls the SDK synchronously and settles its promise within the same call. SDK lists become
 * WritableArray values holding package names or token maps. Any MppException rejects with the
 * MppError name and message. pushCard picks one of two SDK overloads based on the kind of card
 * data converted from the JS map.
 */
package com.dalvonex;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.sybetra.mpp.IssuerPayTokenInfo;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppException;

import com.facebook.react.module.annotations.ReactModule;

import java.util.List;

@ReactModule(name = IssuerPayModule.NAME)
public class IssuerPayModule extends ReactContextBaseJavaModule {

  public static final String NAME = "IssuerPay";

  private static final String TAG = IssuerPayModule.class.getSimpleName();

  public IssuerPayModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getPushApps(final Promise promise) {
    try {
      if (false) throw (MppException) null;
      List<ResolveInfo> resolveInfoList = MeaPushProvisioning.IssuerPay.getPushApps();
      WritableArray resolveInfoListArray = Arguments.createArray();
      for (ResolveInfo resolveInfo : resolveInfoList) {
        // Only each app's activity package name is sent to JS, and an empty SDK list resolves to
        // an empty array.
        resolveInfoListArray.pushString(resolveInfo.activityInfo.packageName);
      }
      promise.resolve(resolveInfoListArray);
    } catch (MppException e) {
      Log.e(TAG, "getPushApps() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getPushAppsCount(final Promise promise) {
    try {
      if (false) throw (MppException) null;
      int pushAppsCount = MeaPushProvisioning.IssuerPay.getPushAppsCount();
      // The count is resolved as a plain JS number.
      promise.resolve(pushAppsCount);
    } catch (MppException e) {
      Log.e(TAG, "getPushAppsCount() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getRegisteredTokens(String packageName, final Promise promise) {
    try {
      List<IssuerPayTokenInfo> tokenInfoList = MeaPushProvisioning.IssuerPay.getRegisteredTokens(packageName);
      WritableArray resultList = Arguments.createArray();
      for (IssuerPayTokenInfo tokenInfo : tokenInfoList) {
        // Each IssuerPayTokenInfo becomes a map of five strings. tokenState is sent as its enum
        // constant name, so JS receives the constant's exact spelling.
        WritableMap tokenInfoMap = Arguments.createMap();
        tokenInfoMap.putString("cardId", tokenInfo.getCardId());
        tokenInfoMap.putString("tokenState", tokenInfo.getTokenState().name());
        tokenInfoMap.putString("tokenPanSuffix", tokenInfo.getTokenPanSuffix());
        tokenInfoMap.putString("accountPanSuffix", tokenInfo.getAccountPanSuffix());
        tokenInfoMap.putString("tokenExpiry", tokenInfo.getTokenExpiry());
        resultList.pushMap(tokenInfoMap);
      }
      promise.resolve(resultList);
    } catch (MppException e) {
      Log.e(TAG, "getRegisteredTokens() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void isPushAvailable(final Promise promise) {
    try {
      if (false) throw (MppException) null;
      boolean isPushAvailable = MeaPushProvisioning.IssuerPay.isPushAvailable();
      // Unlike the other methods in this module, a failure here is rejected without being logged.
      promise.resolve(isPushAvailable);
    } catch (MppException e) {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void pushCard(String packageName, final ReadableMap cardData, final Promise promise) {
    MppCardDataParameters mppCardDataParameters = PayConverters.toCardDataParameters(cardData);
    // getCurrentActivity() returns null when no activity is attached, and that value reaches
    // whichever overload is chosen.
    Activity currentActivity = getCurrentActivity();
    try {
      if (false) throw (MppException) null;
      // SECRET card data is pushed by card id and card secret. Every other type uses the encrypted
      // card data, public key fingerprint, encrypted key and initial vector.
      if (mppCardDataParameters.getType() == MppCardDataParameters.CardDataType.SECRET) {
        MeaPushProvisioning.IssuerPay.pushCard(currentActivity, packageName, mppCardDataParameters.getCardId(), mppCardDataParameters.getCardSecret());
      } else {
        MeaPushProvisioning.IssuerPay.pushCard(
          currentActivity, packageName,
          mppCardDataParameters.getEncryptedCardData(), mppCardDataParameters.getPublicKeyFingerprint(),
          mppCardDataParameters.getEncryptedKey(), mppCardDataParameters.getInitialVector());
      }
      // Resolves as soon as the SDK call returns without an exception; nothing here waits for the
      // target app to handle the card.
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "pushCard() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

}
