// Stand-in for the ijkplayer decoding engine (IjkMediaPlayer), which no registry serves and which
// is not rebuilt: it opens the stream's URL and reads its first bytes on a background thread, then
// reports prepared, or reports an error when the URL cannot be read. It reads a stream on to its
// end: a pause in its bytes is reported as buffering until they come again, and the end as
// completion (a playlist is read whole and its segments are not fetched; a finished one lasts as
// long as its segments together). It decodes nothing and draws no pixels; its clock runs while it plays, and its cache figures count the bytes it read.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

public class IjkMediaPlayer {
    /** The error it reports when the stream cannot be read (as android.media.MediaPlayer names it). */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    private static final int FIRST_BYTES = 4096;
    // How long the stream may bring no bytes before that counts as buffering.
    private static final long STALL_MILLIS = 2000;

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IjkMediaPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(IjkMediaPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(IjkMediaPlayer player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private volatile URLConnection connection;
    private volatile long lastBytesAt;
    private volatile boolean buffering;
    private volatile boolean ended;
    private volatile long duration;
    private String url;
    private Map<String, String> headers;
    private volatile boolean released;
    private volatile long bytesRead;
    private volatile long readMillis;
    private IOException openError;
    private boolean playing;
    private long position;
    private long playingSince;

    /**
     * Only "timeout" and "user_agent" take effect, and the timeout is read as milliseconds;
     * ijkplayer's setOption also takes a category and hands every option to its engine, where
     * FFmpeg's "timeout" is in microseconds.
     */
    public void setOption(String name, String value) {
        options.put(name, value);
    }

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Opens the stream on a background thread, which then reads it on; the answers come on the main
     * thread, unless released.
     */
    public void prepareAsync() {
        new Thread(() -> {
            IOException error = null;
            InputStream input = null;
            try {
                input = readFirstBytes();
            } catch (IOException e) {
                error = e;
            }
            IOException result = error;
            answer(() -> {
                if (result == null) {
                    // Listeners are called here without a null check (only the seek listener has
                    // one), so they must be set before prepareAsync; ijkplayer skips a listener
                    // that is not set.
                    preparedListener.onPrepared(this);
                } else {
                    openError = result;
                    errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
            if (input != null) {
                Thread.currentThread().setName("IjkMediaPlayer-read");
                readOn(input);
            }
        }, "IjkMediaPlayer-open").start();
    }

    private void answer(Runnable answer) {
        handler.post(() -> {
            if (!released) {
                answer.run();
            }
        });
    }

    /** Opens the URL and reads its first bytes; returns the rest of a stream, or null for a playlist. */
    private InputStream readFirstBytes() throws IOException {
        long begin = System.currentTimeMillis();
        connection = new URL(url).openConnection();
        String timeout = options.get("timeout");
        if (timeout != null) {
            connection.setConnectTimeout(Integer.parseInt(timeout));
            connection.setReadTimeout(Integer.parseInt(timeout));
        }
        if (options.get("user_agent") != null) {
            connection.setRequestProperty("User-Agent", options.get("user_agent"));
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        InputStream input = connection.getInputStream();
        byte[] buffer = new byte[FIRST_BYTES];
        int count;
        while (bytesRead < FIRST_BYTES && (count = input.read(buffer, (int) bytesRead, (int) (FIRST_BYTES - bytesRead))) > 0) {
            bytesRead += count;
        }
        readMillis = System.currentTimeMillis() - begin;
        if (bytesRead == 0) {
            input.close();
            throw new EOFException("empty stream: " + url);
        }
        if (new String(buffer, 0, (int) Math.min(7, bytesRead), "ISO-8859-1").equals("#EXTM3U")) {
            ByteArrayOutputStream playlist = new ByteArrayOutputStream();
            playlist.write(buffer, 0, (int) bytesRead);
            input.transferTo(playlist);
            input.close();
            duration = playlistDuration(playlist.toString("UTF-8"));
            return null;
        }
        return input;
    }

    /** A finished playlist (#EXT-X-ENDLIST) lasts as long as its segments together; a live one has no length. */
    private static long playlistDuration(String playlist) {
        long millis = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                millis += (long) (Double.parseDouble(line.substring(8, line.indexOf(','))) * 1000);
            }
        }
        return playlist.contains("#EXT-X-ENDLIST") ? millis : 0;
    }

    /**
     * Reads the stream to its end. When no bytes have come for STALL_MILLIS it reports buffering
     * until they come again; at the end it reports completion. A broken or released stream ends it.
     */
    private void readOn(InputStream input) {
        lastBytesAt = System.currentTimeMillis();
        Thread watch = new Thread(() -> {
            while (!released && !ended) {
                LockSupport.parkNanos(STALL_MILLIS * 1000000L / 8);
                if (!buffering && !ended && System.currentTimeMillis() - lastBytesAt > STALL_MILLIS) {
                    buffering = true;
                    answer(() -> infoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0));
                }
            }
        }, "IjkMediaPlayer-watch");
        watch.setDaemon(true);
        watch.start();
        byte[] buffer = new byte[FIRST_BYTES];
        try (InputStream stream = input) {
            int count;
            while (!released && (count = stream.read(buffer)) > 0) {
                bytesRead += count;
                lastBytesAt = System.currentTimeMillis();
                if (buffering) {
                    buffering = false;
                    answer(() -> infoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0));
                }
            }
            ended = true;
            answer(() -> completionListener.onCompletion(this));
        } catch (IOException e) {
            // The connection broke or was let go.
            ended = true;
        }
    }

    /** Why the last open failed, or null. */
    public IOException getOpenError() {
        return openError;
    }

    public void start() {
        if (!playing) {
            playingSince = System.currentTimeMillis();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only the clock moves: the stream is not read again from the new point, as ijkplayer does
     * before it reports the seek complete.
     */
    public void seekTo(long position) {
        this.position = position;
        playingSince = System.currentTimeMillis();
        handler.post(() -> {
            if (!released && seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
    }

    public long getCurrentPosition() {
        return playing ? position + System.currentTimeMillis() - playingSince : position;
    }

    /** The length of a finished playlist; a stream has none that its bytes tell here. */
    public long getDuration() {
        return duration;
    }

    public void release() {
        released = true;
        playing = false;
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    /**
     * Always 0, where ijkplayer gives the milliseconds of video its buffer holds; the audio figure
     * below is likewise fixed at 0.
     */
    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    /** Nothing is demuxed, so every byte read counts as video. */
    public long getVideoCachedBytes() {
        // A running total since opening, where ijkplayer gives the bytes still queued.
        return bytesRead;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    /** Bytes per second of the first read. */
    public long getTcpSpeed() {
        // ijkplayer reports its current download speed instead; here, say, 4096 bytes read in 8 ms
        // give 512000.
        return readMillis == 0 ? bytesRead * 1000 : bytesRead * 1000 / readMillis;
    }

    /**
     * Always 0; ijkplayer gives the stream's bit rate.
     */
    public long getBitRate() {
        return 0;
    }

    /**
     * Always 0; ijkplayer gives how long its last seek took to load.
     */
    public long getSeekLoadDuration() {
        return 0;
    }
}
