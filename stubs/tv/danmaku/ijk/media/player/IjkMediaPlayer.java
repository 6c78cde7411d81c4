// Stand-in for the ijkplayer decoding engine (IjkMediaPlayer), which no registry serves and which
// is not rebuilt: it opens the stream's URL and reads its first bytes on a background thread, then
// reports prepared, or reports an error when the URL cannot be read. It decodes nothing and draws
// no pixels; its clock runs while it plays, and its cache figures count the bytes it read.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    /** The error it reports when the stream cannot be read (as android.media.MediaPlayer names it). */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    private static final int FIRST_BYTES = 4096;

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IjkMediaPlayer player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private String url;
    private Map<String, String> headers;
    private volatile boolean released;
    private volatile long bytesRead;
    private volatile long readMillis;
    private IOException openError;
    private boolean playing;
    private long position;
    private long playingSince;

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

    /** Opens the stream on a background thread; the answer comes on the main thread, unless released. */
    public void prepareAsync() {
        new Thread(() -> {
            IOException error = null;
            try {
                readFirstBytes();
            } catch (IOException e) {
                error = e;
            }
            IOException result = error;
            handler.post(() -> {
                if (released) {
                    return;
                }
                if (result == null) {
                    preparedListener.onPrepared(this);
                } else {
                    openError = result;
                    errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }, "IjkMediaPlayer-open").start();
    }

    private void readFirstBytes() throws IOException {
        long begin = System.currentTimeMillis();
        URLConnection connection = new URL(url).openConnection();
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
        try (InputStream input = connection.getInputStream()) {
            byte[] buffer = new byte[FIRST_BYTES];
            int count;
            while (bytesRead < FIRST_BYTES && (count = input.read(buffer, 0, (int) (FIRST_BYTES - bytesRead))) > 0) {
                bytesRead += count;
            }
        }
        readMillis = System.currentTimeMillis() - begin;
        if (bytesRead == 0) {
            throw new EOFException("empty stream: " + url);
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

    /** A live stream has no length, and nothing here reads a container that could tell one. */
    public long getDuration() {
        return 0;
    }

    public void release() {
        released = true;
        playing = false;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    /** Nothing is demuxed, so every byte read counts as video. */
    public long getVideoCachedBytes() {
        return bytesRead;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    /** Bytes per second of the first read. */
    public long getTcpSpeed() {
        return readMillis == 0 ? bytesRead * 1000 : bytesRead * 1000 / readMillis;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }
}
