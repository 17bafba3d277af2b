package com.sybetra.mpp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Builds an HttpResponse from a connection. Status and headers are always kept. On 200 the body
 * comes from the input stream; on 204 and 205 no body is read; on any other code below 400 it comes
 * from the input stream, and on an error code from the error stream.
 */
class HttpResponseParser implements HttpResponseHandler
{
    @Override
    public HttpResponse parseResponse(HttpURLConnection urlConnection) throws IOException
    {
        final int responseCode = urlConnection.getResponseCode();
        final HttpResponse response = new HttpResponse(responseCode, urlConnection.getHeaderFields());

        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            try (InputStream is = urlConnection.getInputStream())
            {
                response.setBody(StreamUtils.readStream(is));
            }

            return response;
        }

        // 204 and 205 carry no body, so no stream is opened and the body stays unset.
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_RESET)
        {
            return response;
        }

        // Other 2xx and 3xx codes carry their body in the input stream; only errors use the error stream.
        try (InputStream es = responseCode < HttpURLConnection.HTTP_BAD_REQUEST
                ? urlConnection.getInputStream() : urlConnection.getErrorStream())
        {
            response.setBody(StreamUtils.readStream(es));
        }

        return response;
    }
}
