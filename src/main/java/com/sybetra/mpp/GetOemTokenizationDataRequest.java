/*
 * Runs an OEM tokenization request against the endpoint that the caller chose. It parses the
 * response into MppGetOemTokenizationDataResponseData with the shared Gson. When a listener is
 * set, it turns the holder into exactly one onSuccess or onFailure call.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

class GetOemTokenizationDataRequest extends BaseTokenManageRequest<MppGetOemTokenizationDataResponseData> {

    private RequestCommand command;
    private MppGetOemTokenizationDataListener listener;
    private Gson gson;

    GetOemTokenizationDataRequest(RequestCommand command,
                                  RequestData data,
                                  Gson gson,
                                  MppGetOemTokenizationDataListener listener) {
        super(data, gson);
        this.command = command;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getEndpoint() {
        return command;
    }

    /**
     * With no listener (the blocking path), nothing is delivered here, and the caller reads the
     * holder returned by execute() instead.
     */
    @Override
    void deliverResult(ResultHolder<MppGetOemTokenizationDataResponseData, MppError> holder) {
        if (listener == null) {
            return;
        }

        // A null holder is reported as REMOTE_DATA_ERROR. A holder with neither an error nor data
        // is reported as INTERNAL_ERROR, so the listener always receives one call.
        if (holder != null) {
            if (holder.getSecond() != null) {
                listener.onFailure(holder.getSecond());
            } else if (holder.getFirst() != null) {
                final MppGetOemTokenizationDataResponseData data = holder.getFirst();

                // The response is unpacked into five separate arguments rather than passed whole.
                listener.onSuccess(
                        data.getOpaquePaymentCard(),
                        data.getLastFourDigits(),
                        data.getPaymentNetwork(),
                        data.getBillingAddress(),
                        data.getTokensIdList()
                );
            } else {
                listener.onFailure(new MppErrorImpl(MppErrorCode.INTERNAL_ERROR));
            }
        } else {
            listener.onFailure(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR));
        }

    }

    @Override
    MppGetOemTokenizationDataResponseData parseBody(RemoteResponse response) {
        return super.fromJson(response.getData(), MppGetOemTokenizationDataResponseData.class, gson);
    }
}
