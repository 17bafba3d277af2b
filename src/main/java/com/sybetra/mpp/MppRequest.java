/*
 * This is the template for one server call. Subclasses supply the HTTP method, the URL, the
 * endpoint and response parsing. The base class owns the shared path: check the optional body,
 * build the request with the headers current at that moment, send it, and pass the raw response to
 * parseResponse. executeAsync only moves that same path onto MppAsyncTask's worker, and
 * deliverResult decides where the holder ends up. So parseResponse and deliverResult are the only
 * places a subclass sees a finished call.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One call to the MPP server. execute validates the body, sends it with the provider's headers
 * and returns the parsed result; executeAsync does the same on a worker thread and hands the
 * result to deliverResult. A body that fails validation is never sent: its error comes back as the
 * holder's second value, as do network failures mapped by the ErrorMapper.
 */
abstract class MppRequest<T> {
    /**
     * This body is optional. When it is null, execute skips validation and sends the request
     * without a body.
     */
    private final RequestData data;
    private final HeaderProvider headerProvider;
    private final HttpResponseHandler responseHandler;
    private final ErrorMapper errorMapper;
    private final Gson gson;

    MppRequest(RequestData data, HeaderProvider headerProvider, HttpResponseHandler responseHandler,
               ErrorMapper errorMapper, Gson gson) {
        this.data = data;
        this.headerProvider = headerProvider;
        this.responseHandler = responseHandler;
        this.errorMapper = errorMapper;
        this.gson = gson;
    }

    abstract MeaHttpMethod getHttpMethod();

    abstract String buildUrl();

    abstract RequestCommand getEndpoint();

    /**
     * This is called only after request.execute returns. Anything it throws is caught by execute
     * and turned into the holder's error.
     */
    abstract ResultHolder<T, MppError> parseResponse(HttpResponse httpResponse);

    abstract void deliverResult(ResultHolder<T, MppError> result);

    <R> R fromJson(byte[] json, Class<R> type, Gson gson) throws IOException {
        return gson.fromJson(new String(json, StandardCharsets.UTF_8), type);
    }

    <R> R fromJson(JsonElement json, Class<R> type, Gson gson) {
        return gson.fromJson(json, type);
    }

    ResultHolder<T, MppError> execute() {
        final ResultHolder<T, MppError> result = new ResultHolder<>();

        if (data != null) {
            final MppError error = data.validate();
            // A validation error stops the call before headers are read or any request is built.
            if (error != null) {
                return result.setSecond(error);
            }
        }

        try {
            // Headers are read fresh on every execution, so a provider whose values change is read
            // at send time.
            final HttpRequest request = new HttpRequest(getHttpMethod(), buildUrl(), responseHandler)
                    .setHeaders(headerProvider.getHeaders());
            if (data != null) {
                request.setBody(data.toJson(gson));
            }
            return parseResponse(request.execute());
        } catch (MppException e) {
            return result.setSecond(e.getMppError());
        } catch (Exception e) {
            return result.setSecond((MppError) errorMapper.toErrorResponse(e));
        }
    }

    void executeAsync() {
        new MppAsyncTask().start(new PreExecuteListener<ResultHolder<T, MppError>>() {
            // There is nothing to prepare on the main thread before the worker runs execute.
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultHolder<T, MppError> getResult() {
                return execute();
            }

            @Override
            public void onResult(ResultHolder<T, MppError> result) {
                deliverResult(result);
            }
        });
    }
}
