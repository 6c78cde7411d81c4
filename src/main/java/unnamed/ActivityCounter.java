/*
 * Sums the activity counts of all tasks the system lists for this app.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/** How many activities the app's tasks hold. */
public final class ActivityCounter {
    private ActivityCounter() {
    }

    public static int count(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            // Each listed task adds its own count; with no tasks listed the result is 0.
            count += task.getTaskInfo().numActivities;
        }
        return count;
    }
}
