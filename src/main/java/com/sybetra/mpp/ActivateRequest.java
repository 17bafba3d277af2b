/*
 * Sends the activation call to the ACTIVATE endpoint with a JSON body of network, wallet and token
 * reference. It parses the reply as a status response and hands exactly one outcome to the
 * listener. ActivationData's validate reports the first empty required field or returns null. The
 * Gson given at construction goes both to the base request and to this class, which uses it for
 * parsing.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the backend to activate a token. Every caller passes the payment network name, the wallet
 * ("GOOGLE_PAY" or "SAMSUNG_PAY"), null and the token unique reference, in that order; the null
 * third value is not sent. A status without success fails with 507.
 */
class ActivateRequest extends BaseTokenManageRequest<StatusResponse> {

    /**
     * May be null; deliverResult then returns without telling anyone.
     */
    private MppActivateListener listener;
    private Gson gson;

    ActivateRequest(String paymentNetwork, String wallet, String unused, String tokenUniqueReference, Gson gson,
                    MppActivateListener listener) {
        super(new ActivationData(paymentNetwork, wallet, tokenUniqueReference), gson);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getEndpoint() {
        return ApiEndpoints.ACTIVATE;
    }

    @Override
    void deliverResult(ResultHolder<StatusResponse, MppError> holder) {
        if (listener == null) {
            return;
        }

        // The checks run in order: no holder or an empty one, then the holder's own error, then an
        // unsuccessful status. Only a successful status reaches onSuccess.
        if (holder == null || (holder.getSecond() == null && holder.getFirst() == null)) {
            listener.onFailure(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Empty response from server."));
        } else if (holder.getSecond() != null) {
            listener.onFailure(holder.getSecond());
        } else if (!holder.getFirst().isSuccess()) {
            // The server's own message travels with the REMOTE_DATA_ERROR code.
            listener.onFailure(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, holder.getFirst().getMessage()));
        } else {
            listener.onSuccess();
        }
    }

    @Override
    StatusResponse parseBody(RemoteResponse response) {
        return super.fromJson(response.getData(), StatusResponse.class, gson);
    }

    static class ActivationData extends RequestData {
        /**
         * Gson writes these names as the JSON keys, so renaming a field leaves the sent body
         * unchanged.
         */
        @SerializedName("paymentNetwork")
        private String paymentNetwork;
        @SerializedName("wallet")
        private String wallet;
        @SerializedName("tokenUniqueReference")
        private String tokenUniqueReference;

        ActivationData(String paymentNetwork, String wallet, String tokenUniqueReference) {
            this.paymentNetwork = paymentNetwork;
            this.wallet = wallet;
            this.tokenUniqueReference = tokenUniqueReference;
        }

        @Override
        MppError validate() {
            // The token reference is checked before the network, so when both are empty the token
            // error is returned; the wallet is not checked.
            if (TextUtils.isEmpty(tokenUniqueReference)) {
                return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Token unique reference is empty.");
            }
            if (TextUtils.isEmpty(paymentNetwork)) {
                return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment network is empty.");
            }
            return null;
        }
    }
}
