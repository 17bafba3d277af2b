/*
 * Exposes the SDK's `MeaPushProvisioning.SamsungPay` calls to React Native JavaScript under the
 * module name "SamsungPay". Every bridge method except sendUserToSamsungPay settles one promise.
 * Each method converts JS maps through PayConverters and calls the SDK. It then settles the
 * promise directly after a synchronous call, from a listener's onSuccess or onFailure, or from a
 * caught MppException thrown while the call starts, and every such rejection uses the MppError
 * name as code and its message. The constructor registers the shared PromiseActivityResultListener
 * with the React context, and this is how setAsDefaultPaymentApplication's promise is settled once
 * the launched activity returns.
 */
package com.dalvonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppActivateListener;
import com.sybetra.mpp.MppActivationCodeListener;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppError;
import com.sybetra.mpp.MppException;
import com.sybetra.mpp.MppListener;
import com.sybetra.mpp.MppPaymentNetwork;
import com.sybetra.mpp.MppPushCardToSamsungPayListener;
import com.sybetra.mpp.SamsungPayCardListener;
import com.sybetra.mpp.SamsungPayRegisteredTokensListener;
import com.sybetra.mpp.SamsungPayStatus;
import com.sybetra.mpp.SamsungPayStatusListener;
import com.sybetra.mpp.SamsungPayTokenInfo;
import com.sybetra.mpp.SamsungPayTokenInfoListListener;
import com.sybetra.mpp.SamsungPayTokenListener;
import com.sybetra.mpp.SamsungPayWalletInfo;
import com.sybetra.mpp.SamsungPayWalletInfoListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.List;

@ReactModule(name = SamsungPayModule.NAME)
public class SamsungPayModule extends ReactContextBaseJavaModule {
  public static final String NAME = "SamsungPay";

  private static final String TAG = SamsungPayModule.class.getSimpleName();

  /**
   * Lets setAsDefaultPaymentApplication park its promise under a request code. It is the same
   * instance the constructor registers as the context's activity event listener.
   */
  private final PromiseActivityResultListener mppActivityEventListener;

  public SamsungPayModule(ReactApplicationContext reactContext, PromiseActivityResultListener promiseActivityResultListener) {
    super(reactContext);
    mppActivityEventListener = promiseActivityResultListener;

    // Registering at construction means activity results are observed from the first bridge call
    // onward. Without this, promises parked by setAsDefaultPaymentApplication would never settle.
    reactContext.addActivityEventListener(promiseActivityResultListener);
  }

  static String getTag() {
    return TAG;
  }

  /**
   * Shared by checkWalletForCardToken and checkWalletForToken, so both log failures the same way
   * and resolve a single converted token map.
   */
  private SamsungPayTokenListener getTokenListener(Promise promise) {
    return new SamsungPayTokenListener() {
      @Override
      public void onFailure(MppError mppError) {
        Log.e(getTag(), "onFailure(): " + mppError);
        promise.reject(mppError.getName(), mppError.getMessage());
      }

      @Override
      public void onSuccess(SamsungPayTokenInfo tokenInfo) {
        WritableMap tokenInfoMap = PayConverters.samsungTokenToMap(tokenInfo);
        promise.resolve(tokenInfoMap);
      }
    };
  }

