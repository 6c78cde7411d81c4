/*
 * Points MainApp.serverUrl at a fresh loopback BackendServer, runs LiveDataLoader.load, and reads
 * back the types and channels it stored in ChannelRepository.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import android.media.ViviTV.model.persistent.LiveTypeInfo;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveDataLoaderTest {
    @Test
    public void loadsTheTypesAndChannelsOfTheServersDataFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer();
        // The static URL is saved and restored in finally, so later tests never see the address of
        // a stopped server.
        String serverUrl = MainApp.serverUrl;
        MainApp.serverUrl = server.url();
        try {
            // load returns 0 on success.
            assertEquals(0, LiveDataLoader.load(context));
        } finally {
            MainApp.serverUrl = serverUrl;
            server.stop();
        }
        ChannelRepository repository = ChannelRepository.getInstance(context);
        List<String> types = new ArrayList<>();
        for (LiveTypeInfo type : repository.getTypes(context)) {
            types.add(type.gettId() + " " + type.getTname() + " " + type.getPassword());
        }
        // Each entry is id, name and password; an empty password leaves the trailing space.
        assertEquals("[1 News , 2 Sports , 3 Late Night 8888]", types.toString());
        List<String> news = new ArrayList<>();
        for (LiveChannelInfo channel : repository.getChannels("1")) {
            news.add(channel.getNum() + " " + channel.getName() + " " + channel.getVipType());
        }
        // The listing for type "1" is expected to hold channel 12 with VIP type 1 after channels 1
        // and 2.
        assertEquals("[1 News One 0, 2 News Two 0, 12 Sports Plus 1]", news.toString());
        LiveChannelInfo first = repository.getChannel(1);
        assertEquals(3, first.getLiveSources().length);
        // Each source points back to its channel, and its relative path is joined to the server's
        // base URL; index 2 is the third of three sources.
        assertSame(first, first.getSourceUrl(2).getChannel());
        assertEquals(server.url() + "live/stream/news1-c.ts", first.getSourceUrl(2).url);
    }
}
