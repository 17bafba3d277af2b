/*
 * Translates between the provisioning library's card, token and requestor types and React Native
 * bridge values. Outgoing converters build WritableMap and WritableArray objects under fixed key
 * names that the JavaScript side reads. Incoming converters parse ReadableMap, ReadableArray or
 * plain strings into library enums and parameter objects. The larger converters call shared
 * helpers such as paymentNetworkName, listToArray and issuerTokenToMap, so null networks and null
 * lists are handled in one place. Every method is static and the class keeps no state.
 */
package com.dalvonex;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.sybetra.mpp.GooglePayTokenInfo;
import com.sybetra.mpp.GooglePayTokenState;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppAvailablePushMethod;
import com.sybetra.mpp.MppBillingAddress;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppMediaContent;
import com.sybetra.mpp.MppPaymentNetwork;
import com.sybetra.mpp.MppTokenRequestor;
import com.sybetra.mpp.SamsungPayTokenInfo;
import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.ArrayList;
import java.util.List;

class PayConverters {

    /**
     * Enum valueOf matches names exactly and is case-sensitive. An unmatched name throws
     * IllegalArgumentException and null throws NullPointerException. Both are caught here, so an
     * unknown name or null gives CARD_NETWORK_NOT_FOUND instead of an error.
     */
    static MppPaymentNetwork parsePaymentNetwork(String name) {
        try {
            return MppPaymentNetwork.valueOf(name);
        } catch (Exception e) {
            return MppPaymentNetwork.CARD_NETWORK_NOT_FOUND;
        }
    }

    /**
     * Writes the same four keys that toGooglePayTokenInfo reads, so JavaScript can pass a map from
     * here back and have it parsed again. The state is stored as its enum name, and a null network
     * becomes CARD_NETWORK_NOT_FOUND.
     */
    static WritableMap googlePayTokenToMap(GooglePayTokenInfo token) {
        WritableMap result = Arguments.createMap();
        result.putString("tokenId", token.getTokenId());
        result.putString("tokenState", token.getTokenState().name());
        result.putString("paymentNetwork", paymentNetworkName(token.getPaymentNetwork()));
        result.putBoolean("isSelectedAsDefault", token.isSelectedAsDefault());
        return result;
    }

    public static WritableMap billingAddressToMap(MppBillingAddress billingAddress) {
        WritableMap result = Arguments.createMap();
        result.putString("line1", billingAddress.getLine1());
        result.putString("line2", billingAddress.getLine2());
        result.putString("city", billingAddress.getCity());
        result.putString("countrySubdivision", billingAddress.getCountrySubdivision());
        result.putString("postalCode", billingAddress.getPostalCode());
        result.putString("country", billingAddress.getCountry());
        return result;
    }

    /**
     * Emits one map per item, in array order, with the type written as its enum name. An empty
     * array gives an empty WritableArray.
     */
    static WritableArray mediaContentToArray(MppMediaContent[] mediaContentItems) {
        WritableArray result = Arguments.createArray();
        for(MppMediaContent item: mediaContentItems) {
            WritableMap content = Arguments.createMap();
            content.putString("type", item.getType().name());
            content.putString("data", item.getData());
            content.putInt("width", item.getWidth());
            content.putInt("height", item.getHeight());
            result.pushMap(content);
        }
        return result;
    }

    /**
     * Ensures JavaScript always gets a network name: null maps to CARD_NETWORK_NOT_FOUND, so the
     * result is never null.
     */
    static String paymentNetworkName(MppPaymentNetwork network) {
        if(network == null) network = MppPaymentNetwork.CARD_NETWORK_NOT_FOUND;
        return network.name();
    }

    /**
     * Stores each element's toString text. Unlike listToArray it has no null branch, so the array
     * passed in must be non-null.
     */
    private static WritableArray objectsToArray(Object[] array) {
        WritableArray result = Arguments.createArray();
        for (Object o: array) {
            result.pushString(o.toString());
        }
        return result;
    }

    /**
     * Uses the key cardNetwork, where the token maps use paymentNetwork, so readers of this shape
     * must look for a different key.
     */
    static WritableMap tokenSummaryToMap(String tokenId, String cardLastFour, MppPaymentNetwork network) {
        WritableMap result = Arguments.createMap();
        result.putString("tokenId", tokenId);
        result.putString("cardLastFourDigits", cardLastFour);
        result.putString("cardNetwork", paymentNetworkName(network));
        return result;
    }

