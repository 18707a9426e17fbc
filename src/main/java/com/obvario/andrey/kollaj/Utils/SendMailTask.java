package com.obvario.andrey.kollaj.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obvario.andrey.kollaj.R;

import java.util.List;

public class SendMailTask extends AsyncTask {
    final String LOG_TAG_SEND = "SendMailTask";

    private ProgressDialog statusDialog;
    private Activity activity;

    public SendMailTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        statusDialog = new ProgressDialog(activity);
        statusDialog.setMessage("Getting ready...");
        statusDialog.setIndeterminate(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            Log.i(LOG_TAG_SEND, "About to instantiate GMail...");
            publishProgress(activity.getString(R.string.str_publish_progress_processing));
            GMail androidEmail = new GMail(args[0].toString(),
                    args[1].toString(), (List) args[2], args[3].toString(),
                    args[4].toString());
            publishProgress(activity.getString(R.string.str_publish_progress_prepearing));
            androidEmail.createEmailMessage();
            publishProgress(activity.getString(R.string.str_publish_progress_sending));
            androidEmail.sendEmail();
            publishProgress(activity.getString(R.string.str_publish_progress_sent));
            Log.i(LOG_TAG_SEND, activity.getString(R.string.str_publish_progress_sent));
        } catch (Exception e) {
            // toString, unlike getMessage, is never null
            publishProgress(e.toString());
            Log.e(LOG_TAG_SEND, e.getMessage(), e);
            // The progress dialog closes at once, so the error is shown after it
            return e.toString();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {
        statusDialog.setMessage(values[0].toString());
    }

    @Override
    public void onPostExecute(Object result) {
        // The OK of the confirmation may have closed the activity, and its windows with it, while
        // the mail was on its way; dismissing the dialog then would throw.
        if (!activity.isDestroyed()) {
            statusDialog.dismiss();
        }
        if (result != null) {
            Toast.makeText(activity.getApplicationContext(), result.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
