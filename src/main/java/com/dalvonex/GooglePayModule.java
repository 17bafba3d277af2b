/*
 * Bridges the SDK's Google Pay operations to JavaScript as the "GooglePay" module. Most methods
 * convert JS maps and strings with PayConverters and call the SDK with the current activity or the
 * application context. The promise is then settled by an SDK listener callback, or rejected with
 * the MppError name and message on an MppException. The module is also the SDK's data-changed
 * listener: a shared counter tracks JS subscribers, the module registers with the SDK for the
 * first one and unregisters when the count reaches zero, and each change is emitted as
 * "GooglePayDataChanged".
 */
package com.dalvonex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.sybetra.mpp.GooglePayDataChangedListener;
import com.sybetra.mpp.GooglePayIsTokenizedListener;
import com.sybetra.mpp.GooglePayPendingIntentListener;
import com.sybetra.mpp.GooglePayTokenDeleteListener;
import com.sybetra.mpp.GooglePayTokenInfoListener;
import com.sybetra.mpp.GooglePayTokenSelectListener;
import com.sybetra.mpp.GooglePayTokenizeListener;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppActivateListener;
import com.sybetra.mpp.MppActivationCodeListener;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppError;
import com.sybetra.mpp.MppException;
import com.sybetra.mpp.MppPaymentNetwork;
import com.sybetra.mpp.MppPushCardToGooglePayListener;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = GooglePayModule.NAME)
public class GooglePayModule extends ReactContextBaseJavaModule implements GooglePayDataChangedListener {

  public static final String NAME = "GooglePay";

  private static final String TAG = GooglePayModule.class.getSimpleName();

  /**
   * Holds promises that wait on activity results and is attached to the React context in the
   * constructor. setAsDefaultPaymentApplication parks its promise here by request code instead of
   * settling it itself.
   */
  private final PromiseActivityResultListener mppActivityEventListener;

  /**
   * Number of JS subscribers to the data-changed event, changed only inside the synchronized
   * addListener and removeListeners. SDK registration follows its transitions from and back to
   * zero.
   */
  private volatile int registeredListenerCount = 0;

  public GooglePayModule(ReactApplicationContext reactContext, PromiseActivityResultListener mppActivityEventListener) {
    super(reactContext);
    this.mppActivityEventListener = mppActivityEventListener;
    // Registered once per module instance, so the listener receives results of activities this
    // module launches later.
    reactContext.addActivityEventListener(mppActivityEventListener);
  }

  /**
   * Supplies the log tag to the static helper inside the activation listener in
   * activateWithTokenUniqueReference.
   */
  static String getTag() {
    return TAG;
  }

