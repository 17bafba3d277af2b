/*
 * Sends the card tokenization calls to the remote service. Most operations come in pairs. The
 * blocking form calls execute() with no listener, turns an MppError in the returned ResultHolder
 * into an MppException, and otherwise returns the result or null. The Async form gives a listener
 * to the request and calls executeAsync(). Card-based calls first pick an endpoint from the
 * payment network and the card data type, then build a body for the same type, so the select and
 * create helpers of one operation must branch alike. Every request built here receives the one
 * static Gson.
 */
package com.sybetra.mpp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

class CardTokenizationClient {
    /**
     * A single Gson, created when the class loads and passed to every request built below instead
     * of being created per call.
     */
    private static final Gson gson = new Gson();

    /**
     * Looks up requestors for several account ranges at once. The result goes to the listener, not
     * to the caller.
     */
    static void fetchTokenRequestorsAsync(List<String> accountRanges, MppGetTokenRequestorsListener listener) {
        new TokenRequestorsRequest(accountRanges, gson, listener).executeAsync();
    }

    /**
     * Takes a card list rather than account ranges, with a different request class and result
     * type, so the two are not interchangeable.
     */
    static void fetchCardRequestorsAsync(List<Card> cards, MppGetTokenRequestorsListener listener) {
        new GetCardTokenRequestorsRequest(cards, gson, listener).executeAsync();
    }

    /**
     * Blocking get-tokens call. For example, GOOGLE_PAY with an ENCRYPTED_PAN card sends
     * EncryptedWalletCredentials to GOOGLE_PAY_GET_TOKENS_ENCRYPTED. A network other than
     * GOOGLE_PAY or SAMSUNG_PAY, or a type other than SECRET or ENCRYPTED_PAN, fails with
     * INCORRECT_INPUT_DATA before anything is sent.
     */
    static MppGetTokensResponseData getTokens(PaymentNetwork paymentNetwork, MppCardDataParameters cardDataParameters,
                                              String walletId, String deviceId, Context context) throws MppException {
        // The endpoint is checked before the body is built, so a bad network or type is reported
        // as a null command without looking up the payment app instance id. cardDataParameters
        // must not be null when the network is GOOGLE_PAY or SAMSUNG_PAY, because its type is read
        // in those cases.
        final RequestCommand endpoint = selectTokensCommand(paymentNetwork, cardDataParameters);

        if (endpoint == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final RequestData data = createTokensData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // The listener is null here, so the result comes back only through the ResultHolder that
        // execute() returns.
        final GetTokensRequest getTokensRequest = new GetTokensRequest(endpoint, data, gson, null);

        final ResultHolder<MppGetTokensResponseData, MppError> holder = getTokensRequest.execute();

        // An error in the second slot takes precedence over any data and is rethrown with the same
        // message and code.
        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst();
        }

        // Reached when the request neither failed nor produced data, so callers must handle a null
        // response.
        return null;
    }

    /**
     * Blocking lookup of token requestors for a list of account ranges. An error becomes an
     * MppException, and a missing result gives null rather than an empty list.
     */
    static List<MppTokenRequestor> fetchTokenRequestors(List<String> accountRanges) throws MppException {
        final TokenRequestorsRequest request = new TokenRequestorsRequest(accountRanges, gson, null);

        final ResultHolder<TokenRequestorsData, MppError> holder = request.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst().getTokenRequestors();
        }

