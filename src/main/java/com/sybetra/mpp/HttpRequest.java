/*
 * Sends one JSON request over HTTPS with HttpsURLConnection and hands the open connection to an
 * HttpResponseHandler that builds the HttpResponse. Callers set timeout, body and headers through
 * chained setters before calling execute. execute rejects non-https URLs, opens and configures the
 * connection, writes the body, lets the handler read the reply and disconnects in a finally block.
 */
package com.sybetra.mpp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class HttpRequest
{
    private final MeaHttpMethod method;
    private final String url;
    /**
     * Used for both the connect and the read timeout, so each phase may take up to 30,000 ms by
     * default.
     */
    private int timeoutMillis = 30 * 1000;
    private String body;
    private Map headers;
    private HttpResponseHandler responseParser;


    HttpRequest(MeaHttpMethod method, String url, HttpResponseHandler responseParser)
    {
        this.method = method;
        this.url = url;
        this.responseParser = responseParser;
    }

    HttpRequest setTimeoutMillis(int timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    HttpRequest setBody(String body)
    {
        this.body = body;
        return this;
    }

    HttpRequest setHeaders(Map headers)
    {
        this.headers = headers;
        return this;
    }

    private String log(URL url,
                       String method,
                       String body,
                       Map headers,
                       int statusCode,
                       String responseBody,
                       Map responseHeaders)
    {
        return "";
    }

    HttpResponse execute() throws IOException
    {
        HttpsURLConnection urlConnection = null;
        try
        {
            URL url = toUrl();

            // Checked before opening anything, which also makes the HttpsURLConnection cast in
            // openConnection hold.
            if (!url.getProtocol().equalsIgnoreCase("https"))
            {
                throw new IOException("Unsecured connection not allowed.");
            }

            urlConnection = openConnection(url);

            // Method and properties must already be set here, since opening the output stream
            // starts the connection.
            if (body != null)
            {
                urlConnection.getOutputStream().write(body.getBytes());
            }

            urlConnection.connect();

            // The connection is disconnected in finally right after this returns, so the handler
            // must read everything it needs from it now.
            HttpResponse response = responseParser.parseResponse(urlConnection);

            log(url,
                    urlConnection.getRequestMethod(),
                    body,
                    null,
                    response.getStatusCode(),
                    new String(response.getBody(), StandardCharsets.UTF_8.name()),
                    urlConnection.getHeaderFields());

            return response;
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }

    private URL toUrl() throws MalformedURLException
    {
        return new URL(url);
    }

    private HttpsURLConnection openConnection(URL url) throws IOException
    {
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        configureConnection(urlConnection);

        return urlConnection;
    }

    private void configureConnection(HttpURLConnection conn) throws ProtocolException
    {
        if (method == null)
        {
            throw new IllegalArgumentException("Request method is null.");
        }

        conn.setDoInput(true);
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        // method.name() supplies the verb, so the enum constant names must match HTTP method
        // names.
        conn.setRequestMethod(method.name());

        if (method == MeaHttpMethod.POST)
        {
            conn.setDoOutput(true);
        }

        // Set before the caller's headers, so a header of the same name given through setHeaders
        // replaces it.
        conn.setRequestProperty("Content-Type", "application/json");

        if (headers != null)
        {
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entry = it.next();
                // String.valueOf turns a null key or value into the text "null".
                conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
