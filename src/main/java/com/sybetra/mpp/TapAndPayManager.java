/*
 * Wraps the Google Play services TapAndPay client for a stored Context, getting a fresh client on
 * every call. Query methods attach a completion listener. They pass a successful task's result,
 * cast to the expected type, to ResultCallback.onSuccess, and pass any failure to onError with a
 * status code from extractErrorCode. Methods taking an Activity and a request code start a wallet
 * screen, and the listener methods add or remove a DataChangedListener.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import java.util.List;

class TapAndPayManager
{
    private static final String TAG = "b2";
    /**
     * Held for the object's lifetime and passed to every getClient call.
     */
    private final Context context;

    TapAndPayManager(Context context)
    {
        this.context = context;
    }

    void getDeviceId(final ResultCallback<String> callback)
    {
        // Play services calls a completion listener added without an executor on the main thread,
        // so the callback methods run there.
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).getStableHardwareId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                // A successful task with a null id goes to onError; the task then carries no
                // exception, so the code is null.
                if (task.isSuccessful() && task.getResult() != null)
                {
                    callback.onSuccess((String) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void getTokens(final ResultCallback<List> callback)
    {
        // The raw List holds the TokenInfo objects returned by listTokens.
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).listTokens().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                // Unlike getDeviceId, a successful null result is passed to onSuccess as is, so
                // the callback may receive a null list.
                if (task.isSuccessful())
                {
                    callback.onSuccess((List) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    /**
     * The Boolean result reports whether the card described by request is already tokenized.
     */
    void isTokenized(com.google.android.gms.tapandpay.issuer.IsTokenizedRequest request, final ResultCallback<Boolean> callback)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).isTokenized(request).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                if (task.isSuccessful())
                {
                    // Success passes the task's value as is; only a failed task reaches onError.
                    callback.onSuccess((Boolean) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void viewToken(com.google.android.gms.tapandpay.issuer.ViewTokenRequest request, final ResultCallback<PendingIntent> callback)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).viewToken(request).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                if (task.isSuccessful())
                {
                    // The PendingIntent is handed back unsent; the caller decides when to launch
                    // it.
                    callback.onSuccess((PendingIntent) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    /**
     * The methods that start a wallet screen return nothing and take no callback, so this class
     * reports no outcome for them.
     */
    void pushTokenize(Activity activity, com.google.android.gms.tapandpay.issuer.PushTokenizeRequest request, int requestCode)
    {
        // The outcome comes back to the activity's onActivityResult under requestCode.
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).pushTokenize(activity, request, requestCode);
    }

    void getTokenStatus(int tokenServiceProvider, String issuerTokenId, final ResultCallback<com.google.android.gms.tapandpay.issuer.TokenStatus> callback)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).getTokenStatus(tokenServiceProvider, issuerTokenId).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                // A null value goes to onError, so onSuccess never receives a null TokenStatus.
                if (task.isSuccessful() && task.getResult() != null)
                {
                    callback.onSuccess((com.google.android.gms.tapandpay.issuer.TokenStatus) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    /**
     * Same pattern as pushTokenize: the user's choice arrives in the activity's onActivityResult
     * under requestCode.
     */
    void requestSelectToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).requestSelectToken(activity, issuerTokenId, tokenServiceProvider, requestCode);
    }

    /**
     * createWallet reports back through onActivityResult in the same way.
     */
    void createWallet(Activity activity, int requestCode)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).createWallet(activity, requestCode);
    }

    void requestDeleteToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).requestDeleteToken(activity, issuerTokenId, tokenServiceProvider, requestCode);
    }

    /**
     * network and tokenServiceProvider are passed straight to the client as given, with no check
     * here.
     */
    void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider, String displayName,
                  int network, int requestCode)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).tokenize(activity, issuerTokenId, tokenServiceProvider, displayName, network, requestCode);
    }

    void getActiveWalletId(final ResultCallback<String> callback)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).getActiveWalletId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task)
            {
                // As in getDeviceId, a null wallet id counts as failure, which can reach onError
                // with a null code.
                if (task.isSuccessful() && task.getResult() != null)
                {
                    callback.onSuccess((String) task.getResult());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    /**
     * Removal in unregisterListener needs this same listener instance.
     */
    void registerListener(com.google.android.gms.tapandpay.TapAndPay.DataChangedListener listener)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).registerDataChangedListener(listener);
    }

    void unregisterListener(com.google.android.gms.tapandpay.TapAndPay.DataChangedListener listener)
    {
        com.google.android.gms.tapandpay.TapAndPay.getClient(context).removeDataChangedListener(listener);
    }

    /**
     * The error code comes only from an exception of type ApiException. Any other exception, or none at
     * all, gives null, because instanceof is false for null. ResultCallback.onError must therefore
     * accept a null code.
     */
    private static Integer extractErrorCode(final com.google.android.gms.tasks.Task task)
    {
        final Exception exception = task.getException();

        return (exception instanceof com.google.android.gms.common.api.ApiException)
                ? ((com.google.android.gms.common.api.ApiException) exception).getStatusCode()
                : null;
    }
}
