/*
 * Request for a tokenization receipt. The base class sends and parses it, and parseBody decodes
 * the data element into MppGetTokenizationReceiptResponseData. deliverResult then hands the
 * receipt and the available push methods, or an error, to the listener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

class GetTokenizationReceiptRequest extends BaseTokenManageRequest<MppGetTokenizationReceiptResponseData> {
    private RequestCommand endpoint;
    private Gson gson;
    private MppGetTokenizationReceiptListener listener;

    GetTokenizationReceiptRequest(RequestCommand endpoint, RequestData data, Gson gson,
        MppGetTokenizationReceiptListener listener) {
        super(data, gson);
        this.endpoint = endpoint;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    void deliverResult(ResultHolder<MppGetTokenizationReceiptResponseData, MppError> result) {
        if (listener == null) {
            return;
        }

        // A null holder, returned for a null HTTP response, is reported as success with null
        // values; a holder with neither error nor data produces no callback.
        if (result != null) {
            if (result.hasSecond()) {
                listener.onFailure(result.getSecond());
            } else if (result.getFirst() != null) {
                listener.onSuccess(
                        result.getFirst().getPushAccountReceipt(),
                        result.getFirst().getAvailablePushMethods());
            }
        } else {
            listener.onSuccess(null, null);
        }
    }

    @Override
    MppGetTokenizationReceiptResponseData parseBody(RemoteResponse remoteResponse) {
        return super.fromJson(remoteResponse.getData(), MppGetTokenizationReceiptResponseData.class, gson);
    }

    @Override
    RequestCommand getEndpoint() {
        return endpoint;
    }
}
