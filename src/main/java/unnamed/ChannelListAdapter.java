/*
 * Binds a list of channels to rows of a layout the caller chooses. The row at
 * ListSelectionAdapter's selectedPosition is marked activated so the layout can style the current
 * channel. setChannels swaps the list and redraws, and a null list shows no rows.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.databinding.LiveChannelListItemHomeBinding;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

/** The channels of a type, each row with its logo, number and name. */
public class ChannelListAdapter extends ListSelectionAdapter {
    private final Context context;
    private final int layoutId;
    private List<LiveChannelInfo> channels;

    /** The item layout must hold the views of live_channel_list_item_home. */
    public ChannelListAdapter(Context context, List<LiveChannelInfo> channels, int layoutId) {
        this.context = context;
        this.channels = channels;
        this.layoutId = layoutId;
    }

    public void setChannels(List<LiveChannelInfo> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public LiveChannelInfo getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and their number, name and activated state are set again on
        // each bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        LiveChannelListItemHomeBinding binding = LiveChannelListItemHomeBinding.bind(view);
        LiveChannelInfo channel = getItem(position);
        binding.channelNumTxt.setText(String.valueOf(channel.getNum()));
        binding.channelNameTxt.setText(channel.getName());
        // Picasso is called only when the channel has a logo URL.
        if (!TextUtils.isEmpty(channel.getStationLogo())) {
            Picasso.with(context).load(channel.getStationLogo()).into(binding.homeChannelLogo);
        }
        // Set on every bind so a recycled row does not keep another row's activated state.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
