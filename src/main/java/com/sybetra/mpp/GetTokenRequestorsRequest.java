package com.sybetra.mpp;

class GetTokenRequestorsRequest extends BaseTokenManageRequest<TokenRequestorsResponse>
{
    private MppGetTokenRequestorsListener listener;
    private com.google.gson.Gson gson;

    GetTokenRequestorsRequest(
            String accountIdentifier,
            String accountSequenceNumber,
            String securePin,
            String encryptedPinBlock,
            com.google.gson.Gson keyStoreGson,
            MppGetTokenRequestorsListener listener)
    {
        super(new EncryptedPanRequest(accountIdentifier, accountSequenceNumber, securePin, encryptedPinBlock), keyStoreGson);

        this.gson = keyStoreGson;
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

    /**
     * An error takes precedence over a value. A null result is reported as success with a null
     * list. A result with neither an error nor a value calls no listener method.
     */
    @Override
    void deliverResult(ResultHolder<TokenRequestorsResponse, MppError> result)
    {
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
