/*
 * Handles start intents on the app's task pool. For the reportLivePlayLog task it posts the
 * channel id as a form to the live play log URL. Every start, known or not, ends by stopping the
 * service for its own startId.
 */
package android.media.ViviTV.service;

import android.app.Service;
import android.content.Intent;
import android.media.ViviTV.MainApp;
import android.os.IBinder;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.HttpClient;

/** Runs the app's background reports; the intent's "imsg" names the task. */
public class TaskService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or any other imsg is not handled and its start is stopped at once.
        if (intent != null && "reportLivePlayLog".equals(intent.getStringExtra("imsg"))) {
            // 0 is sent when the intent has no channelid.
            final int channelId = intent.getIntExtra("channelid", 0);
            MainApp.taskExecutor.execute(() -> {
                // Reports which live channel a VIP user plays.
                List<Pair<String, String>> form = new ArrayList<>();
                form.add(new Pair<>("channelid", String.valueOf(channelId)));
                HttpClient.postForm(ApiUrls.livePlayLogUrl(), form);
                // stopSelf with this startId stops the service only if no later start has arrived,
                // so a report still queued is not cut off.
                stopSelf(startId);
            });
        } else {
            stopSelf(startId);
        }
        // Not sticky: a killed service is not restarted to redo a report.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
