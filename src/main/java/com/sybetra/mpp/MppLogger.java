/*
 * Routes every logging overload into one method that builds a message from an optional error code,
 * a formatted text and an optional throwable. It writes the message at error level under a tag
 * prefixed with "MPP-SDK:". Formatting failures are caught and their text is logged in place of
 * the message, and nothing is written when the built message is empty.
 */
package com.sybetra.mpp;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatConversionException;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

/**
 * Class responsible for logging.
 */
final class MppLogger
{
    private static final String TAG = "c1";

    private MppLogger() {}

    static void log(String tag, Throwable throwable)
    {
        // The empty array picks the Throwable, String, Object... overload and means no format
        // arguments.
        log(tag, throwable, null, new Object[] {});
    }

    static void error(String tag, Throwable throwable) { log(tag, throwable); }

    static void logException(String tag, Throwable throwable) { log(tag, throwable); }

    static void logError(String tag, int code, String message, Object... args) { log(tag, code, message, args); }

    static void log(String tag, String message, Object... args)
    {
        log(tag, null, message, args);
    }


    static void log(String tag, int code, String message, Object... args)
    {
        log(tag, code, null, message, args);
    }

    static void log(String tag, Throwable throwable, String message, Object... args)
    {
        log(tag, null, throwable, message, args);
    }

    static void log(String tag, Integer code, Throwable throwable, String message, Object... args)
    {
        String logMessage = "";

        // Codes that MppErrorCode.isErrorCode rejects are left out of the message.
        if (code != null && MppErrorCode.isErrorCode(code))
        {
            logMessage = "\nCode: " + code + " ";
        }

        if (!TextUtils.isEmpty(message))
        {
            logMessage += format(message, args);
        }

        if (throwable != null)
        {
            if (throwable instanceof MppErrorException)
            {
                MppErrorException exception = (MppErrorException) throwable;

                logMessage += "\nException code: " + exception.getMppError().getCode() +
                    " message: " + exception.getMppError().getMessage();
            }
            else
            {
                // A throwable without a message adds "Exception: null".
                logMessage += "\nException: " + throwable.getMessage();
            }
        }

        if(!TextUtils.isEmpty(logMessage))
        {
            Log.e(formatTag(tag), logMessage);
        }
    }

    private static String formatTag(String tag)
    {
        return "MPP-SDK:" + tag;
    }

    private static String format(String message, Object... args)
    {
        try
        {
            if (message == null)
            {
                return "";
            }

            // Without arguments the message is returned as is, so a literal % needs no escaping.
            return (args == null || args.length == 0)
                    ? message
                    : String.format(message, args);
        }
        catch (UnknownFormatConversionException | IllegalFormatConversionException | MissingFormatArgumentException e)
        {
            // Example: "id %d" with a String argument throws IllegalFormatConversionException, and
            // this error text is logged in place of the message.
            String formatLogMessage = String.format("Failed to format log message exception: %s.", e.getMessage());

            Log.e(TAG, formatLogMessage, e);

            return formatLogMessage;
        }
    }
}
