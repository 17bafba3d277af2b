package com.sybetra.mpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import java.util.List;

/**
 * Forwards calls to the Play services Tap and Pay classes under com.google.android.gms.tapandpay.
 * Each asynchronous completion is reported to the given callback as either onSuccess or onError.
 */
class TapAndPayManager
{
    private static final String TAG = "b2";
    private final Context context;

    TapAndPayManager(Context context)
    {
        this.context = context;
    }

    void getDeviceId(final ResultCallback<String> callback)
    {
        com.google.android.gms.tapandpay.a_2.a(context).m().b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                // The result is read once before the success check
                task.l();

                // A null value goes to onError, so onSuccess here never receives null.
                if (task.p() && task.l() != null)
                {
                    callback.onSuccess((String) task.l());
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
        com.google.android.gms.tapandpay.a_2.a(context).b().b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                // Unlike getDeviceId, there is no null check here, so onSuccess may receive null.
                if (task.p())
                {
                    callback.onSuccess((List) task.l());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void isCardEligible(com.google.android.gms.tapandpay.issuer.e_2 deviceData, final ResultCallback<Boolean> callback)
    {
        com.google.android.gms.tapandpay.a_2.a(context).a(deviceData).b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                // As in getTokens, a null value is passed on to onSuccess unchanged.
                if (task.p())
                {
                    callback.onSuccess((Boolean) task.l());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void getProvisioningIntent(com.google.android.gms.tapandpay.issuer.l_2 request, final ResultCallback<PendingIntent> callback)
    {
        com.google.android.gms.tapandpay.a_2.a(context).n(request).b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                if (task.p())
                {
                    callback.onSuccess((PendingIntent) task.l());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    /**
     * The launch methods return nothing and take no callback, so this class reports no outcome for
     * them.
     */
    void startAddCardFlow(Activity activity, com.google.android.gms.tapandpay.issuer.i_2 createCardParams, int requestCode)
    {
        com.google.android.gms.tapandpay.a_2.a(context).g(activity, createCardParams, requestCode);
    }

    void getTokenInfo(int accountSource, String tokenReferenceId, final ResultCallback<com.google.android.gms.tapandpay.issuer.k_2> callback)
    {
        com.google.android.gms.tapandpay.a_2.a(context).h(accountSource, tokenReferenceId).b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                // A null value goes to onError, so onSuccess never receives a null k_2.
                if (task.p() && task.l() != null)
                {
                    callback.onSuccess((com.google.android.gms.tapandpay.issuer.k_2) task.l());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void launchWalletFlow(Activity activity, String homePanelHint, int resultCode, int token)
    {
        com.google.android.gms.tapandpay.a_2.a(context).f(activity, homePanelHint, resultCode, token);
    }

    void launchTapAndPay(Activity activity, int requestCode)
    {
        com.google.android.gms.tapandpay.a_2.a(context).e(activity, requestCode);
    }

    void launchCardFlow(Activity activity, String tokenReferenceId, int resultCode, int requestCode)
    {
        com.google.android.gms.tapandpay.a_2.a(context).d(activity, tokenReferenceId, resultCode, requestCode);
    }

    void launchPushFlow(Activity activity, String message, int resultCode, String tokenReferenceId,
                        int accountSource, int requestCode)
    {
        com.google.android.gms.tapandpay.a_2.a(context).i(activity, message, resultCode, tokenReferenceId, accountSource, requestCode);
    }

    void getActiveWalletId(final ResultCallback<String> callback)
    {
        com.google.android.gms.tapandpay.a_2.a(context).j().b(new com.google.android.gms.tasks.f_2()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.l_2 task)
            {
                // A null value goes to onError, so onSuccess here never receives null.
                if (task.p() && task.l() != null)
                {
                    callback.onSuccess((String) task.l());
                }
                else
                {
                    callback.onError(extractErrorCode(task));
                }
            }
        });
    }

    void registerListener(com.google.android.gms.tapandpay.a_2.a_3 listener)
    {
        com.google.android.gms.tapandpay.a_2.a(context).o(listener);
    }

    void unregisterListener(com.google.android.gms.tapandpay.a_2.a_3 listener)
    {
        com.google.android.gms.tapandpay.a_2.a(context).l(listener);
    }

    /**
     * The error code comes only from an exception of type b_2. Any other exception, or none at
     * all, gives null, because instanceof is false for null. ResultCallback.onError must therefore
     * accept a null code.
     */
    private static Integer extractErrorCode(final com.google.android.gms.tasks.l_2 task)
    {
        final Exception exception = task.k();

        return (exception instanceof com.google.android.gms.common.api.b_2)
                ? ((com.google.android.gms.common.api.b_2) exception).b()
                : null;
    }
}
