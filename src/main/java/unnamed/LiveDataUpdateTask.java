package unnamed;

import android.media.ViviTV.MainApp;
import android.os.AsyncTask;

/** Loads the live data again in the background, in place of the stored data; gives load's code. */
public class LiveDataUpdateTask extends AsyncTask<Void, Void, Integer> {
    @Override
    protected Integer doInBackground(Void... params) {
        return LiveDataLoader.load(MainApp.getAppContext());
    }
}
