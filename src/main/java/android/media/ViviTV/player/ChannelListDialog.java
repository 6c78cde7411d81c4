/*
 * Builds three linked lists in one dialog: the types, the channels of the type shown, and today's
 * programmes of the chosen channel. Data comes from ChannelRepository through loadTypes and
 * loadChannels. loadChannel must run before a type row can be clicked, because clicks index into
 * the types it loaded. The playing channel, recorded with setCurrentChannel, is used to skip
 * sending it again and as the starting point when stepping through types. Whether a locked type
 * was unlocked is asked of and told to the MenuCallback, so an unlock lasts only as long as the
 * callback remembers it.
 */
package android.media.ViviTV.player;

import android.app.Dialog;
import android.content.Context;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.fragmens.PasswordVerifyFragment;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.EpgItemReviewInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ChannelListAdapter;
import unnamed.ChannelRepository;
import unnamed.LiveListener;
import unnamed.PlayMode;
import unnamed.PlaybackListLoader;
import unnamed.TypeListAdapter;

/**
 * The channel list dialog: the live types on the left, the channels of the chosen type on the
 * right. A type with a password opens only once it was entered. Choosing a channel sends the
 * player's switch message (0); a long press hands the channel to the callback. Today's programmes
 * of the playing channel are listed beside; choosing one hands it to the callback to play back. It
 * also finds the type groups before and after the playing one, skipping empty and locked types.
 */
public class ChannelListDialog extends Dialog implements LiveListener {
    // The arg1 of the switch message when a channel is chosen here.
    private static final int FROM_CHANNEL_DIALOG = 3459;

    /** A type with its channels. */
    public static class TypeGroup {
        private final LiveTypeInfo type;
        private final List<LiveChannelInfo> channels;

        TypeGroup(LiveTypeInfo type, List<LiveChannelInfo> channels) {
            this.type = type;
            this.channels = channels;
        }

        public LiveTypeInfo getType() {
            return type;
        }

        public List<LiveChannelInfo> getChannels() {
            return channels;
        }
    }

    public interface MenuCallback {
        void onTypeChanged(LiveTypeInfo typeInfo);

        void onEpgSelected(EpgItemInfo epgData);

        void onChannelSelected(LiveChannelInfo info);

        boolean isTypeVisited(LiveTypeInfo info);

        void onTypeVisited(LiveTypeInfo info);
    }

    private final Handler handler;
    private final ListView typeList;
    private final ListView channelList;
    private final ListView programmeList;
    private List<LiveTypeInfo> types;
    private List<EpgItemInfo> programmes;
    private List<LiveChannelInfo> shownChannels;
    private MenuCallback callback;
    /**
     * Live by default; only in live mode does choosing the playing channel do nothing.
     */
    private PlayMode playMode = PlayMode.LIVE;
    private String currentTypeId;
    /**
     * The type whose channels are listed now, which may differ from the playing one in
     * currentTypeId.
     */
    private String shownTypeId;
    private int currentIndex;
    /**
     * Set only when onDialogShown hid a showing dialog, so onDialogClosed shows again only what it
     * hid.
     */
    private boolean hiddenForDialog;