    /**
     * Each push method becomes a map of its type name and its URI, in list order.
     */
    static WritableArray pushMethodsToArray(List<MppAvailablePushMethod> methods) {
        WritableArray result = Arguments.createArray();
        for (MppAvailablePushMethod method: methods) {
            WritableMap map = Arguments.createMap();
            map.putString("type", method.getType().name());
            map.putString("uri", method.getUri());
            result.pushMap(map);
        }
        return result;
    }

    /**
     * Copies only string, number and boolean entries. Keys of any other type, such as null, nested
     * maps or arrays, are dropped because the switch has no case or default for them. Every number
     * is stored as a double, so a JavaScript 5 must be read back with getDouble, which returns
     * 5.0.
     */
    static Bundle toBundle(ReadableMap map) {
        Bundle bundle = new Bundle();
        com.facebook.react.bridge.ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            switch (map.getType(key)) {
                case String:
                    bundle.putString(key, map.getString(key));
                    break;
                case Number:
                    bundle.putDouble(key, map.getDouble(key));
                    break;
                case Boolean:
                    bundle.putBoolean(key, map.getBoolean(key));
                    break;
            }
        }
        return bundle;
    }

    /**
     * Maps "declined" and "failure" exactly, while "canceled" and any other string fall through to
     * CANCELED. A null value throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    static MeaPushProvisioning.GooglePay.ActivationResult parseGooglePayResult(String value) {
        switch (value) {
            case "declined": return MeaPushProvisioning.GooglePay.ActivationResult.DECLINED;
            case "failure": return MeaPushProvisioning.GooglePay.ActivationResult.FAILURE;
            case "canceled":
            default: return MeaPushProvisioning.GooglePay.ActivationResult.CANCELED;
        }
    }

    /**
     * Inverse of googlePayTokenToMap. An unknown network is tolerated through parsePaymentNetwork,
     * but tokenState must exactly name a GooglePayTokenState constant or valueOf throws.
     */
    static GooglePayTokenInfo toGooglePayTokenInfo(ReadableMap map) {
        return new GooglePayTokenInfo(map.getString("tokenId"), GooglePayTokenState.valueOf(map.getString("tokenState")), parsePaymentNetwork(map.getString("paymentNetwork")), map.getBoolean("isSelectedAsDefault"));
    }

    /**
     * The type string picks the variant, and a result is returned only when every field that
     * variant needs is non-null: SECRET needs cardId and cardSecret, and ENCRYPTED_PAN needs four
     * fields. Any other type, including null, or any null field returns null. For example, type
     * SECRET with a null cardSecret yields null, so callers must check for it.
     */
    static MppCardDataParameters toCardDataParameters(ReadableMap map) {
        String type = map.getString("type");
        if (MppCardDataParameters.CardDataType.SECRET.name().equals(type)) {
            String cardId = map.getString("cardId");
            String cardSecret = map.getString("cardSecret");
            if (cardId != null && cardSecret != null) {
                return MppCardDataParameters.withCardSecret(cardId, cardSecret);
            }
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.name().equals(type)) {
            String encryptedCardData = map.getString("encryptedCardData");
            String publicKeyFingerprint = map.getString("publicKeyFingerprint");
            String encryptedKey = map.getString("encryptedKey");
            String initialVector = map.getString("initialVector");

            if(encryptedCardData != null && publicKeyFingerprint != null && encryptedKey != null && initialVector != null) {
                return MppCardDataParameters.withEncryptedPan(encryptedCardData, publicKeyFingerprint, encryptedKey, initialVector);
            }
        }
        return null;
    }

    /**
     * Same scheme as parseGooglePayResult with an extra appNotReady case. canceled and
     * unrecognized strings give CANCELED, and null throws.
     */
    static MeaPushProvisioning.SamsungPay.ActivationResult parseSamsungPayResult(String value) {
        switch (value) {
            case "appNotReady": return MeaPushProvisioning.SamsungPay.ActivationResult.APP_NOT_READY;
            case "failure": return MeaPushProvisioning.SamsungPay.ActivationResult.FAILURE;
            case "declined": return MeaPushProvisioning.SamsungPay.ActivationResult.DECLINED;
            case "canceled":
            default: return MeaPushProvisioning.SamsungPay.ActivationResult.CANCELED;
        }
    }

    /**
     * Keeps element order and sizes the list up front to the array's length.
     */
    static List<String> toStringList(ReadableArray value) {
        List<String> list = new ArrayList<>(value.size());
        for (int i = 0; i < value.size(); i++) {
            list.add(value.getString(i));
        }
        return list;
    }

    /**
     * cardId, cardBrand and cardStatus are always written. The four card-info keys appear only
     * when getCardInfo returns a Bundle, so JavaScript must treat them as optional. The output
     * keys differ from the Bundle keys they read: last4Fpan is exposed as last4FPan, and
     * issuerName as cardIssuerName.
     */
    static WritableMap samsungCardToMap(Card card) {
        WritableMap result = Arguments.createMap();
        result.putString("cardId", card.getCardId());
        result.putString("cardBrand", card.getCardBrand().name());
        result.putString("cardStatus", card.getCardStatus());

        Bundle cardInfo = card.getCardInfo();
        if (cardInfo != null) {
            result.putString("last4FPan", cardInfo.getString("last4Fpan"));
            result.putString("last4DPan", cardInfo.getString("last4Dpan"));
            result.putString("cardType", cardInfo.getString("cardType"));
            result.putString("cardIssuerName", cardInfo.getString("issuerName"));
        }
        return result;
    }

    /**
     * Same four-key shape as googlePayTokenToMap.
     */
    static WritableMap samsungTokenToMap(SamsungPayTokenInfo token) {
        WritableMap result = Arguments.createMap();
        result.putString("tokenId", token.getTokenId());
        result.putString("tokenState", token.getTokenState().name());
        result.putString("paymentNetwork", paymentNetworkName(token.getPaymentNetwork()));
        result.putBoolean("isSelectedAsDefault", token.isSelectedAsDefault());
        return result;
    }

    /**
     * A null list gives null rather than an empty array, so callers that put the result into a map
     * pass null along. An empty list gives an empty array, and each element is written as its
     * toString text.
     */
    static WritableArray listToArray(List list) {
        if (list != null) {
            WritableArray result = Arguments.createArray();
            for (Object o: list) {
                result.pushString(o.toString());
            }
            return result;
        }
        return null;
    }

    /**
     * One map per TokenInfo, built by issuerTokenToMap, in list order.
     */
    static WritableArray issuerTokenListToArray(List<TokenInfo> tokens) {
        WritableArray array = Arguments.createArray();
        for (TokenInfo token: tokens) {
            WritableMap map = issuerTokenToMap(token);
            array.pushMap(map);
        }
        return array;
    }

    /**
     * TokenInfo reports the network and the token state as numbers. The library lookups turn them
     * into MppPaymentNetwork and GooglePayTokenState constants, so JavaScript sees enum names
     * instead.
     */
    static WritableMap issuerTokenToMap(TokenInfo token) {
        WritableMap result = Arguments.createMap();
        result.putString("paymentNetwork", MppPaymentNetwork.getPaymentNetwork(token.getNetwork()).name());
        result.putString("tokenState", GooglePayTokenState.getTokenState(token.getTokenState()).name());
        result.putString("dpanLastFour", token.getDpanLastFour());
        result.putString("fpanLastFour", token.getFpanLastFour());
        result.putString("issuerName", token.getIssuerName());
        result.putString("issuerTokenId", token.getIssuerTokenId());
        result.putString("portfolioName", token.getPortfolioName());
        result.putBoolean("isDefaultToken", token.getIsDefaultToken());
        return result;
    }

    /**
     * Array of requestor maps in list order, each built by requestorToMap.
     */
    static WritableArray requestorListToArray(List<MppTokenRequestor> tokenRequestors) {
        WritableArray array = Arguments.createArray();
        for (MppTokenRequestor requestor: tokenRequestors) {
            WritableMap map = requestorToMap(requestor);
            array.pushMap(map);
        }
        return array;
    }

    /**
     * Unlike the other converters, this one writes the requestor type with toString rather than
     * name. enabledAccountRanges may be null by way of listToArray, while supportedPushMethods
     * goes through objectsToArray and so must be non-null.
     */
    private static WritableMap requestorToMap(MppTokenRequestor requestor) {
        WritableMap requestorMap = Arguments.createMap();
        requestorMap.putString("tokenRequestorId", requestor.getTokenRequestorId());
        requestorMap.putString("name", requestor.getName());
        requestorMap.putString("consumerFacingEntityName", requestor.getConsumerFacingEntityName());
        requestorMap.putString("imageAssetId", requestor.getImageAssetId());
        requestorMap.putString("tokenRequestorType", requestor.getTokenRequestorType().toString());
        requestorMap.putString("walletId", requestor.getWalletId());
        requestorMap.putArray("enabledAccountRanges", listToArray(requestor.getEnabledAccountRanges()));
        requestorMap.putArray("supportedPushMethods", objectsToArray(requestor.getSupportedPushMethods()));
        requestorMap.putBoolean("supportsMultiplePushedCards", requestor.getSupportsMultiplePushedCards());
        return requestorMap;
    }
}
