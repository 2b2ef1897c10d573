/*
 * Developer helpers that must be given an Activity as their Context. sleepTest runs a background
 * thread that sleeps 10, 20, 30, 40 and 50 ms and toasts each measured duration on the UI thread,
 * pausing 500 ms between rounds. dummyData runs an AsyncTask that shows a loading popup, fills the
 * database with dummy data off the main thread, and then returns RESULT_OK with MAIN_REFRESH set
 * before finishing the Activity.
 */
package com.dalvedor.focustimerpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;

import java.util.Date;

public class TestUtils {
    public static void sleepTest(final Context context) {
        new Thread(new Runnable() {
            // Fields of the Runnable, so the UI-thread toast can read the latest values.
            public Date start, end;

            @Override
            public void run() {
                for (int i = 10; i <= 50; i += 10) {
                    try {
                        start = new Date();
                        // The loop starts at 10 and steps by 10 up to 50, giving five rounds.
                        Thread.sleep(i);
                        end = new Date();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, (end.getTime() - start.getTime()) + "", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including an interrupt during sleep, ends all remaining
                        // rounds.
                        break;
                    }
                }
            }
        }).start();
    }

    public static void dummyData(Context context) {
        new UpdateProgress(context).execute();
    }

    private static class UpdateProgress extends AsyncTask<Void, Void, Void> {
        Context context;
        LoadingPopup loadingPopup;


        public UpdateProgress(Context context) {
            this.context = context;
            loadingPopup = new LoadingPopup(context);
        }

        @Override
        protected void onPreExecute() {
            loadingPopup.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the background thread; the popup shown in onPreExecute stays up until
            // onPostExecute.
            new DatabaseUtils(context).makeDummyData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingPopup.dismiss(false);

            Intent intent = new Intent();
            // MAIN_REFRESH true in the result tells the caller to reload after finish.
            intent.putExtra(CodeDefinition.MAIN_REFRESH, true);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

}
