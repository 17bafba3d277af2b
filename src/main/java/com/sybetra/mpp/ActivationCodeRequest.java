/*
 * Sends the given data to whichever command the caller chooses and parses the reply into
 * activation code data. Only the activation code itself is reported to the listener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

/**
 * Asks the backend for the activation code of a card in the chosen wallet.
 */
class ActivationCodeRequest extends BaseTokenManageRequest<ActivationCodeData> {

    private RequestCommand command;
    /**
     * May be null; the result is then dropped.
     */
    private MppActivationCodeListener listener;
    private Gson gson;

    ActivationCodeRequest(RequestCommand command, RequestData data, Gson gson, MppActivationCodeListener listener) {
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
     * Same cases as GetOemTokenizationDataRequest: the holder's error, 501 for an empty holder, 507
     * for none.
     */
    @Override
    void deliverResult(ResultHolder<ActivationCodeData, MppError> holder) {
        if (listener == null) {
            return;
        }

        // The holder's error is checked before its data, so a holder that carries both reports
        // failure.
        if (holder != null) {
            if (holder.getSecond() != null) {
                listener.onFailure(holder.getSecond());
            } else if (holder.getFirst() != null) {
                listener.onSuccess(holder.getFirst().getActivationCode());
            } else {
                listener.onFailure(new MppErrorImpl(MppErrorCode.INTERNAL_ERROR));
            }
        } else {
            listener.onFailure(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR));
        }
    }

    @Override
    ActivationCodeData parseBody(RemoteResponse response) {
        // Parses the response data with the Gson kept from construction.
        return super.fromJson(response.getData(), ActivationCodeData.class, gson);
    }
}
