/*
 * Wraps a new BasePlayer or HardPlayer for each stream and keeps the state around it. setVideoURI
 * releases the previous player, applies the stored decoder options, wires the engine's events to
 * this view's listeners and opens the stream. start, pause, seekTo and the position queries act on
 * the player only once it is prepared. A start before that is remembered in startWhenPrepared and
 * carried out in the prepared callback; pause, an error and stopPlayback clear it. Most other
 * setters only store values for the layout or for later streams.
 */
package android.media.ViviTV.player.widget;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import unnamed.AspectRatio;
import unnamed.BufferEvent;
import unnamed.PlayerControl;

/**
 * The live player's video view. It opens each stream on a new player (hardware or software
 * decoding), passes on its decoder settings and tells its listeners, on the main thread, when the
 * stream is prepared, has failed, buffers or has ended. It also holds the audio tracks of the playing stream and the one chosen.
 */
public class DolitVideoView extends FrameLayout implements PlayerControl {
    private static final String TAG = "DolitVideoView";
    /**
     * Shared by every instance; logging stays off until it is enabled.
     */
    private static boolean enabledLogs;

    private final List<String> audioTracks = new ArrayList<>();
    /**
     * An index into getAudioTracks, kept as given, with no range check.
     */
    private int selectedAudioTrack;
    private final boolean useTextureView;
    private BasePlayer player;
    /**
     * Gates every call to the player: false from each open until that stream's prepared callback.
     */
    private boolean prepared;
    private boolean startWhenPrepared;

    private PlayerCallbacks.OnPreparedListener preparedListener;
    private PlayerCallbacks.OnErrorListener errorListener;
    private PlayerCallbacks.OnInfoListener infoListener;
    private PlayerCallbacks.OnCompletionListener completionListener;
    private PlayerCallbacks.OnSeekCompleteListener seekCompleteListener;
    private PlayerCallbacks.OnVideoSizeChangedListener videoSizeChangedListener;
    private PlayerCallbacks.OnPlayerEventListener playerEventListener;

    private boolean live;
    private boolean livePlayback;
    private boolean hardDecode;
    private boolean mediaCodecEnabled;
    private long analyzeDuration;
    private long timeoutDuration;
    private String userAgent;
    private String liveKey;
    private boolean exoExtEnabled;
    private int exoExtRenderMode;
    /**
     * These start at VideoPlayer's defaults until set.
     */
    private int exoMaxBufferMs = VideoPlayer.DEFAULT_MAX_BUFFER_MS;
    private int exoMinBufferMs = VideoPlayer.DEFAULT_MIN_BUFFER_MS;
    private int exoBufferForPlayBackMs = VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_MS;
    private int exoBufferForPlayBackAfterReBufferMs = VideoPlayer.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;

    private AspectRatio aspectRatio = AspectRatio.X16_9;
    private int scale;
    private boolean currentFullScales;
    private boolean layoutUseParentSize;
    private boolean autoPlayAfterSurfaceCreated = true;
    /**
     * -1 means no size is requested; see onMeasure.
     */
    private int requestWidth = -1;
    private int requestHeight = -1;

    public DolitVideoView(Context context) {
        this(context, false);
    }

    /** useTextureView picks the surface the picture would be drawn on; no picture is drawn here. */
    public DolitVideoView(Context context, boolean useTextureView) {
        super(context);
        this.useTextureView = useTextureView;
    }

    public static void setEnabledLogs(boolean enabled) {
        enabledLogs = enabled;
    }

    private static void log(String message) {
        if (enabledLogs) {
            Log.d(TAG, message);
        }
    }

    /** The names of the stream's audio tracks; the player fills this list as it opens a stream. */
    public List<String> getAudioTracks() {
        return audioTracks;
    }

    public int getSelectedAudioTrack() {
        return selectedAudioTrack;
    }

