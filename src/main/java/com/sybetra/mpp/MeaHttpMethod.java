/*
 * Lists the two HTTP request methods this enum offers, GET and POST.
 */
package com.sybetra.mpp;

enum MeaHttpMethod {
    GET,
    POST
}
