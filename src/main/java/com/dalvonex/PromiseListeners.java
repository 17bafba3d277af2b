/*
 * Factory methods that adapt each SDK callback interface to a React Native promise, so a bridge
 * module can pass a ready listener to the SDK and never touch the promise again. Every listener's
 * onFailure rejects with the MppError name as code and its message. Every onSuccess resolves with
 * a JS map or array, built with Arguments directly or by a PayConverters helper. Each returned
 * listener closes over only the promise it was created with, so one listener serves exactly one
 * bridge call.
 */
package com.dalvonex;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.sybetra.mpp.GooglePayRegisteredTokensListener;
import com.sybetra.mpp.GooglePayTokenInfo;
import com.sybetra.mpp.GooglePayTokenListener;
import com.sybetra.mpp.MppBillingAddress;
import com.sybetra.mpp.MppError;
import com.sybetra.mpp.MppGetOemTokenizationDataListener;
import com.sybetra.mpp.MppGetTokenRequestorsListener;
import com.sybetra.mpp.MppGetTokenizationReceiptListener;
import com.sybetra.mpp.MppGetTokensListener;
import com.sybetra.mpp.MppPaymentNetwork;

import java.util.Arrays;
import java.util.List;

public class PromiseListeners {
    private static final String tag = "c";

    static String getTag() { return tag; }

    /**
     * Resolves a map with the keys opaquePaymentCard, lastFourDigits, paymentNetwork,
     * billingAddress and tokens. The network is stored as its name string, not as an object.
     */
    static MppGetOemTokenizationDataListener createOemTokenizationDataListener(final Promise promise)
    {
        return new MppGetOemTokenizationDataListener()
        {
            @Override
            public void onFailure(MppError error)
            {
                promise.reject(error.getName(), error.getMessage());
            }

            @Override
            public void onSuccess(
                    String opaquePaymentCardEncoded,
                    String lastFourDigits,
                    MppPaymentNetwork paymentNetwork,
                    MppBillingAddress billingAddress,
                    List<String> tokenIds)
            {
                WritableMap tokenizationDataMap = Arguments.createMap();
                tokenizationDataMap.putString("opaquePaymentCard", opaquePaymentCardEncoded);
                tokenizationDataMap.putString("lastFourDigits", lastFourDigits);
                tokenizationDataMap.putString("paymentNetwork", PayConverters.paymentNetworkName(paymentNetwork));
                // A null address is written as an explicit null under billingAddress rather than
                // leaving the key out, so JS always finds the key present.
                tokenizationDataMap.putMap("billingAddress", (billingAddress != null) ? PayConverters.billingAddressToMap(billingAddress) : null);
                // The token id list is converted entry by entry.
                tokenizationDataMap.putArray("tokens", PayConverters.listToArray(tokenIds));

                promise.resolve(tokenizationDataMap);
            }
        };
    }

    /**
     * Resolves a smaller map than the tokenization-data listener: only the network name, the last
     * four digits and the token id array, with no payment card or address.
     */
    static MppGetTokensListener createTokensListener(final Promise promise) {
        return new MppGetTokensListener() {
            @Override
            public void onFailure(MppError error) {
                promise.reject(error.getName(), error.getMessage());
            }

            @Override
            public void onSuccess(MppPaymentNetwork paymentNetwork, String lastFourDigits, List<String> tokenIds) {
                WritableMap tokensContainer = Arguments.createMap();
                tokensContainer.putString("paymentNetwork", PayConverters.paymentNetworkName(paymentNetwork));
                tokensContainer.putString("lastFourDigits", lastFourDigits);
                tokensContainer.putArray("tokens", PayConverters.listToArray(tokenIds));

                promise.resolve(tokensContainer);
            }
        };
    }

    /**
     * The raw list from the callback goes straight to PayConverters, and its element type is not
     * checked here. Failures are not logged in this factory.
     */
    static GooglePayRegisteredTokensListener createRegisteredTokensListener(final Promise promise) {
        return new GooglePayRegisteredTokensListener() {
            @Override
            public void onFailure(MppError mppError) {
                promise.reject(mppError.getName(), mppError.getMessage());
            }

            @Override
            public void onSuccess(List issuerTokens) {
                promise.resolve(PayConverters.issuerTokenListToArray(issuerTokens));
            }
        };
    }

    /**
     * Resolves a single converted token map rather than an array. The reject shape matches every
     * other factory in this class.
     */
    static GooglePayTokenListener createTokenListener(final Promise promise) {
        return new GooglePayTokenListener() {
            @Override
            public void onFailure(MppError mppError) {
                promise.reject(mppError.getName(), mppError.getMessage());
            }

            @Override
            public void onSuccess(GooglePayTokenInfo googlePayTokenInfo) {
                promise.resolve(PayConverters.googlePayTokenToMap(googlePayTokenInfo));
            }
        };
    }

    /**
     * Unlike the token factories above, this one logs both outcomes under this class's tag before
     * it settles the promise.
     */
    static MppGetTokenRequestorsListener createTokenRequestorsListener(final Promise promise)
    {
        return new MppGetTokenRequestorsListener()
        {

            @Override
            public void onFailure(MppError error)
            {
                Log.d(getTag(), "MppGetTokenRequestorsListener onFailure" + error);
                promise.reject(error.getName(), error.getMessage());
            }

            @Override
            public void onSuccess(List items)
            {
                // The whole requestor list is logged as an array string before conversion, and
                // then resolved as the converted JS array.
                Log.d(getTag(), "MppGetTokenRequestorsListener onSuccess()" + ": tokenRequestors= " + Arrays.toString(items.toArray()));
                promise.resolve(PayConverters.requestorListToArray(items));
            }
        };
    }

    static MppGetTokenizationReceiptListener createTokenizationReceiptListener(final Promise promise)
    {
        return new MppGetTokenizationReceiptListener()
        {
            @Override
            public void onFailure(MppError error)
            {
                Log.d(getTag(), "MppGetTokenizationReceiptListener OnFailure():" + error);
                promise.reject(error.getName(), error.getMessage());
            }

            @Override
            public void onSuccess(
                    String tokenizationReceipt,
                    List availablePushMethods)
            {
                Log.d(getTag(), "MppGetTokenizationReceiptListener onSuccess()"
                        + ": receipt= " + tokenizationReceipt);

                // The receipt string and the converted push methods go into one map, so JS reads
                // receipt and availablePushMethods from a single resolved value.
                WritableMap receiptMap = Arguments.createMap();
                receiptMap.putString("receipt", tokenizationReceipt);
                receiptMap.putArray("availablePushMethods", PayConverters.pushMethodsToArray(availablePushMethods));
                promise.resolve(receiptMap);
            }
        };
    }
}