  /**
   * Emits through the RCTDeviceEventEmitter JS module, so JS code subscribed to eventName receives
   * params. A null params sends the event with no payload.
   */
  private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  @ReactMethod
  public void activate(final String activationCode, final Promise promise) {
    try {
      // getCurrentActivity() returns null when no activity is attached, and that value is passed
      // to the SDK as is.
      MeaPushProvisioning.GooglePay.activate(getCurrentActivity(), activationCode);
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "activate() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void activateWithTokenInfo(final ReadableMap tokenInfo, final Promise promise) {
    // tokenInfo must carry the "issuerTokenId" and "paymentNetwork" strings. The same promise is
    // handed on, so the delegated call settles it.
    String issuerTokenId = tokenInfo.getString("issuerTokenId");
    String paymentNetwork = tokenInfo.getString("paymentNetwork");
    this.activateWithTokenUniqueReference(issuerTokenId, paymentNetwork, promise);
  }

  @ReactMethod
  public void activateWithTokenUniqueReference(final String issuerTokenId, final String paymentNetwork, final Promise promise) {
    // The activity is captured now, on the bridge call, because the success callback may run
    // later, when another activity or none is current.
    final Activity currentActivity = getCurrentActivity();
    MeaPushProvisioning.GooglePay.activate(
      issuerTokenId,
      PayConverters.parsePaymentNetwork(paymentNetwork),
      new MppActivateListener() {
        @Override
        public void onFailure(MppError error) {
          promise.reject(error.getName(), error.getMessage());
        }

        @Override
        public void onSuccess() {
          // The promise resolves before the wallet activation below, so JS sees success even if
          // that later activation throws. Such an exception is only logged.
          promise.resolve(null);
          // Wallet activation must run on the UI thread; with no activity it is skipped.
          if (currentActivity != null) currentActivity.runOnUiThread(() -> activate(currentActivity));
        }

        // Static, so it captures nothing from the listener; the activity is passed in explicitly.
        private static void activate(final Activity activity) {
          try {
            MeaPushProvisioning.GooglePay.activate(activity);
          } catch (MppException e) {
            Log.e(getTag(), "activate() exception: " + e);
          }
        }
      }
    );
  }

  @ReactMethod
  public synchronized void addListener(final String eventName) {
    Log.d(TAG, "addListener() " + eventName);
    // Register with the SDK only once, for the first JS listener
    if (registeredListenerCount == 0) {
      try {
        if (false) throw (MppException) null;
        Log.d(TAG, "registerDataChangedListener()");
        MeaPushProvisioning.GooglePay.registerDataChangedListener(this);
      } catch (MppException e) {
        Log.e(TAG, "registerDataChangedListener() exception " + e);
      }
    }
    // The count grows even if registration threw, so a later removeListeners still reaches zero
    // and calls removeDataChangedListener. For example, two addListener calls register once and
    // leave the count at 2.
    registeredListenerCount++;
  }

  @ReactMethod
  public void checkWalletForCardSuffix(final String numberSuffix, final Promise promise) {
    Log.d(TAG, "checkWalletForCardSuffix() " + numberSuffix);
    try {
      if (false) throw (MppException) null;
      // The listener built by PromiseListeners settles the promise. Only a thrown MppException
      // rejects it directly here.
      MeaPushProvisioning.GooglePay.checkWalletForCardSuffix(numberSuffix, PromiseListeners.createRegisteredTokensListener(promise));
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForCardSuffix() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void checkWalletForCardToken(final ReadableMap cardData, final Promise promise) {
    Log.d(TAG, "checkWalletForCardToken()");
    // Conversion runs outside the try, so nothing it throws reaches the catch below.
    MppCardDataParameters cardDataParameters = PayConverters.toCardDataParameters(cardData);
    try {
      if (false) throw (MppException) null;
      MeaPushProvisioning.GooglePay.checkWalletForCardToken(cardDataParameters, PromiseListeners.createTokenListener(promise));
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForCardToken() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void checkWalletForToken(String networkId, String tokenReferenceId, final Promise promise) {
    Log.d(TAG, "checkWalletForToken() " + networkId + " " + tokenReferenceId);
    try {
      if (false) throw (MppException) null;
      // networkId is parsed with PayConverters.parsePaymentNetwork before it reaches the SDK. The
      // lookup result reaches JS through the token listener.
      MeaPushProvisioning.GooglePay.checkWalletForToken(PayConverters.parsePaymentNetwork(networkId), tokenReferenceId, PromiseListeners.createTokenListener(promise));
    } catch (MppException e) {
      Log.e(TAG, "checkWalletForToken() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void declineActivation(final String result, final Promise promise) {
    Activity currentActivity = getCurrentActivity();
    try {
      // The result string is mapped by PayConverters.parseGooglePayResult. The promise resolves as
      // soon as the SDK call returns without an exception.
      MeaPushProvisioning.GooglePay.declineActivation(currentActivity, PayConverters.parseGooglePayResult(result));
      promise.resolve(null);
    } catch (MppException e) {
      Log.e(TAG, "declineActivation() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getActivationCodeInternal(final ReadableMap cardData, final String walletId, final String deviceId, final Promise promise) {
    // The activation code arrives asynchronously in onSuccess and becomes the resolved value; an
    // SDK error rejects with its name and message. No exception handling wraps this call.
    MeaPushProvisioning.GooglePay.getActivationCode(PayConverters.toCardDataParameters(cardData), walletId, deviceId, getReactApplicationContext(), new MppActivationCodeListener() {
      @Override
      public void onFailure(MppError error) {
        promise.reject(error.getName(), error.getMessage());
      }

      @Override
      public void onSuccess(String activationCode) {
        promise.resolve(activationCode);
      }
    });
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getRegisteredTokens(final Promise promise) {
    try {
      if (false) throw (MppException) null;
      MeaPushProvisioning.GooglePay.getRegisteredTokens(PromiseListeners.createRegisteredTokensListener(promise));
    } catch (MppException e) {
      Log.e(TAG, "getRegisteredTokens() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getTokenInfo(final String serializedPayload, final Promise promise) {
    Intent intent = new Intent();
    // The serialized payload reaches the SDK only as the EXTRA_TEXT of an otherwise empty
    // intent.
    intent.putExtra(Intent.EXTRA_TEXT, serializedPayload);
    try {
      MeaPushProvisioning.GooglePay.getTokenInfo(intent, new GooglePayTokenInfoListener() {
        @Override
        public void onFailure(MppError error) {
          promise.reject(error.getName(), error.getMessage());
        }

        @Override
        public void onSuccess(TokenInfo googlePayTokenInfo) {
          promise.resolve(PayConverters.issuerTokenToMap(googlePayTokenInfo));
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "getTokenInfo() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void getTokenizationData(final ReadableMap cardData, final String walletId, final String deviceId, final Promise promise) {
    // The listener from PromiseListeners settles the promise entirely. The application context is
    // passed here rather than an activity.
    MeaPushProvisioning.GooglePay.getTokenizationData(
      PayConverters.toCardDataParameters(cardData),
      walletId,
      deviceId,
      getReactApplicationContext(),
      PromiseListeners.createOemTokenizationDataListener(promise)
    );
  }

  @ReactMethod
  public void getTokens(final ReadableMap cardData, final String walletId, final String deviceId, final Promise promise) {
    // Same flow as getTokenizationData, except that the tokens listener from PromiseListeners
    // settles the promise.
    MeaPushProvisioning.GooglePay.getTokens(
      PayConverters.toCardDataParameters(cardData),
      walletId,
      deviceId,
      getReactApplicationContext(),
      PromiseListeners.createTokensListener(promise)
    );
  }

  @ReactMethod
  public void isDefaultPaymentApplication(final Promise promise) {
    try {
      // The SDK answers synchronously, so its result is resolved directly. Unlike most methods
      // here, a failure is rejected without being logged.
      promise.resolve(MeaPushProvisioning.GooglePay.isDefaultPaymentApplication(getReactApplicationContext()));
    } catch (MppException e) {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void isTokenized(String cardTokenUniqueReference, String panSuffix, String paymentNetwork, final Promise promise) {
    try {
      if (false) throw (MppException) null;
      // The Boolean from the SDK callback is resolved unchanged.
      MeaPushProvisioning.GooglePay.isTokenized(cardTokenUniqueReference, panSuffix, PayConverters.parsePaymentNetwork(paymentNetwork), new GooglePayIsTokenizedListener() {
        @Override
        public void onFailure(MppError error) {
          promise.reject(error.getName(), error.getMessage());
        }

        @Override
        public void onSuccess(Boolean result) {
          promise.resolve(result);
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "isTokenized() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void isWalletAvailable(final Promise promise) {
    try {
      // Same synchronous pattern as isDefaultPaymentApplication: direct resolve, and rejection
      // without logging.
      promise.resolve(MeaPushProvisioning.GooglePay.isWalletAvailable(getReactApplicationContext()));
    } catch (MppException e) {
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @Override
  public void onDataChanged() {
    // The SDK calls this while the module is registered, which means while the subscriber count is
    // above zero. The emitted event carries no data.
    sendEvent(getReactApplicationContext(), "GooglePayDataChanged", null);
  }

  @ReactMethod
  public void pushCard(final ReadableMap cardData,
                       final String displayName,
                       final ReadableMap billingAddress,
                       final Promise promise) {
    Log.d(TAG, "pushCard() " + displayName + " " + billingAddress);
    MppCardDataParameters cardDataParameters = PayConverters.toCardDataParameters(cardData);
    // Each field is read from billingAddress under the key matching its setter, for example
    // "postalCode" feeds setPostalCode. The built UserAddress goes to the SDK together with the
    // card data and display name.
    UserAddress userAddress = UserAddress.newBuilder()
      .setAddress1(billingAddress.getString("address1"))
      .setAddress2(billingAddress.getString("address2"))
      .setAdministrativeArea(billingAddress.getString("administrativeArea"))
      .setCountryCode(billingAddress.getString("countryCode"))
      .setLocality(billingAddress.getString("locality"))
      .setName(billingAddress.getString("name"))
      .setPhoneNumber(billingAddress.getString("phoneNumber"))
      .setPostalCode(billingAddress.getString("postalCode"))
      .build();
    try {
      if (false) throw (MppException) null;
      MeaPushProvisioning.GooglePay.pushCard(cardDataParameters, displayName, userAddress, getCurrentActivity(),
        new MppPushCardToGooglePayListener() {
          @Override
          public void onFailure(MppError error) {
            Log.e(TAG, "pushCard(): onFailure() " + error);
            promise.reject(error.getName(), error.getMessage());
          }

          @Override
          public void onSuccess(String tokenId, String cardLastFourDigits, MppPaymentNetwork cardNetwork) {
            Log.d(TAG, "pushCard(): onSuccess() tokenId= " + tokenId + " cardLastFourDigits= " + cardLastFourDigits + " cardNetwork= " + cardNetwork);
            // The three callback values are combined into one JS map by
            // PayConverters.tokenSummaryToMap.
            promise.resolve(PayConverters.tokenSummaryToMap(tokenId, cardLastFourDigits, cardNetwork));
          }
        });
    } catch (MppException e) {
      Log.e(TAG, "pushCard() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public synchronized void removeListeners(Integer count) {
    Log.d(TAG, "removeListeners() " + count);
    // Removal happens only when the count lands exactly on zero. For example, count 2 with
    // removeListeners(2) unregisters, while count 1 with removeListeners(2) leaves -1 and the SDK
    // registration in place.
    registeredListenerCount -= count;
    if (registeredListenerCount == 0) {
      try {
        if (false) throw (MppException) null;
        Log.d(TAG, "removeDataChangedListener()");
        MeaPushProvisioning.GooglePay.removeDataChangedListener(this);
      } catch (MppException e) {
        Log.e(TAG, "removeDataChangedListener() exception: " + e);
      }
    }
  }

  @ReactMethod
  public void requestTokenDeleteDialog(final ReadableMap tokenInfo, final Promise promise) {
    Activity currentActivity = getCurrentActivity();
    try {
      if (false) throw (MppException) null;
      // The JS map is converted with PayConverters.toGooglePayTokenInfo, and the dialog outcome
      // settles the promise through the listener.
      MeaPushProvisioning.GooglePay.requestTokenDeleteDialog(
        currentActivity, PayConverters.toGooglePayTokenInfo(tokenInfo),
        new GooglePayTokenDeleteListener() {
          @Override
          public void onSuccess() {
            promise.resolve(null);
          }

          @Override
          public void onFailure(MppError mppError) {
            promise.reject(mppError.getName(), mppError.getMessage());
          }
        }
      );
    } catch (MppException e) {
      Log.e(TAG, "requestTokenDeleteDialog() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void requestTokenSelectDialog(final ReadableMap tokenInfo, final Promise promise) {
    Activity currentActivity = getCurrentActivity();
    try {
      if (false) throw (MppException) null;
      // Same flow as requestTokenDeleteDialog, with a select listener settling the promise.
      MeaPushProvisioning.GooglePay.requestTokenSelectDialog(
        currentActivity, PayConverters.toGooglePayTokenInfo(tokenInfo),
        new GooglePayTokenSelectListener() {
          @Override
          public void onSuccess() {
            promise.resolve(null);
          }

          @Override
          public void onFailure(MppError mppError) {
            promise.reject(mppError.getName(), mppError.getMessage());
          }
        }
      );
    } catch (MppException e) {
      Log.e(TAG, "requestTokenSelectDialog() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void sendUserToGooglePay() {
    Activity currentActivity = getCurrentActivity();
    // No promise is involved, so with no current activity the call does nothing and JS is not
    // told.
    if (currentActivity != null) {
      MeaPushProvisioning.GooglePay.sendUserToGooglePay(currentActivity);
    }
  }

  @ReactMethod
  public void setAsDefaultPaymentApplication(int requestCode, final Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity != null) {
      // The promise is stored under requestCode before the SDK launches anything, so it is already
      // waiting when the activity result arrives.
      mppActivityEventListener.addPendingPromise(requestCode, promise);
      MeaPushProvisioning.GooglePay.setAsDefaultPaymentApplication(currentActivity, requestCode);
    } else {
      // Without an activity nothing is launched, and the promise is rejected at once with code
      // "INCORRECT_INPUT_DATA".
      promise.reject("INCORRECT_INPUT_DATA", "Activity is null");
    }
  }

  @ReactMethod
  public void tokenize(final ReadableMap tokenInfo, final String displayName, final Promise promise) {
    try {
      if (false) throw (MppException) null;
      Activity currentActivity = getCurrentActivity();
      // displayName is passed through unchanged, together with the token info converted from
      // the JS map.
      MeaPushProvisioning.GooglePay.tokenize(PayConverters.toGooglePayTokenInfo(tokenInfo), displayName, currentActivity, new GooglePayTokenizeListener() {
        @Override
        public void onSuccess() {
          promise.resolve(null);
        }

        @Override
        public void onFailure(MppError mppError) {
          promise.reject(mppError.getName(), mppError.getMessage());
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "tokenize() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

  @ReactMethod
  public void viewToken(final String tokenReferenceId, final String network, final Promise promise) {
    try {
      if (false) throw (MppException) null;
      // network is parsed with PayConverters.parsePaymentNetwork. On success the SDK hands back a
      // PendingIntent, which this module fires itself rather than returning it to JS.
      MeaPushProvisioning.GooglePay.viewToken(tokenReferenceId, PayConverters.parsePaymentNetwork(network), new GooglePayPendingIntentListener() {
        @Override
        public void onFailure(MppError error) {
          promise.reject(error.getName(), error.getMessage());
        }

        @Override
        public void onSuccess(PendingIntent intent) {
          try {
            intent.send();
          } catch (PendingIntent.CanceledException e) {
            promise.reject("PENDING_INTENT_CANCELLED", e.getMessage());
          }
          promise.resolve(null);
        }
      });
    } catch (MppException e) {
      Log.e(TAG, "viewToken() exception: " + e);
      promise.reject(e.getMppError().getName(), e.getMessage());
    }
  }

}
