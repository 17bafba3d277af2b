/*
 * Shared base for token-management POST requests. It builds the endpoint URL from the configured
 * environment and turns an HttpResponse into a ResultHolder. Parsing runs from parseResponse to
 * fromJson into RemoteResponse. From there it goes either to MppErrorMapper for a remote error, or
 * to parseData, then the subclass parseBody, then Validatable.validate. Every failure lands in the
 * holder's second slot as an MppError carrying the trace id from the response headers, so
 * subclasses only supply parseBody and getEndpoint.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;

abstract class BaseTokenManageRequest<T> extends MppRequest<T> {
    private static final String logTag = "f1";
    /**
     * Static, so every instance shares the Gson passed to the most recently constructed request.
     */
    private static Gson gson;

    BaseTokenManageRequest(RequestData data, Gson gson) {
        super(data, new RequestHeaderProvider(), new HttpResponseParser(), new MppNetworkErrorMapper(), gson);
        this.gson = gson;
    }

    @Override
    MeaHttpMethod getHttpMethod() {
        return MeaHttpMethod.POST;
    }

    @Override
    String buildUrl() {
        String baseUrl = this.getBaseUrl();
        // A null base URL comes from a config lookup failure in getBaseUrl, and the built-in
        // default is used then.
        if (baseUrl == null) {
            baseUrl = "https://mpp.service.example/mpp/tokenmanage/v1";
        }
        // Example: a base of .../v1 and an endpoint named getTokens give .../v1/getTokens.
        baseUrl = baseUrl + "/" + this.getEndpoint().getName();
        return baseUrl;
    }

    /**
     * Returns only the first value of Mea-Trace-Id, or null when headers, the header or its values
     * are absent; the lookup is an exact-key Map get.
     */
    protected String getTraceId(Map<String, List<String>> headers) {
        if (headers != null) {
            List<String> traceIdValue = headers.get("Mea-Trace-Id");
            if (traceIdValue != null && traceIdValue.size() > 0) {
                return traceIdValue.get(0);
            }
        }
        return null;
    }

    @Override
    ResultHolder parseResponse(HttpResponse httpResponse) {
        if (httpResponse != null) {
            // The trace id is read before parsing so that it can be attached even to parse errors.
            String traceId = this.getTraceId(httpResponse.getHeaders());
            try {
                RemoteResponse remoteResponse = this.fromJson(httpResponse.getBody(), RemoteResponse.class, this.gson);
                remoteResponse.setTraceId(traceId);
                // An error object in the body takes precedence over any data the body also
                // carries.
                if (remoteResponse.hasError()) {
                    MppError sdkError = MppErrorMapper.fromRemoteError(remoteResponse.getError(), traceId);
                    return new ResultHolder().setSecond(sdkError);
                } else {
                    return this.parseData(remoteResponse);
                }
            } catch (com.google.gson.JsonSyntaxException | IOException exception) {
                MppLogger.logException(logTag, exception);
                // The description includes the exception's cause, which may be null.
                return new ResultHolder().setSecond(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Failed to process received remote response. "+exception.getCause(), traceId));
            }
        }
        // A null response yields a null holder, which each subclass deliverResult handles in its
        // own way.
        return null;
    }

    private ResultHolder parseData(RemoteResponse remoteResponse) {
        try {
            Object data = this.parseBody(remoteResponse);
            // Every parseBody result must implement Validatable for this cast to succeed; null
            // from validate means the data is accepted.
            MppError error = ((Validatable)data).validate();
            return error != null ? new ResultHolder().setSecond(error) : new ResultHolder().setFirst(data);
        } catch (com.google.gson.JsonSyntaxException e) {
            MppLogger.logException(logTag, e);
            return new ResultHolder().setSecond(new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Failed to parse received response data. " + e.getMessage(), remoteResponse.getTraceId()));
        }
    }

    String getBaseUrl() {
        try {
            // MppException from config loading is swallowed so that buildUrl falls back to its
            // default.
            return ConfigLoader.getClientConfig().getMppConfig().getEnvironmentConfig().getUrl();
        } catch (MppException e) {
            return null;
        }
    }

    abstract Object parseBody(RemoteResponse remoteResponse);
}
