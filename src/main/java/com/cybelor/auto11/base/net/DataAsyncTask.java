/*
 * Runs background work as an AsyncTask and passes each lifecycle step on to a DataProcessHandler.
 * The handler's dialog is shown before the work starts, and progress values are handed straight
 * through. On completion the task calls either onResult and then finish2, or onError, depending on
 * whether an SAException was recorded during the work. Cancellation is passed to cancelTask.
 */
package com.cybelor.auto11.base.net;

import android.os.AsyncTask;

import com.cybelor.auto11.base.ErrorInfo;
import com.cybelor.auto11.base.SAException;

public abstract class DataAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    protected DataProcessHandler<Params, Progress, Result> handler;
    private SAException error = null;

    public DataAsyncTask(
            DataProcessHandler<Params, Progress, Result> UIHandler) {
        handler = UIHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        handler.showDialog();
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        handler.onProgress(values);
    }

    /**
     * Stores ex as the error even when it is null, which clears any earlier error and sends
     * onPostExecute down the result path. Only an error of type 10001 has its message replaced by
     * the string resource resId.
     */
    protected void applyErrorMessage(SAException ex, int resId) {
        String msg = "";
        if (ex != null) {
            ErrorInfo error;
            error = ex.getError();
            if (error.getType() == 10001) {
                msg = handler.getContext().getString(resId);
                ex.setErrorMessage(msg);
            }
        }
        this.error = ex;
    }

    protected void setError(SAException error) {
        this.error = error;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (error == null) {
            handler.onResult(result);
            handler.finish2();
        } else {
            handler.onError(error);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        handler.cancelTask();
    }
}
