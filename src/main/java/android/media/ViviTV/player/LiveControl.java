/*
 * Builds a bar from a layout, attaches it to the activity's content view and offers setters for
 * its texts and logo. Showing and hiding go through the player's handler: each show cancels any
 * pending hide message and, with auto-hide, posts a new one, which the handler's owner answers by
 * hiding the bar. The context passed in must be the Activity the bar lies over, and init must run
 * before any setter.
 */
package android.media.ViviTV.player;

import android.content.Context;
import android.media.ViviTV.R;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The live player's on-screen bar: the channel's number, name, logo, source and guide id, and the
 * play state. It lies over the activity's content at the bottom and hides itself through the
 * player's handler (LivePlayerFragment.MSG_HIDE_LIVE_CONTROL) after showing for a while.
 */
public class LiveControl extends FrameLayout {
    /**
     * Five seconds of showing before the bar hides itself.
     */
    private static final long AUTO_HIDE_MS = 5000L;

    private final Handler handler;
    private TextView numberText;
    private TextView nameText;
    private TextView sourceText;
    private TextView epgText;
    private TextView stateText;
    private ImageView logoImage;
    /**
     * Empty until setCWTime is called, so a playing state shown before that has no time in it.
     */
    private String connectTime = "";
    private int channelId;

    public LiveControl(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    /** Builds the bar and lays it, hidden, over the activity's content. */
    public void init() {
        // The layout is attached to this frame, so the lookups below search inside the bar.
        LayoutInflater.from(getContext()).inflate(R.layout.live_control, this, true);
        numberText = findViewById(R.id.tv_live_control_num);
        nameText = findViewById(R.id.tv_live_control_name);
        sourceText = findViewById(R.id.tv_live_control_source);
        epgText = findViewById(R.id.tv_live_control_epg);
        stateText = findViewById(R.id.tv_live_control_state);
        logoImage = findViewById(R.id.iv_live_control_logo);
        setVisibility(View.GONE);
        ViewGroup content = getContentView(getContext());
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static ViewGroup getContentView(Context context) {
        // A context that is not an Activity throws ClassCastException here.
        return ((android.app.Activity) context).findViewById(android.R.id.content);
    }

    /** Shows the bar; with autoHide it hides itself after a while. */
    public void showPanel(boolean autoHide) {
        setVisibility(View.VISIBLE);
        // Raised above the other children of the content view, so views added after init do not
        // cover it.
        bringToFront();
        // Dropping the pending hide restarts the timer. Shown with autoHide at 0 s and again at 3
        // s, the bar hides at 8 s; without autoHide it stays.
        handler.removeMessages(LivePlayerFragment.MSG_HIDE_LIVE_CONTROL);
        if (autoHide) {
            handler.sendEmptyMessageDelayed(LivePlayerFragment.MSG_HIDE_LIVE_CONTROL, AUTO_HIDE_MS);
        }
    }

    /** Shows the bar for a while, as for a channel number typed. */
    public void show() {
        showPanel(true);
    }

    /** Shows the bar until it is hidden; the player times its hiding itself. */
    public void showControls() {
        showPanel(false);
    }

    public void showBuffering() {
        stateText.setText(R.string.live_control_buffering);
        // Buffering has no set end, so the bar stays until it is hidden or shown again with
        // autoHide.
        showPanel(false);
    }

    public void hide() {
        // Without this, a hide posted earlier could hide the bar again after a later show without
        // autoHide.
        handler.removeMessages(LivePlayerFragment.MSG_HIDE_LIVE_CONTROL);
        setVisibility(View.GONE);
    }

    /** 0: connecting to the source; 1: playing, with the time the connection took. */
    public void setState(int state) {
        // Every state except 1 shows the connecting text.
        if (state == 1) {
            // Uses the time from the last setCWTime call, so set that first.
            stateText.setText(getContext().getString(R.string.live_control_playing, connectTime));
        } else {
            stateText.setText(R.string.live_control_connecting);
        }
    }

    public void setCWTime(String time) {
        connectTime = time;
    }

    public void setChannelName(String name) {
        nameText.setText(name);
    }

    public void setChannelNum(String number) {
        numberText.setText(number);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSource(String source) {
        sourceText.setText(source);
    }

    public void setEPG(String epg) {
        epgText.setText(epg);
    }

    public void setStationLogo(String url) {
        if (TextUtils.isEmpty(url)) {
            logoImage.setImageResource(R.drawable.icon_placeholder);
        } else {
            // The placeholder shows while the image loads.
            Picasso.with(getContext()).load(url).placeholder(R.drawable.icon_placeholder).into(logoImage);
        }
    }

    /** Lays the bar out again over lists that were just rebuilt. */
    public void resetLayout() {
        bringToFront();
        // Bringing the bar to the front again keeps it above views added since init.
        requestLayout();
    }

    /** Takes the bar off the screen. */
    public void release() {
        // Cancels a pending hide, so the handler's owner does not act on a bar already taken off
        // the screen.
        handler.removeMessages(LivePlayerFragment.MSG_HIDE_LIVE_CONTROL);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
