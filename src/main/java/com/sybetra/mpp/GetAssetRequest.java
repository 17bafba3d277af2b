/*
 * Fetches one asset's media contents with a GET request that has no body. The asset id is carried
 * in the URL, and the response is parsed into MediaContentsResponse with the shared Gson.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

class GetAssetRequest extends BaseTokenManageRequest<MediaContentsResponse> {
    private String assetId;
    private MppGetAssetListener listener;
    private Gson gson;

    GetAssetRequest(String assetId, Gson gson, MppGetAssetListener listener) {
        // The body is null because a GET sends nothing; the asset id is appended to the URL
        // instead.
        super(null, gson);
        this.assetId = assetId;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    void deliverResult(ResultHolder<MediaContentsResponse, MppError> holder) {
        if (listener != null) {
            if (holder != null) {
                if (holder.hasSecond()) {
                    listener.onFailure(holder.getSecond());
                } else if (holder.getFirst() != null) {
                    listener.onSuccess(holder.getFirst().getMediaContents());
                }
            } else {
                listener.onSuccess(null);
            }
        }
    }

    @Override
    MediaContentsResponse parseBody(RemoteResponse response) {
        return super.fromJson(response.getData(), MediaContentsResponse.class, gson);
    }

    @Override
    String buildUrl() {
        // Appends a slash and the id to the base URL, so an asset id of "a1" produces the base URL
        // followed by "/a1".
        return super.buildUrl() + "/" + assetId;
    }

    @Override
    RequestCommand getEndpoint() {
        return ApiEndpoints.GET_ASSET;
    }

    @Override
    MeaHttpMethod getHttpMethod() {
        return MeaHttpMethod.GET;
    }
}
