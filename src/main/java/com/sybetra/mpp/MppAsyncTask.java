/*
 * Runs a PreExecuteListener's work through AsyncTask: onPreExecute and onResult run on the UI
 * thread around getResult, which runs on a background thread and whose return value is handed to
 * onResult.
 */
package com.sybetra.mpp;

import android.os.AsyncTask;

class MppAsyncTask extends AsyncTask<Void, Void, Object>
{
    private PreExecuteListener callback;
    private PreExecuteListener fallbackCallback;

    protected Object runInBackground(Void... params)
    {
        if (callback != null)
        {
            return callback.getResult();
        }

        if (fallbackCallback != null)
        {
            return fallbackCallback.getResult();
        }

        return null;
    }

    /**
     * The callback must be stored before execute, which calls onPreExecute at once; an AsyncTask
     * runs only once, so each instance serves one start.
     */
    void start(PreExecuteListener callback)
    {
        this.callback = callback;

        this.execute((Void[]) null);
    }

    @Override
    protected Object doInBackground(Void[] voids)
    {
        return runInBackground(voids);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        if (callback != null)
        {
            callback.onResult(o);
        }

        if (fallbackCallback != null)
        {
            fallbackCallback.onResult(o);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (callback != null)
        {
            callback.onPreExecute();
        }
    }
}