    public void selectAudioTrack(int index) {
        selectedAudioTrack = index;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /** Drops the playing stream and opens uri on a new player; the answer comes to the listeners. */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Releasing first also clears prepared and startWhenPrepared, so call start after this,
        // not before.
        stopPlayback();
        // The decoding choice is read at each open.
        player = hardDecode ? new HardPlayer() : new BasePlayer();
        if (mediaCodecEnabled) {
            player.setOption("mediacodec", "1");
        }
        // Always set, even when it is 0; the timeout is set only when positive, and the user agent
        // only when not null.
        player.setOption("analyzeduration", String.valueOf(analyzeDuration));
        if (timeoutDuration > 0) {
            player.setOption("timeout", String.valueOf(timeoutDuration));
        }
        if (userAgent != null) {
            player.setOption("user_agent", userAgent);
        }
        // The engine's buffering (it sends only its start and end) is the screen's -700001 and
        // -700002, and the stream's end its completion.
        player.getMediaPlayer().setOnInfoListener((engine, what, extra) -> infoListener != null && infoListener.onPlayerInfo(
                engine, what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_START ? -700001 : -700002, extra));
        // Each listener field is read when its event fires, so a listener set after opening still
        // hears it.
        player.getMediaPlayer().setOnCompletionListener(engine -> {
            if (completionListener != null) {
                completionListener.onCompletion(engine);
            }
        });
        log("open " + uri + " hard:" + hardDecode);
        // A player let go by stopPlayback answers no more, so only the current one gets here.
        BasePlayer opening = player;
        player.open(uri.toString(), headers, (engine, info, extra) -> {
            log("prepared " + uri);
            // From here on, start, pause, seekTo and the position queries reach the player.
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(engine, info, extra);
            }
            // Opening is the stream's first buffering: the screen hears its end (-700002), which
            // also ends the switch timeout.
            if (infoListener != null) {
                infoListener.onPlayerInfo(engine, -700002, 0);
            }
            // A live stream's first stint of buffering ends once it is prepared.
            if (live && playerEventListener != null) {
                // Sent only for live streams; the event carries no engine and a fresh BufferEvent.
                playerEventListener.onPlayerEvent(null, "LiveBufStintEnd", "", new BufferEvent());
            }
            // Starts only if start was called and this open is still the current one.
            if (startWhenPrepared && opening == player) {
                player.start();
            }
        }, (engine, info, errno, position) -> {
            log("error " + uri + " " + info + "/" + errno);
            // A failed stream drops the pending start; a later start must ask again.
            startWhenPrepared = false;
            // Without a listener, the error counts as not handled.
            return errorListener != null && errorListener.onError(engine, info, errno, position);
        }, new PlayerCallbacks.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(Object engine) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(engine);
                }
            }
        });
    }

    /** Plays now when the stream is prepared, else as soon as it is. */
    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) {
            // Before preparation only the flag is set; the prepared callback then starts the
            // player.
            player.start();
        }
    }

    public void pause() {
        // Clearing the flag also cancels a start still waiting for preparation.
        startWhenPrepared = false;
        if (player != null && prepared) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        // False before preparation, even if start was already called.
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // 0 before preparation or with no player; the duration works the same way.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** The engine reports no buffering progress. */
    public int getBufferPercentage() {
        return 0;
    }

    /** No picture is decoded, so it has no width. */
    public int getVideoWidth() {
        return 0;
    }

    /** Stops the stream and lets its player go; the view can open another one. */
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when there is no player, so the queries return 0 and a pending start is
        // dropped.
        prepared = false;
        startWhenPrepared = false;
    }

    public PlayerEngine getEngine() {
        // The wrapper of the current stream, or null after stopPlayback.
        return player;
    }

    /** The engine object of the current player, or null. */
    public Object getPlayer() {
        // Gives access to the IjkMediaPlayer itself, for engine calls that are not wrapped here.
        return player == null ? null : player.getMediaPlayer();
    }

    public void setOnPreparedListener(PlayerCallbacks.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(PlayerCallbacks.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(PlayerCallbacks.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PlayerCallbacks.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(PlayerCallbacks.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(PlayerCallbacks.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnPlayerEventListener(PlayerCallbacks.OnPlayerEventListener listener) {
        playerEventListener = listener;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /** Whether the stream is a replay of a live channel. */
    public void setIsLivePlayback(boolean livePlayback) {
        this.livePlayback = livePlayback;
    }

    /** Takes effect on the next stream opened. */
    public void setIsHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setAnalyzeDuration(long analyzeDuration) {
        this.analyzeDuration = analyzeDuration;
    }

    /** How long, in milliseconds, opening a stream may wait. */
    public void setTimeoutDuration(long timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }

    /** The user agent sent with the next stream opened; null for the engine's own. */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLiveKey(String liveKey) {
        this.liveKey = liveKey;
    }

    public void setExoExtEnabled(boolean enabled) {
        exoExtEnabled = enabled;
    }

    public void setExoExtRenderMode(int mode) {
        exoExtRenderMode = mode;
    }

    public void setExoMaxBufferMs(int milliseconds) {
        exoMaxBufferMs = milliseconds;
    }

    public void setExoMinBufferMs(int milliseconds) {
        exoMinBufferMs = milliseconds;
    }

    public void setExoBufferForPlayBackMs(int milliseconds) {
        exoBufferForPlayBackMs = milliseconds;
    }

    public void setExoBufferForPlayBackAfterReBufferMs(int milliseconds) {
        exoBufferForPlayBackAfterReBufferMs = milliseconds;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setCurrentFullScales(boolean fullScales) {
        currentFullScales = fullScales;
    }

    public void setLayoutUseParentSize(boolean useParentSize) {
        layoutUseParentSize = useParentSize;
    }

    public void setAutoPlayAfterSurfaceCreated(boolean autoPlay) {
        autoPlayAfterSurfaceCreated = autoPlay;
    }

    /** The size the view asks for; -1, -1 lets its layout decide. */
    public void setRequestWidthHeight(int width, int height) {
        requestWidth = width;
        requestHeight = height;
        // Asks for a new measure so the size applies now.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a full positive pair overrides the layout: 1280 by 720 sets exactly that, while -1
        // or 0 in either keeps what the parent measured.
        if (requestWidth > 0 && requestHeight > 0) {
            setMeasuredDimension(requestWidth, requestHeight);
        }
    }
}
