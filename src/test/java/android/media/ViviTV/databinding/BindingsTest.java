/*
 * Inflates four generated view bindings through the Robolectric application's LayoutInflater and
 * checks that sample bound fields hold the views carrying the expected resource ids. For the home
 * list item it also checks that the root-layout field is the very object getRoot returns. Each
 * binding is inflated on its own, and the tests share nothing but the inflater field.
 */
package android.media.ViviTV.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.ViviTV.R;
import android.view.LayoutInflater;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Built from the Robolectric application, so every inflate call resolves layouts and ids
     * against the app's own resources.
     */
    private final LayoutInflater inflater =
            LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesItsLayoutAndBindsItsViews() {
        PlayerMenuContrlBinding menu = PlayerMenuContrlBinding.inflate(inflater);
        assertEquals(R.id.scalor_tv, menu.scalorTv.getId());
        assertEquals(R.id.voice_10, menu.voice10.getId());

        LiveChannelListItemHomeBinding home = LiveChannelListItemHomeBinding.inflate(inflater);
        assertEquals(R.id.live_channellist_item_name_txt, home.channelNameTxt.getId());
        // assertSame checks identity: the field and getRoot must be one view object, not two views
        // with equal ids.
        assertSame(home.rootLayout, home.getRoot());

        LiveChannelListItemPortraitBinding portrait =
                LiveChannelListItemPortraitBinding.inflate(inflater);
        assertEquals(R.id.live_channellist_item_sharp_img, portrait.liveChannellistItemSharpImg.getId());

        LayoutVodOperationWindowBinding vod = LayoutVodOperationWindowBinding.inflate(inflater);
        assertEquals(R.id.hrv_bottom, vod.hrvBottom.getId());
        assertEquals(R.id.tv_back, vod.tvBack.getId());
    }
}