        return null;
    }

    /**
     * Blocking lookup for card id and secret pairs. The error and null handling match
     * fetchTokenRequestors, but the response type is TokenRequestorList.
     */
    static List<MppTokenRequestor> fetchCardRequestors(List<Card> cards) throws MppException {
        final GetCardTokenRequestorsRequest request = new GetCardTokenRequestorsRequest(cards, gson, null);

        final ResultHolder<TokenRequestorList, MppError> holder = request.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst().getTokenRequestors();
        }

        return null;
    }

    /**
     * Only SECRET goes to the card lookup, wrapped as a one-element list. Every other type,
     * ENCRYPTED_PAN or not, is sent as encrypted card data. parameters must not be null.
     */
    static void fetchRequestorsForCardAsync(MppCardDataParameters parameters, MppGetTokenRequestorsListener listener) {
        if (MppCardDataParameters.CardDataType.SECRET == parameters.getType()) {
            final Card card = new Card(parameters.getCardId(), parameters.getCardSecret());
            fetchCardRequestorsAsync(Collections.singletonList(card), listener);
        } else {
            fetchEncryptedRequestorsAsync(
                    parameters.getEncryptedCardData(),
                    parameters.getPublicKeyFingerprint(),
                    parameters.getEncryptedKey(),
                    parameters.getInitialVector(),
                    listener
            );
        }
    }

    /**
     * Blocking lookup from encrypted card data. The four encrypted fields go to
     * GetTokenRequestorsRequest unchanged, with no checks in this method.
     */
    static List<MppTokenRequestor> fetchEncryptedRequestors(
            String encryptedCardData,
            String publicKeyFingerprint,
            String encryptedKey,
            String initialVector) throws MppException {
        final GetTokenRequestorsRequest request = new GetTokenRequestorsRequest(
                encryptedCardData,
                publicKeyFingerprint,
                encryptedKey,
                initialVector,
                gson,
                null
        );

        final ResultHolder<TokenRequestorsResponse, MppError> holder = request.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst().getTokenRequestors();
        }

        return null;
    }

    /**
     * Maps a network and card data type to a get-tokens endpoint and returns null for any other
     * pair. For example, SAMSUNG_PAY with SECRET gives SAMSUNG_PAY_GET_TOKENS_SECRET, while any
     * other network gives null without reading the type.
     */
    private static RequestCommand selectTokensCommand(PaymentNetwork paymentNetwork, MppCardDataParameters cardDataParameters) {

        RequestCommand endpoint = null;

        // Reference comparison is enough for enum constants, and a null network falls through to
        // the null result.
        if (paymentNetwork == PaymentNetwork.GOOGLE_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_GET_TOKENS_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_GET_TOKENS_ENCRYPTED;
            }
        } else if (paymentNetwork == PaymentNetwork.SAMSUNG_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_GET_TOKENS_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_GET_TOKENS_ENCRYPTED;
            }
        }

        return endpoint;
    }

    /**
     * Receipt endpoints depend only on the card data type and take no network. A type other than
     * SECRET or ENCRYPTED_PAN gives null.
     */
    private static RequestCommand selectReceiptCommand(MppCardDataParameters cardDataParameters) {

        RequestCommand endpoint = null;

        if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
            endpoint = ApiEndpoints.GET_TOKENIZATION_RECEIPT_SECRET;
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
            endpoint = ApiEndpoints.GET_TOKENIZATION_RECEIPT_ENCRYPTED;
        }

        return endpoint;
    }

    /**
     * Blocking form of fetchRequestorsForCardAsync, with the same split between SECRET and every
     * other type. Errors arrive as an MppException and a missing result as null.
     */
    static List<MppTokenRequestor> fetchRequestorsForCard(MppCardDataParameters parameters) throws MppException {
        if (MppCardDataParameters.CardDataType.SECRET == parameters.getType()) {
            final Card card = new Card(parameters.getCardId(), parameters.getCardSecret());
            return fetchCardRequestors(Collections.singletonList(card));
        } else {
            return fetchEncryptedRequestors(
                    parameters.getEncryptedCardData(),
                    parameters.getPublicKeyFingerprint(),
                    parameters.getEncryptedKey(),
                    parameters.getInitialVector()
            );
        }
    }

    /**
     * The body must match the endpoint from selectReceiptCommand. SECRET builds TokenRequestCredentials,
     * which carries the intent. ENCRYPTED_PAN builds PanPayloadRequest, which has no intent. Any
     * other type returns null.
     */
    private static RequestData createReceiptData(String tokenRequestorId, MppCardDataParameters cardDataParameters, MppIntent intent, Context context) {
        // Stays null when the type matches neither branch, and both callers turn that null into
        // INCORRECT_INPUT_DATA.
        RequestData data = null;

        // Both branches send the same payment app instance id, so it is looked up once before the
        // branch.
        final String paymentAppInstanceId = MppProvider.getPaymentAppInstanceId(context);

        if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
            data = new TokenRequestCredentials(
                    cardDataParameters.getCardId(),
                    cardDataParameters.getCardSecret(),
                    tokenRequestorId,
                    paymentAppInstanceId,
                    intent
            );
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
            data = new PanPayloadRequest(
                    cardDataParameters.getEncryptedCardData(),
                    cardDataParameters.getPublicKeyFingerprint(),
                    cardDataParameters.getEncryptedKey(),
                    cardDataParameters.getInitialVector(),
                    tokenRequestorId,
                    paymentAppInstanceId
            );
        }

        return data;
    }

    /**
     * Body for the get-tokens endpoints. SECRET builds WalletCredentials, ENCRYPTED_PAN builds
     * EncryptedWalletCredentials, and any other type returns null.
     */
    private static RequestData createTokensData(MppCardDataParameters cardDataParameters,
                                                String walletId,
                                                String deviceId,
                                                Context context) {
        RequestData data = null;

        // Looked up once for whichever body is built; both bodies also carry the wallet id and the
        // device id.
        final String paymentAppInstanceId = MppProvider.getPaymentAppInstanceId(context);

        if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
            data = new WalletCredentials(
                    cardDataParameters.getCardId(),
                    cardDataParameters.getCardSecret(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
            data = new EncryptedWalletCredentials(
                    cardDataParameters.getEncryptedCardData(),
                    cardDataParameters.getPublicKeyFingerprint(),
                    cardDataParameters.getEncryptedKey(),
                    cardDataParameters.getInitialVector(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        }

        return data;
    }

    /**
     * Async form of fetchEncryptedRequestors. The listener is attached to the request and this
     * method returns without a value.
     */
    static void fetchEncryptedRequestorsAsync(String encryptedCardData,
                                              String publicKeyFingerprint,
                                              String encryptedKey,
                                              String initialVector,
                                              MppGetTokenRequestorsListener listener) {
        new GetTokenRequestorsRequest(
                encryptedCardData,
                publicKeyFingerprint,
                encryptedKey,
                initialVector,
                gson,
                listener
        ).executeAsync();
    }

    /**
     * Async receipt request. Input failures are reported through ErrorNotifier. A null
     * cardDataParameters is caught first because both helpers read its type.
     */
    static void requestTokenizationReceiptAsync(String tokenRequestorId,
                                                MppCardDataParameters cardDataParameters,
                                                MppIntent intent,
                                                Context context,
                                                MppGetTokenizationReceiptListener listener) {
        if (cardDataParameters == null) {
            ErrorNotifier.notifyErrorCode(listener, MppErrorCode.INCORRECT_INPUT_DATA);
            return;
        }

        final RequestCommand endpoint = selectReceiptCommand(cardDataParameters);
        // Both helpers run before either result is checked, so the payment app instance id is
        // looked up even when the endpoint turns out null. A null endpoint is reported ahead of a
        // null body.
        final RequestData data = createReceiptData(tokenRequestorId, cardDataParameters, intent, context);

        if (endpoint == null) {
            ErrorNotifier.notifyErrorCode(listener, MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null.");
        } else if (data == null) {
            ErrorNotifier.notifyErrorCode(listener, MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null.");
        } else {
            final GetTokenizationReceiptRequest getTokenizationReceiptRequest = new GetTokenizationReceiptRequest(endpoint, data, gson, listener);

            getTokenizationReceiptRequest.executeAsync();
        }
    }

    /**
     * Blocking OEM tokenization call with the same shape as getTokens. It picks the OEM endpoint
     * from the network and type, builds an AppInstanceRequest or PanRequest body, and rethrows the
     * error slot as an MppException.
     */
    static MppGetOemTokenizationDataResponseData getOemTokenizationData(PaymentNetwork paymentNetwork,
                                                                        MppCardDataParameters cardDataParameters,
                                                                        String walletId,
                                                                        String deviceId,
                                                                        Context context) throws MppException {

        final RequestCommand endpoint = selectOemCommand(paymentNetwork, cardDataParameters);

        if (endpoint == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final RequestData data = createOemData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final GetOemTokenizationDataRequest getOemTokenizationDataRequest = new GetOemTokenizationDataRequest(endpoint, data, gson, null);

        final ResultHolder<MppGetOemTokenizationDataResponseData, MppError> holder = getOemTokenizationDataRequest.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst();
        }

        return null;

    }

    /**
     * Blocking receipt call. A null cardDataParameters is rejected before either helper runs, then
     * the endpoint and body are checked in the same order as in the async form.
     */
    static MppGetTokenizationReceiptResponseData getTokenizationReceipt(String tokenRequestorId,
                                                                        MppCardDataParameters cardDataParameters,
                                                                        MppIntent intent,
                                                                        Context context) throws MppException {
        if (cardDataParameters == null) {
            throw new MppException("Card data object is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final RequestCommand endpoint = selectReceiptCommand(cardDataParameters);
        final RequestData data = createReceiptData(tokenRequestorId, cardDataParameters, intent, context);

        if (endpoint == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        } else if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        } else {
            final GetTokenizationReceiptRequest request = new GetTokenizationReceiptRequest(endpoint, data, gson, null);

            final ResultHolder<MppGetTokenizationReceiptResponseData, MppError> holder = request.execute();

            if (holder.hasSecond()) {
                throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
            }

            // Returned as is, so a request that produced neither an error nor data gives null.
            return holder.getFirst();
        }
    }

    /**
     * Same network and type rules as selectTokensCommand, mapped to the OEM tokenization
     * endpoints.
     */
    private static RequestCommand selectOemCommand(PaymentNetwork paymentNetwork, MppCardDataParameters cardDataParameters) {

        RequestCommand endpoint = null;

        if (paymentNetwork == PaymentNetwork.GOOGLE_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_OEM_TOKENIZATION_DATA_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED;
            }
        } else if (paymentNetwork == PaymentNetwork.SAMSUNG_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_OEM_TOKENIZATION_DATA_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED;
            }
        }

        return endpoint;
    }

    /**
     * Async get-tokens call. A bad network or type calls listener.onFailure directly on the
     * calling thread before any request exists, so listener must not be null.
     */
    static void getTokensAsync(PaymentNetwork paymentNetwork,
                               MppCardDataParameters cardDataParameters,
                               String walletId,
                               String deviceId,
                               Context context,
                               MppGetTokensListener listener) {
        final RequestCommand endpoint = selectTokensCommand(paymentNetwork, cardDataParameters);

        if (endpoint == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null."));
            return;
        }

        final RequestData data = createTokensData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null."));
            return;
        }

        // The listener is handed to the request here, and nothing is returned to the caller.
        new GetTokensRequest(endpoint, data, gson, listener).executeAsync();
    }

    /**
     * Builds the OEM tokenization body: AppInstanceRequest for SECRET, PanRequest for
     * ENCRYPTED_PAN, and null for any other type. Besides the card data, both bodies carry the
     * wallet id, the device id and the payment app instance id.
     */
    private static RequestData createOemData(MppCardDataParameters cardDataParameters,
                                             String walletId,
                                             String deviceId,
                                             Context context) {
        RequestData data = null;
        final String paymentAppInstanceId = MppProvider.getPaymentAppInstanceId(context);

        if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
            data = new AppInstanceRequest(
                    cardDataParameters.getCardId(),
                    cardDataParameters.getCardSecret(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
            data = new PanRequest(
                    cardDataParameters.getEncryptedCardData(),
                    cardDataParameters.getPublicKeyFingerprint(),
                    cardDataParameters.getEncryptedKey(),
                    cardDataParameters.getInitialVector(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        }

        return data;
    }

    /**
     * Async OEM call. Input failures go straight to listener.onFailure. After that,
     * GetOemTokenizationDataRequest calls either onSuccess with five fields from the response or
     * onFailure.
     */
    static void getOemTokenizationDataAsync(PaymentNetwork paymentNetwork,
                                            MppCardDataParameters cardDataParameters,
                                            String walletId,
                                            String deviceId,
                                            Context context,
                                            MppGetOemTokenizationDataListener listener) {
        final RequestCommand endpoint = selectOemCommand(paymentNetwork, cardDataParameters);

        if (endpoint == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null."));
            return;
        }

        final RequestData data = createOemData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null."));
            return;
        }

        new GetOemTokenizationDataRequest(endpoint, data, gson, listener).executeAsync();
    }

    /**
     * Async activation code request, checked in the same order as getTokensAsync: endpoint first,
     * then body. listener must be non-null, because both failure paths call it directly.
     */
    static void requestActivationCodeAsync(PaymentNetwork paymentNetwork,
                                           MppCardDataParameters cardDataParameters,
                                           String walletId,
                                           String deviceId,
                                           Context context,
                                           final MppActivationCodeListener listener) {
        final RequestCommand endpoint = selectActivationCommand(paymentNetwork, cardDataParameters);
        if (endpoint == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null."));
            return;
        }

        final RequestData data = createActivationData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null."));
            return;
        }

        new ActivationCodeRequest(endpoint, data, gson, listener).executeAsync();
    }

    /**
     * Blocking activation code request. It returns only the code string from ActivationCodeData,
     * or null when the request produced no data.
     */
    static String requestActivationCode(PaymentNetwork paymentNetwork,
                                        MppCardDataParameters cardDataParameters,
                                        String walletId,
                                        String deviceId,
                                        Context context) throws MppException {
        final RequestCommand endpoint = selectActivationCommand(paymentNetwork, cardDataParameters);

        if (endpoint == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final RequestData data = createActivationData(cardDataParameters, walletId, deviceId, context);

        if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final ActivationCodeRequest activationCodeRequest = new ActivationCodeRequest(endpoint, data, gson, null);

        final ResultHolder<ActivationCodeData, MppError> holder = activationCodeRequest.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            // Only the code string is returned; the ActivationCodeData wrapper is dropped.
            return holder.getFirst().getActivationCode();
        }

        return null;
    }

    /**
     * Same network and type rules as selectTokensCommand, mapped to the activation code
     * endpoints.
     */
    private static RequestCommand selectActivationCommand(PaymentNetwork paymentNetwork, MppCardDataParameters cardDataParameters) {
        RequestCommand endpoint = null;
        if (paymentNetwork == PaymentNetwork.GOOGLE_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_ACTIVATION_CODE_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.GOOGLE_PAY_ACTIVATION_CODE_ENCRYPTED;
            }
        } else if (paymentNetwork == PaymentNetwork.SAMSUNG_PAY) {
            if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_ACTIVATION_CODE_SECRET;
            } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
                endpoint = ApiEndpoints.SAMSUNG_PAY_ACTIVATION_CODE_ENCRYPTED;
            }
        }

        return endpoint;
    }

    /**
     * Activation body: SecretCardRequestData for SECRET, EncryptedCardRequestData for
     * ENCRYPTED_PAN, and null for any other type. Both of their validate methods reject a payment
     * app instance id longer than 48 characters, so an id of 49 characters fails as too long.
     */
    private static RequestData createActivationData(MppCardDataParameters cardDataParameters,
                                                    String walletId,
                                                    String deviceId,
                                                    Context context) {
        RequestData data = null;
        final String paymentAppInstanceId = MppProvider.getPaymentAppInstanceId(context);

        if (MppCardDataParameters.CardDataType.SECRET.equals(cardDataParameters.getType())) {
            data = new SecretCardRequestData(
                    cardDataParameters.getCardId(),
                    cardDataParameters.getCardSecret(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        } else if (MppCardDataParameters.CardDataType.ENCRYPTED_PAN.equals(cardDataParameters.getType())) {
            data = new EncryptedCardRequestData(
                    cardDataParameters.getEncryptedCardData(),
                    cardDataParameters.getPublicKeyFingerprint(),
                    cardDataParameters.getEncryptedKey(),
                    cardDataParameters.getInitialVector(),
                    walletId,
                    deviceId,
                    paymentAppInstanceId
            );
        }

        return data;
    }

    /**
     * Activation names the token (payment network, wallet and token unique reference), not the
     * card, so there is no SECRET or ENCRYPTED_PAN variant.
     */
    static void activateAsync(String paymentNetwork,
                              String wallet,
                              String unused,
                              String tokenUniqueReference,
                              MppActivateListener listener) {
        // paymentNetwork here is a String, not the PaymentNetwork enum, and is passed to the
        // request unchanged along with the other three values.
        new ActivateRequest(paymentNetwork, wallet, unused, tokenUniqueReference, gson, listener).executeAsync();
    }

    /**
     * Blocking activation that returns nothing on success. Unlike the other blocking calls, a
     * missing result is an error, and a StatusResponse that reports failure is thrown with its own
     * message under REMOTE_DATA_ERROR.
     */
    static void activate(String paymentNetwork,
                         String wallet,
                         String unused,
                         String tokenUniqueReference) throws MppException {
        final ActivateRequest request = new ActivateRequest(paymentNetwork, wallet, unused, tokenUniqueReference, gson, null);

        final ResultHolder<StatusResponse, MppError> holder = request.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        StatusResponse statusResponse = holder.getFirst();

        if (statusResponse == null) {
            // A null StatusResponse gets its own message, so an empty reply can be told apart from
            // a failure the server reported.
            throw new MppException("Empty response from server.", MppErrorCode.REMOTE_DATA_ERROR);
        }

        if (!statusResponse.isSuccess()) {
            throw new MppException(statusResponse.getMessage(), MppErrorCode.REMOTE_DATA_ERROR);
        }
    }

    /**
     * A null or empty asset id is reported to the listener through ErrorNotifier, and no request
     * is made.
     */
    static void getAssetAsync(String assetId, MppGetAssetListener listener) {
        if (TextUtils.isEmpty(assetId)) {
            ErrorNotifier.notifyFailure(listener, new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Asset Id is empty."));
        } else {
            new GetAssetRequest(assetId, gson, listener).executeAsync();
        }
    }

    /**
     * Blocking asset fetch. TextUtils.isEmpty treats null and "" alike, so both throw
     * INCORRECT_INPUT_DATA. Otherwise it returns the media contents array, or null when there was
     * no result.
     */
    static MppMediaContent[] getAssetContents(String assetId) throws MppException {
        if (TextUtils.isEmpty(assetId)) {
            throw new MppException("Asset Id is empty.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final GetAssetRequest request = new GetAssetRequest(assetId, gson, null);

        final ResultHolder<MediaContentsResponse, MppError> holder = request.execute();

        if (holder.hasSecond()) {
            throw new MppException(holder.getSecond().getMessage(), holder.getSecond().getCode());
        }

        if (holder.getFirst() != null) {
            return holder.getFirst().getMediaContents();
        }

        return null;
    }

}
