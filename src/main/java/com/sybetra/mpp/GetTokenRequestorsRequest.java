/*
 * Fetches token requestors for an encrypted PAN. The base request sends an EncryptedPanRequest to
 * the tokenRequestors endpoint, and parseBody maps the reply body into TokenRequestorsResponse
 * with the same Gson instance. deliverResult then passes the requestor list or the error to the
 * listener.
 */
package com.sybetra.mpp;

class GetTokenRequestorsRequest extends BaseTokenManageRequest<TokenRequestorsResponse>
{
    private MppGetTokenRequestorsListener listener;
    private com.google.gson.Gson gson;

    GetTokenRequestorsRequest(
            String encryptedData,
            String publicKeyFingerprint,
            String encryptedKey,
            String initialVector,
            com.google.gson.Gson gson,
            MppGetTokenRequestorsListener listener)
    {
        super(new EncryptedPanRequest(encryptedData, publicKeyFingerprint, encryptedKey, initialVector), gson);

        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getEndpoint()
    {
        return ApiEndpoints.tokenRequestors;
    }

    @Override
    TokenRequestorsResponse parseBody(RemoteResponse response)
    {
        return super.fromJson(response.getData(), TokenRequestorsResponse.class, gson);
    }

    @Override
    void deliverResult(ResultHolder<TokenRequestorsResponse, MppError> result)
    {
        // Without a listener the result is dropped; a null result reports success with a null
        // list, and a holder with neither an error nor a value calls nothing.
        if (listener != null)
        {
            if (result != null)
            {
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
                listener.onSuccess(null);
            }
        }
    }
}
