/*
 * Turns a connected HttpURLConnection into an HttpResponse, letting read errors escape as
 * IOException.
 */
package com.sybetra.mpp;

import java.io.IOException;
import java.net.HttpURLConnection;

interface HttpResponseHandler {
    HttpResponse parseResponse(HttpURLConnection urlConnection) throws IOException;
}
