/*
 * Shows one channel's programme guide as a plain list. open passes the channel's vId as a string,
 * together with the display name, in intent extras; onCreate reads them back, asks EpgRepository
 * for the current programme and then the upcoming ones, and turns each into a "time   name" line
 * for an ArrayAdapter.
 */
package android.media.ViviTV.activity;

import android.content.Context;
import android.content.Intent;
import android.media.ViviTV.R;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EpgRepository;

/** One channel's programme guide: the programme on now and the ones later today. */
public class EPGSingleChannelActivity extends BaseActivity {
    private static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String EXTRA_CHANNEL_NAME = "channelName";

    public static void open(Context context, LiveChannelInfo channel, String name) {
        Intent intent = new Intent(context, EPGSingleChannelActivity.class);
        // Sent as a string because the repository lookups in onCreate take the id in that form.
        intent.putExtra(EXTRA_CHANNEL_ID, String.valueOf(channel.getvId()));
        intent.putExtra(EXTRA_CHANNEL_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg_single_channel);
        ((TextView) findViewById(R.id.tv_epg_channel_name)).setText(getIntent().getStringExtra(EXTRA_CHANNEL_NAME));

        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        EpgRepository repository = EpgRepository.getInstance(this);
        List<EpgItemInfo> programmes = new ArrayList<>();
        // A null current programme is skipped, so the list then starts with the upcoming ones.
        EpgItemInfo current = repository.getCurrentEpg(channelId);
        if (current != null) {
            programmes.add(current);
        }
        programmes.addAll(repository.getUpcomingEpgs(channelId));
        List<String> lines = new ArrayList<>();
        for (EpgItemInfo programme : programmes) {
            // Three spaces separate the fields: play time T and name N give the line "T   N".
            lines.add(programme.getPlayTime() + "   " + programme.getProgramName());
        }
        ListView listView = findViewById(R.id.lv_epg_programmes);
        // With no lines, the empty view is shown in place of the list.
        listView.setEmptyView(findViewById(R.id.tv_epg_empty));
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.epg_programme_item, lines));
    }
}
