/*
 * An AsyncTask that reruns LiveDataLoader.load on a worker thread and broadcasts locally when it
 * succeeds.
 */
package unnamed;

import android.content.Intent;
import android.media.ViviTV.MainApp;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Loads the live data again in the background, in place of the stored data; gives load's code.
 * A successful load is announced, so that the live player checks its playing channel's sources.
 */
public class LiveDataUpdateTask extends AsyncTask<Void, Void, Integer> {
    @Override
    protected Integer doInBackground(Void... params) {
        return LiveDataLoader.load(MainApp.getAppContext());
    }

    @Override
    protected void onPostExecute(Integer code) {
        // Only code 0 broadcasts, on the main thread; every error code ends silently.
        if (code == 0) {
            LocalBroadcastManager.getInstance(MainApp.getAppContext())
                    .sendBroadcast(new Intent("android.media.ViviTV.v1.LIVE_DATA_UPDATE_SUCCEED_PERIOD"));
        }
    }
}
