/*
 * Requests the token requestors for a list of cards. The cards are wrapped in a CardListPayload
 * for the base request, and the response data is parsed from JSON into a TokenRequestorList. The
 * outcome is then reported to the listener.
 */
package com.sybetra.mpp;

import java.util.List;

class GetCardTokenRequestorsRequest extends BaseTokenManageRequest<TokenRequestorList>
{

    private com.google.gson.Gson gson;

    private MppGetTokenRequestorsListener listener;

    GetCardTokenRequestorsRequest(final List<Card> cards,
                                  final com.google.gson.Gson gson,
                                  final MppGetTokenRequestorsListener listener)
    {
        super(new CardListPayload(cards), gson);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    void deliverResult(final ResultHolder<TokenRequestorList, MppError> result)
    {
        if (listener == null)
        {
            return;
        }
        if (result == null)
        {
            listener.onSuccess(null);
            return;
        }

        if (result.hasSecond())
        {
            listener.onFailure(result.getSecond());
            return;
        }

        if (result.getFirst() != null)
        {
            listener.onSuccess(result.getFirst().getTokenRequestors());
        }
    }

    @Override
    TokenRequestorList parseBody(RemoteResponse response)
    {
        return super.fromJson(response.getData(), TokenRequestorList.class, gson);
    }

    @Override
    RequestCommand getEndpoint()
    {
        return ApiEndpoints.GET_TOKEN_REQUESTORS;
    }
}
