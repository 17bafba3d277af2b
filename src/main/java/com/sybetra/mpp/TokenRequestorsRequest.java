/*
 * Request that sends account ranges to the token requestors endpoint, parses the reply into
 * TokenRequestorsData with the given Gson, and reports the outcome to an optional listener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

import java.util.List;

class TokenRequestorsRequest extends BaseTokenManageRequest<TokenRequestorsData>
{
    private Gson gson;
    private MppGetTokenRequestorsListener listener;

    TokenRequestorsRequest(List<String> accountRanges, Gson gson, MppGetTokenRequestorsListener listener)
    {
        super(new AccountRangesData(accountRanges), gson);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    void deliverResult(ResultHolder<TokenRequestorsData, MppError> result)
    {
        if (listener != null)
        {
            if (result != null)
            {
                // An error in the holder wins over parsed data. When neither is set, the listener
                // is not called at all.
                if (result.hasSecond())
                {
                    listener.onFailure(result.getSecond());
                }
                else if (result.getFirst() != null)
                {
                    listener.onSuccess(result.getFirst().getTokenRequestors());
                }
            }
            else
            {
                // A missing holder is reported as success with a null list, not as a failure.
                listener.onSuccess(null);
            }
        }
    }

    @Override
    TokenRequestorsData parseBody(RemoteResponse response)
    {
        return super.fromJson(response.getData(), TokenRequestorsData.class, gson);
    }

    @Override
    RequestCommand getEndpoint()
    {
        return ApiEndpoints.TOKEN_REQUESTORS;
    }
}