    public ChannelListDialog(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setContentView(R.layout.dialog_channel_list);
        typeList = findViewById(R.id.lv_channel_dialog_types);
        channelList = findViewById(R.id.lv_channel_dialog_channels);
        // Rows exist only once loadChannel has set the adapter, and they come from the same types
        // list.
        typeList.setOnItemClickListener((parent, view, position, id) -> openType(types.get(position)));
        channelList.setOnItemClickListener((parent, view, position, id) -> chooseChannel(position));
        // A long press reports the channel without dismissing, and returning true keeps it from
        // also counting as a click.
        channelList.setOnItemLongClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onChannelSelected(shownChannels.get(position));
            }
            return true;
        });
        programmeList = findViewById(R.id.lv_channel_dialog_programmes);
        programmeList.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the programme is handed on for playback.
            dismiss();
            if (callback != null) {
                callback.onEpgSelected(programmes.get(position));
            }
        });
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /** Records the type and the index in it of the channel playing. */
    public void setCurrentChannel(String typeId, int index) {
        currentTypeId = typeId;
        currentIndex = index;
    }

    public String getCurrentTypeId() {
        return currentTypeId;
    }

    /** Lists the types and the type's channels, with the channel at the index selected. */
    public void loadChannel(String typeId, int index) {
        types = loadTypes();
        typeList.setAdapter(new TypeListAdapter(getContext(), types));
        // An unknown type id gives -1: the type list is shown, but no channels and no programmes.
        int typeIndex = indexOfType(typeId);
        if (typeIndex >= 0) {
            typeList.setSelection(typeIndex);
            showChannels(typeId);
            channelList.setSelection(index);
            // Programmes load only for an index inside the list; the selection itself is set
            // regardless.
            if (index >= 0 && index < shownChannels.size()) {
                showProgrammes(shownChannels.get(index));
            }
        }
    }

    /** Lists the channel's programmes of today from its playback list (none without one). */
    private void showProgrammes(LiveChannelInfo channel) {
        // Clearing first keeps the previous channel's programmes from showing while the new list
        // loads.
        programmeList.setAdapter(null);
        new PlaybackListLoader(getContext(), String.valueOf(channel.getvId()), channel.getPlaybackMetaUrl()) {
            @Override
            public void onLoaded(List<EpgItemReviewInfo> list, boolean daySequenceMode) {
            }

            @Override
            public void onFinished(List<EpgItemReviewInfo> list) {
                // Today is the device's date in its default time zone, formatted to match a day's
                // "yyyy-MM-dd" start text.
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                // A missing list shows nothing. If several days match today, the last one wins,
                // both for the rows and for the clicks.
                for (int i = 0; list != null && i < list.size(); i++) {
                    if (today.equals(list.get(i).getStartTime()) && list.get(i).getEpgItemInfoList() != null) {
                        // This field also backs the click handler, so a row's position maps back
                        // to the same programme.
                        programmes = list.get(i).getEpgItemInfoList();
                        List<String> lines = new ArrayList<>();
                        for (EpgItemInfo programme : programmes) {
                            lines.add(programme.getPlayTime() + "   " + programme.getProgramName());
                        }
                        programmeList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.epg_programme_item, lines));
                    }
                }
            }
        }.executeOnExecutor(MainApp.taskExecutor);
    }

    /** The next type after the playing one that has channels and is not locked, or null. */
    public TypeGroup getNextTypeGroup() {
        return findTypeGroup(1);
    }

    /** The type before the playing one that has channels and is not locked, or null. */
    public TypeGroup getPreviousTypeChannels() {
        return findTypeGroup(-1);
    }

    private TypeGroup findTypeGroup(int step) {
        // The types may not be loaded yet when stepping is asked for before loadChannel.
        if (types == null) {
            types = loadTypes();
        }
        // The walk starts beside the playing type. With types A, B and C and B playing, step 1
        // tries C and step -1 tries A. If the playing type is not found, index -1 makes step 1
        // start at the first type and step -1 find nothing.
        for (int i = indexOfType(currentTypeId) + step; i >= 0 && i < types.size(); i += step) {
            LiveTypeInfo type = types.get(i);
            // Each type passed over loads its channels, so a long run of empty or locked types
            // costs one lookup each.
            List<LiveChannelInfo> channels = loadChannels(type.gettId());
            if (!channels.isEmpty() && !isLocked(type)) {
                return new TypeGroup(type, channels);
            }
        }
        return null;
    }

    private boolean isLocked(LiveTypeInfo type) {
        // Locked means a non-empty password that the callback has not recorded as visited; with no
        // callback, every type with a password is locked.
        return !TextUtils.isEmpty(type.getPassword()) && (callback == null || !callback.isTypeVisited(type));
    }

    private int indexOfType(String typeId) {
        for (int i = 0; types != null && i < types.size(); i++) {
            // Types without an id never match, not even a null typeId.
            if (types.get(i).gettId() != null && types.get(i).gettId().equals(typeId)) {
                return i;
            }
        }
        return -1;
    }

    /** A locked type asks for its password first; an open one shows its channels. */
    private void openType(LiveTypeInfo type) {
        if (!isLocked(type)) {
            showType(type);
            return;
        }
        // The tag is built from the type id, and show closes any prompt already open. The owner
        // activity must be a FragmentActivity.
        PasswordVerifyFragment.show((FragmentActivity) getOwnerActivity(), "live_cht_" + type.gettId() + "_lc",
                type.getPassword(), fragment -> {
                    // The callback records the unlock, so later isLocked checks pass without
                    // asking again.
                    callback.onTypeVisited(type);
                    showType(type);
                });
    }

    private void showType(LiveTypeInfo type) {
        showChannels(type.gettId());
        if (callback != null) {
            callback.onTypeChanged(type);
        }
    }

    private void showChannels(String typeId) {
        // Recorded so chooseChannel can tell whether the list shown belongs to the playing type.
        shownTypeId = typeId;
        shownChannels = loadChannels(typeId);
        channelList.setAdapter(new ChannelListAdapter(getContext(), shownChannels, R.layout.live_channel_list_item_home));
    }

    /**
     * Sends the switch message for the channel and closes. The live channel playing is not sent
     * again; in review mode it is, to go back to live.
     */
    private void chooseChannel(int position) {
        LiveChannelInfo channel = shownChannels.get(position);
        // The dialog closes even when no switch follows.
        dismiss();
        // Example: in live mode, with index 4 of type "5" playing, choosing row 4 of type "5"
        // sends nothing. In any other play mode the same row is sent.
        if (playMode == PlayMode.LIVE && position == currentIndex && TextUtils.equals(currentTypeId, shownTypeId)) {
            return;
        }
        // arg1 marks this dialog as the sender and obj carries the channel for the handler's owner
        // to read.
        Message message = handler.obtainMessage(0);
        message.arg1 = FROM_CHANNEL_DIALOG;
        message.obj = channel;
        handler.sendMessage(message);
    }

    /** A favourite change lists the shown channels again. */
    @Override
    public void onFavoriteChanged(LiveChannelInfo channel, boolean favorite) {
        // There is nothing to refresh before a type was shown, or after release.
        if (channelList.getAdapter() != null) {
            ((ChannelListAdapter) channelList.getAdapter()).notifyDataSetChanged();
        }
    }

    /** A password dialog opened over this one: this one steps aside until it closes. */
    public void onDialogShown() {
        // A dialog already hidden or never shown is left alone, and the flag stays false.
        if (isShowing()) {
            hiddenForDialog = true;
            hide();
        }
    }

    public void onDialogClosed() {
        if (hiddenForDialog) {
            hiddenForDialog = false;
            // Shows again only what onDialogShown hid, and only once.
            show();
        }
    }

    /** Drops the callback and the lists; the dialog is no longer used. */
    public void release() {
        // Clearing the adapters removes the rows, so no click can reach the dropped lists.
        callback = null;
        types = null;
        shownChannels = null;
        typeList.setAdapter(null);
        channelList.setAdapter(null);
    }

    /**
     * Protected so a subclass can supply types from elsewhere; both findTypeGroup and loadChannel
     * go through it.
     */
    protected List<LiveTypeInfo> loadTypes() {
        return ChannelRepository.getInstance(getContext()).getTypes(getContext());
    }

    /**
     * Every channel list here comes through this method, including each type that findTypeGroup
     * tries.
     */
    protected List<LiveChannelInfo> loadChannels(String typeId) {
        return ChannelRepository.getInstance(getContext()).getChannels(typeId);
    }
}
