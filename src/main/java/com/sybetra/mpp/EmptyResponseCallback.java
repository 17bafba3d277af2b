/*
 * Listener whose callbacks do nothing and whose getResult always returns null.
 */
package com.sybetra.mpp;

class EmptyResponseCallback implements PreExecuteListener<ResultHolder> {

    @Override
    public void onResult(ResultHolder resultHolder) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public ResultHolder getResult() {
        return null;
    }

}
