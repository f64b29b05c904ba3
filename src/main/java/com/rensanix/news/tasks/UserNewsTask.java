/*
 * Submits one news action off the main thread. Only when the submission returns without throwing
 * does it post an empty message to the given handler, so the handler's thread learns that the
 * action went through.
 */
package com.rensanix.news.tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rensanix.news.pojos.SmartNewsDTO;
import com.rensanix.news.service.UserNewsDelegate;

public class UserNewsTask extends AsyncTask<Void, Void, Boolean> {


    private final Handler handler;
    private final SmartNewsDTO smartNewsDTO;

    /**
     * The handler decides which thread is notified. BottomBarSelectionListener passes a Handler
     * created in its tab callback.
     */
    public UserNewsTask(SmartNewsDTO smartNewsDTO, Handler handler) {
        this.smartNewsDTO = smartNewsDTO;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isSuccess = false;
        try {
            UserNewsDelegate.submitNewsAction(smartNewsDTO);
            isSuccess = true;
            // The message carries an empty Bundle. The receiver can tell that some submission
            // succeeded, but not which one.
            Message msg = handler.obtainMessage();
            msg.setData(new Bundle());
            handler.sendMessage(msg);

        } catch (Throwable t) {
            // Any Throwable from the submission or the handler call ends up here, so the result is
            // false.
            Log.e("UserNewsTask", "submitting the news action failed", t);
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    protected void onPostExecute(final Boolean success) {

    }

    @Override
    protected void onCancelled() {

    }


}
