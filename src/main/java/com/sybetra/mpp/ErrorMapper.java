/*
 * Returns Object, so each implementation picks the error type it hands back.
 */
package com.sybetra.mpp;

/**
 * Turns an exception raised while sending a request into the error object handed to the caller.
 */
interface ErrorMapper {
    Object toErrorResponse(Exception exception);
}
