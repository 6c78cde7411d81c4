/*
 * Checks two pieces of the live player's menu. First, ChannelListDialog's type navigation: the
 * dialog is subclassed so its type and channel loaders return fixed lists, and a callback backed
 * by a set records which locked types count as visited. Navigation is then queried from the first
 * and last types before and after a locked type is marked visited. Second, PasswordVerifyFragment
 * is shown in a bare FragmentActivity, fed a wrong and then a right password, and a flag records
 * whether its callback fired.
 */
package android.media.ViviTV.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.ViviTV.R;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelListDialogTest {
    private static final Gson GSON = new Gson();

    /**
     * The id and password are pasted into the JSON unescaped, so neither may contain a quote. The
     * name is "T" plus the id.
     */
    private static LiveTypeInfo type(String id, String password) {
        return GSON.fromJson("{\"tId\":\"" + id + "\",\"tname\":\"T" + id + "\",\"password\":\"" + password + "\"}", LiveTypeInfo.class);
    }

    /** Next and previous type groups skip empty types and locked ones until they are visited. */
    @Test
    public void typeNavigationSkipsEmptyAndLockedTypes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<LiveTypeInfo> types = Arrays.asList(type("1", ""), type("2", ""), type("3", "99"), type("4", ""));
        // Type "2" loads no channels; every other type loads one channel named "C" plus its id.
        ChannelListDialog dialog = new ChannelListDialog(activity, new Handler(Looper.getMainLooper())) {
            @Override
            protected List<LiveTypeInfo> loadTypes() {
                return types;
            }

            @Override
            protected List<LiveChannelInfo> loadChannels(String typeId) {
                // Wrapped in an ArrayList so the dialog gets a list it can change.
                return "2".equals(typeId) ? Collections.emptyList()
                        : new ArrayList<>(Collections.singletonList(new LiveChannelInfo("C" + typeId)));
            }
        };
        // Backs both isTypeVisited and onTypeVisited, so a type the dialog reports as visited is
        // then treated as unlocked.
        Set<String> visited = new HashSet<>();
        dialog.setCallback(new ChannelListDialog.MenuCallback() {
            public void onTypeChanged(LiveTypeInfo typeInfo) {
            }

            public void onEpgSelected(EpgItemInfo epgData) {
            }

            public void onChannelSelected(LiveChannelInfo info) {
            }

            public boolean isTypeVisited(LiveTypeInfo info) {
                return visited.contains(info.gettId());
            }

            public void onTypeVisited(LiveTypeInfo info) {
                visited.add(info.gettId());
            }
        });
        // From type 1, next skips 2 (empty) and 3 (locked, unvisited) and lands on 4. There is no
        // previous type, so null comes back.
        dialog.setCurrentChannel("1", 0);
        assertEquals("4", dialog.getNextTypeGroup().getType().gettId());
        assertNull(dialog.getPreviousTypeChannels());
        // Marked directly here, as if the password page had been passed, so 3 is now the next
        // group from 1.
        visited.add("3");
        assertEquals("C3", dialog.getNextTypeGroup().getChannels().get(0).getName());
        // From type 4, the visited type 3 is the previous one. Type 4 is last, so there is no next
        // group.
        dialog.setCurrentChannel("4", 0);
        assertEquals("3", dialog.getPreviousTypeChannels().getType().gettId());
        assertNull(dialog.getNextTypeGroup());
    }

    /** A wrong password keeps the page open and empties the field; the right one verifies. */
    @Test
    public void passwordPageVerifiesOnlyTheRightPassword() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] verified = {false};
        // The tag is also the fragment's lookup key below; "1234" is the password it expects.
        PasswordVerifyFragment.show(activity, "live_cht_3_lc", "1234", fragment -> verified[0] = true);
        // Commits the show at once so the fragment and its view exist when looked up by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        PasswordVerifyFragment page = (PasswordVerifyFragment) activity.getSupportFragmentManager().findFragmentByTag("live_cht_3_lc");
        EditText input = page.getView().findViewById(R.id.et_verify_password);
        input.setText("1111");
        page.getView().findViewById(R.id.btn_verify_confirm).performClick();
        assertFalse(verified[0]);
        assertEquals("", input.getText().toString());
        input.setText("1234");
        page.getView().findViewById(R.id.btn_verify_confirm).performClick();
        // The callback is only seen after the main looper runs its queued work, so the flag is
        // checked after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(verified[0]);
    }
}