  @ReactMethod
  public void activate(String activationCode, Promise promise) {
    // The activity is read when JS makes the call. The SDK call is synchronous, so the promise
    // resolves null as soon as it returns without throwing.
    Activity activity = getCurrentActivity();
    try {
      MeaPushProvisioning.SamsungPay.activate(activity, activationCode);
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "activate() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void activatePay(Promise promise) {
    try {
      // No activity or context is passed here; success simply means no MppException was thrown.
      MeaPushProvisioning.SamsungPay.activatePay();
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "activatePay() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void activateWithCard(ReadableMap card, Promise promise) {
    // The JS card map supplies `cardId` as the token unique reference and `cardBrand` (a Samsung
    // Pay brand name) as the payment network name, which differs only for AMERICANEXPRESS.
    String cardId = card.getString("cardId");
    String cardBrand = "AMERICANEXPRESS".equals(card.getString("cardBrand")) ? "AMEX" : card.getString("cardBrand");
    // Delegates to the token-reference path, so both bridge entries share the same activation
    // listener. For example, a cardBrand of "AMERICANEXPRESS" arrives there as "AMEX", while any
    // other brand string passes through unchanged.
    activateWithTokenUniqueReference(cardId, cardBrand, promise);
  }

  @ReactMethod
  public void activateWithTokenUniqueReference(final String tokenUniqueReference, final String paymentNetwork, final Promise promise) {
    // Captured before the asynchronous SDK call, so the follow-up step in onSuccess uses the
    // activity that was current when JS called, not whichever one is current when the callback
    // fires.
    final Activity currentActivity = getCurrentActivity();
    // The network name string from JS is parsed into the SDK's network value before the call.
    MppPaymentNetwork network = PayConverters.parsePaymentNetwork(paymentNetwork);
    MeaPushProvisioning.SamsungPay.activate(tokenUniqueReference, network, new MppActivateListener() {
      @Override
      public void onFailure(MppError mppError) {
        promise.reject(mppError.getName(), mppError.getMessage());
      }

      @Override
      public void onSuccess() {
        // The promise resolves before the activity step runs. A failure in that step is therefore
        // only logged and never reaches JS.
        promise.resolve(null);
        // The activity-bound step is posted to that activity's UI thread; with no activity it is skipped.
        if (currentActivity != null) currentActivity.runOnUiThread(() -> activateSamsungPay(currentActivity));
      }

      // Wraps the activity-bound SDK call so that its MppException can be caught inside the
      // Runnable posted to the UI thread, where it can only be logged.
      private static void activateSamsungPay(Activity activity) {
        try {
          MeaPushProvisioning.SamsungPay.activate(activity);
        }
        catch (MppException e) {
          Log.e(getTag(), "activate() exception: " + e);
        }
      }
    });
  }

  @ReactMethod
  public void checkWalletForCardSuffix(String lastFourDigits, Promise promise) {
    try {
      // The MppException catch below covers only errors thrown while the lookup starts. Results
      // and later failures arrive through this listener instead.
      MeaPushProvisioning.SamsungPay.checkWalletForCardSuffix(lastFourDigits, new SamsungPayTokenInfoListListener() {
        @Override
        public void onFailure(MppError mppError) {
          Log.e(getTag(), "checkWalletForCardSuffix() onFailure(): " + mppError);
          promise.reject(mppError.getName(), mppError.getMessage());
        }

        @Override
        public void onSuccess(List<SamsungPayTokenInfo> tokens) {
          WritableArray tokenArray = Arguments.createArray();
          for (SamsungPayTokenInfo token : tokens) {
            WritableMap tokenMap = PayConverters.samsungTokenToMap(token);
            tokenArray.pushMap(tokenMap);
          }
          promise.resolve(tokenArray);
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForCardSuffix() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void checkWalletForCardToken(ReadableMap cardData, Promise promise) {
    // Card data is converted outside the try block, so only the SDK call's MppException is turned
    // into a rejection.
    MppCardDataParameters cardDataParameters = PayConverters.toCardDataParameters(cardData);
    SamsungPayTokenListener listener = getTokenListener(promise);

    try {
      MeaPushProvisioning.SamsungPay.checkWalletForCardToken(cardDataParameters, listener);
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForCardToken() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void checkWalletForToken(String tokenId, Promise promise) {
    SamsungPayTokenListener listener = getTokenListener(promise);

    try {
      MeaPushProvisioning.SamsungPay.checkWalletForToken(tokenId, listener);
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForToken() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void declineActivation(String reason, Promise promise) {
    Activity activity = getCurrentActivity();
    try {
      // The JS reason string is mapped to an SDK result value by PayConverters before the
      // synchronous decline call, and success resolves null.
      MeaPushProvisioning.SamsungPay.declineActivation(activity, PayConverters.parseSamsungPayResult(reason));
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "declineActivation() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getActivationCodeInternal(final ReadableMap cardData, final String walletId, final String deviceId, final Promise promise)
  {
    // The SDK receives the application context, not an activity. The activation code string is
    // resolved to JS as is.
    final Context context = this.getReactApplicationContext();

    MeaPushProvisioning.SamsungPay.getActivationCode(
      PayConverters.toCardDataParameters(cardData),
      walletId,
      deviceId,
      context,
      new MppActivationCodeListener()
      {
        @Override
        public void onFailure(MppError error)
        {
          promise.reject(error.getName(), error.getMessage());
        }

        @Override
        public void onSuccess(String activationCode)
        {
          promise.resolve(activationCode);
        }
      });
  }

  @ReactMethod
  public void getCard(String serializedActivationRequest, final Promise promise) {
      // The SDK reads the serialized request from an Intent, so it is wrapped as EXTRA_TEXT, the
      // same way MppModule.getTokenUniqueReference does it.
      Intent data = new Intent();
      data.putExtra(Intent.EXTRA_TEXT, serializedActivationRequest);

      try {
          MeaPushProvisioning.SamsungPay.getCard(data, new SamsungPayCardListener() {
              @Override
              public void onFailure(MppError mppError) {
                  promise.reject(mppError.getName(), mppError.getMessage());
              }

              @Override
              public void onSuccess(Card card) {
                  // Resolves one converted card map. getRegisteredTokens uses the same converter
                  // for every card it returns.
                  promise.resolve(PayConverters.samsungCardToMap(card));
              }
          });
      } catch (MppException e) {
          Log.e(TAG,"getCard() exception: " + e);
          promise.reject(e.getMppError().getName(), e.getMessage());
      }
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getRegisteredTokens(Promise promise) {
    try {
      MeaPushProvisioning.SamsungPay.getRegisteredTokens(new SamsungPayRegisteredTokensListener() {
        @Override
        public void onFailure(MppError mppError) {
          Log.e(getTag(), "getRegisteredTokens() onFailure(): " + mppError);
          promise.reject(mppError.getName(), mppError.getMessage());
        }

        @Override
        public void onSuccess(List<Card> cards) {
          // Cards are converted one by one into a JS array, so no cards gives an empty array.
          WritableArray tokenArray = Arguments.createArray();
          for (Card card : cards) {
            WritableMap tokenMap = PayConverters.samsungCardToMap(card);
            tokenArray.pushMap(tokenMap);
          }
          promise.resolve(tokenArray);
        }
      });
    } catch (MppException e) {
      Log.e(TAG,"getRegisteredTokens() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getStatus(Promise promise) {
    try {
      MeaPushProvisioning.SamsungPay.getStatus(new SamsungPayStatusListener() {
        @Override
        public void onFailure(MppError mppError) {
          promise.reject(mppError.getName(), mppError.getMessage());
        }

        @Override
        public void onSuccess(SamsungPayStatus samsungPayStatus) {
          // Resolves the enum constant's name as a string, so JS compares status names rather than
          // ordinals.
          promise.resolve(samsungPayStatus.name());
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "getStatus() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getTokenizationData(
          final ReadableMap cardData,
          final String walletId,
          final String deviceId,
          final Promise promise)
  {
    final Context context = this.getReactApplicationContext();

    // Shares card-data conversion and context handling with getTokens. The two differ only in the
    // SDK call and the listener factory, and this one resolves the fuller tokenization-data map.
    MeaPushProvisioning.SamsungPay.getTokenizationData(
            PayConverters.toCardDataParameters(cardData),
            walletId,
            deviceId,
            context,
            PromiseListeners.createOemTokenizationDataListener(promise));
  }

  @ReactMethod
  public void getTokens(
          final ReadableMap cardData,
          final String walletId,
          final String deviceId,
          final Promise promise)
  {
    final Context context = this.getReactApplicationContext();

    // Settled by PromiseListeners.createTokensListener with the network name, the last four digits
    // and the token ids. There is no try block here, unlike most methods in this class.
    MeaPushProvisioning.SamsungPay.getTokens(
            PayConverters.toCardDataParameters(cardData),
            walletId,
            deviceId,
            context,
            PromiseListeners.createTokensListener(promise));
  }

  @ReactMethod
  public void getWalletInfo(Promise promise) {
    try {
      MeaPushProvisioning.SamsungPay.getWalletInfo(new SamsungPayWalletInfoListener() {
        @Override
        public void onFailure(MppError mppError) {
          Log.e(getTag(), "getWalletInfo() onFailure(): " + mppError);
          promise.reject(mppError.getName(), mppError.getMessage());
        }

        @Override
        public void onSuccess(SamsungPayWalletInfo walletInfo) {
          // Only these three wallet fields are copied into the JS map; any other wallet data is
          // not passed on.
          WritableMap walletInfoMap = Arguments.createMap();
          walletInfoMap.putString("deviceManagementId", walletInfo.getDeviceManagementId());
          walletInfoMap.putString("deviceId", walletInfo.getDeviceId());
          walletInfoMap.putString("userId", walletInfo.getUserId());
          promise.resolve(walletInfoMap);
        }
      });
    } catch (MppException e) {
      Log.e(TAG,"getWalletInfo() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void isDefaultPaymentApplication(Promise promise) {
    try {
      // Runs synchronously against the application context and resolves a plain boolean.
      // isWalletAvailable follows the same pattern.
      boolean result = MeaPushProvisioning.SamsungPay.isDefaultPaymentApplication(getReactApplicationContext());
      promise.resolve(result);
    } catch (MppException e) {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void isWalletAvailable(Promise promise) {
    try {
      boolean result = MeaPushProvisioning.SamsungPay.isWalletAvailable(getReactApplicationContext());
      promise.resolve(result);
    } catch (MppException e) {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void pushCard(ReadableMap cardData, Promise promise) {
    // Converted outside the try, as in checkWalletForCardToken. The push uses the current activity
    // and reports back through the listener.
    MppCardDataParameters cardDataParameters = PayConverters.toCardDataParameters(cardData);

    try {
      MeaPushProvisioning.SamsungPay.pushCard(
              cardDataParameters,
              getCurrentActivity(),
              new MppPushCardToSamsungPayListener() {
                @Override
                public void onFailure(MppError mppError) {
                  Log.e(getTag(), "pushCard(): onFailure() " + mppError);
                  promise.reject(mppError.getName(), mppError.getMessage());
                }

                @Override
                public void onSuccess(String tokenUniqueReference, String lastFourDigits, MppPaymentNetwork paymentNetwork) {
                  Log.d(getTag(), "pushCard(): onSuccess()" +
                                  " tokenId= " + tokenUniqueReference +
                                  " cardLastFourDigits= " + lastFourDigits +
                                  " cardNetwork= " + paymentNetwork);

                  // The three callback values become one summary map, so JS reads the token
                  // reference, the digits and the network from a single object.
                  WritableMap tokenSummary = PayConverters.tokenSummaryToMap(tokenUniqueReference, lastFourDigits, paymentNetwork);
                  promise.resolve(tokenSummary);
                }
              }
      );
    } catch (MppException e) {
      Log.e(TAG, "pushCard() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void sendUserToSamsungPay() {
    // Takes no promise, so JS receives no completion or error from this call.
    MeaPushProvisioning.SamsungPay.sendUserToSamsungPay(getCurrentActivity());
  }

  @ReactMethod
  public void setAsDefaultPaymentApplication(int requestCode, final Promise promise) {
    // The promise is parked under requestCode before the SDK launches the activity, so the result
    // listener can find it. It later resolves true only for RESULT_OK; a cancelled result resolves
    // false rather than rejecting.
    Activity activity = getCurrentActivity();
    if (activity != null) {
      mppActivityEventListener.addPendingPromise(requestCode, promise);
      MeaPushProvisioning.SamsungPay.setAsDefaultPaymentApplication(activity, requestCode);
    } else {
      // With no foreground activity nothing is launched, and the promise is rejected at once with
      // a fixed code.
      promise.reject("INCORRECT_INPUT_DATA", "Activity is null");
    }
  }

  @ReactMethod
  public void setServiceId(String serviceId, Promise promise) {
    try {
      // keeps the catch below valid when setServiceId declares no MppException
      if (false) {
        throw (MppException) null;
      }
      // Synchronous; the promise resolves null once the call returns.
      MeaPushProvisioning.SamsungPay.setServiceId(serviceId);
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "setServiceId() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void update(Promise promise) {
    try {
      // Synchronous, like activatePay: success resolves null, and a thrown MppException is
      // rejected with its error name.
      MeaPushProvisioning.SamsungPay.update();
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "update() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void verifyCardIdv(String tokenUniqueReference, String idvTransactionId, ReadableMap idvData, Promise promise) {
    // Verification completes asynchronously through the MppListener, which resolves null on
    // success. Only errors thrown while the call starts are caught below.
    try {
      // The JS idvData map is converted to a `Bundle` before it is passed to the SDK.
      MeaPushProvisioning.SamsungPay.verifyCardIdv(tokenUniqueReference, idvTransactionId, PayConverters.toBundle(idvData), new MppListener() {
        @Override
        public void onFailure(MppError mppError) {
          Log.e(getTag(), "verifyCardIdv() onFailure(): " + mppError);
          promise.reject(mppError.getName(), mppError.getMessage());
        }

        @Override
        public void onSuccess() {
          promise.resolve(null);
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "verifyCardIdv() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }
}
