/*
 * Request for the token list of a card; the parsed data is unpacked into payment network, last
 * four digits and token ids for the listener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

class GetTokensRequest extends BaseTokenManageRequest<MppGetTokensResponseData> {
    private RequestCommand endpoint;
    private Gson gson;
    private MppGetTokensListener listener;

    GetTokensRequest(RequestCommand endpoint, RequestData data, Gson gson, MppGetTokensListener listener) {
        super(data, gson);
        this.endpoint = endpoint;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    void deliverResult(ResultHolder<MppGetTokensResponseData, MppError> result) {
        if (listener == null) {
            return;
        }

        // Every non-null listener gets exactly one callback: an error holder gives its error, data
        // gives success, an empty holder gives INTERNAL_ERROR, and a null holder (null HTTP
        // response) gives REMOTE_DATA_ERROR.
        if (result != null) {
            if (result.getSecond() != null) {
                listener.onFailure(result.getSecond());
            } else if (result.getFirst() != null) {
                MppGetTokensResponseData data = result.getFirst();
                listener.onSuccess(data.getPaymentNetwork(), data.getLastFourDigits(),
                    data.getTokensIdList());
            } else {
                listener.onFailure(new MppErrorImpl(MppErrorCode.INTERNAL_ERROR));
            }
        } else {
            listener.onFailure(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR));
        }
    }

    @Override
    MppGetTokensResponseData parseBody(RemoteResponse remoteResponse) {
        // Decodes only the data element of the response, using this request's Gson.
        return super.fromJson(remoteResponse.getData(), MppGetTokensResponseData.class, gson);
    }

    @Override
    RequestCommand getEndpoint() {
        return endpoint;
    }
}
