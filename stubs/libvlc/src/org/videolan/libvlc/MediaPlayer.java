/*
 * Stand-in for org.videolan.libvlc.MediaPlayer of libvlc-android, whose native part exists only on
 * Android devices. It opens the media's URL with one GET on a background thread, learns the length
 * from an HLS playlist (the #EXTINF durations of a playlist with #EXT-X-ENDLIST; a live playlist
 * has none) or from an MP4 'mvhd' box, then reports Playing, Paused, EndReached and
 * EncounteredError on the main looper and advances its time while playing. It decodes and draws
 * nothing.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL }

    private static final long TICK_MS = 250;
    private static final int MAX_PROBE_BYTES = 16 << 20;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private EventListener listener;
    private Media media;
    private boolean opened, opening, playing, released;
    private long time, length, lastTick;
    // Bumped by stop and setMedia, so an open still running for older media is ignored.
    private int generation;

    /**
     * The LibVLC argument is ignored here; in libvlc-android the constructor creates the native
     * player from that instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    /**
     * Does nothing here, whereas libvlc-android's attachViews hooks the layout's surfaces up as
     * the video output.
     */
    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles,
            boolean textureView) {
    }

    /**
     * Empty here as well; libvlc-android's detachViews removes that video output.
     */
    public void detachViews() {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    // Nothing is drawn, so the scale has nothing to change.
    public void setVideoScale(ScaleType type) {
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        opened = false;
        length = 0;
    }

    public void play() {
        if (released || media == null || playing || opening) return;
        if (opened) {
            start();
            return;
        }
        opening = true;
        final int gen = ++generation;
        final String url = media.uri.toString();
        Thread thread = new Thread(() -> {
            long found;
            try {
                found = probe(url, 0);
            } catch (IOException | RuntimeException e) {
                found = -1;
            }
            final long result = found;
            main.post(() -> opened(gen, result));
        }, "libvlc-standin-open");
        thread.setDaemon(true);
        thread.start();
    }

    public void pause() {
        if (!playing) return;
        advance();
        playing = false;
        main.removeCallbacks(tick);
        emit(Event.Paused);
    }

    public void stop() {
        playing = false;
        opening = false;
        generation++;
        main.removeCallbacks(tick);
        time = 0;
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (playing) advance();
        return time;
    }

    /**
     * Only moves the time counter, clamped to 0..length when the length is known, while
     * libvlc-android seeks the stream.
     */
    public void setTime(long value) {
        time = Math.max(0, length > 0 ? Math.min(value, length) : value);
        lastTick = SystemClock.uptimeMillis();
    }

    // 0 while unknown and for live streams, which never reach their end.
    public long getLength() {
        return length;
    }

    private void opened(int gen, long result) {
        if (released || gen != generation) return;
        opening = false;
        if (result < 0) {
            emit(Event.EncounteredError);
            return;
        }
        opened = true;
        length = result;
        start();
    }

    private void start() {
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        main.postDelayed(tick, TICK_MS);
        emit(Event.Playing);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        time += now - lastTick;
        lastTick = now;
    }

    private void tick() {
        if (!playing) return;
        advance();
        if (length > 0 && time >= length) {
            time = length;
            playing = false;
            emit(Event.EndReached);
            return;
        }
        main.postDelayed(tick, TICK_MS);
    }

    // Events reach the listener from the main looper, after the call that caused them returns.
    private void emit(int type) {
        main.post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }

    /** Length in ms (0 when unknown or live), or -1 when the media cannot be opened. */
    private static long probe(String url, int depth) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(10_000);
        conn.setInstanceFollowRedirects(true);
        byte[] body;
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) return -1;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                int n;
                while (out.size() < MAX_PROBE_BYTES && (n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                body = out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
        if (body.length == 0) return -1;
        String text = new String(body, 0, Math.min(body.length, 7), StandardCharsets.ISO_8859_1);
        return text.equals("#EXTM3U") ? playlistLength(url, new String(body, StandardCharsets.UTF_8), depth)
                : mvhdLength(body);
    }

    private static long playlistLength(String url, String playlist, int depth) throws IOException {
        String[] lines = playlist.split("\r?\n");
        double seconds = 0;
        boolean ended = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // A master playlist: the first variant stands for the stream.
            if (line.startsWith("#EXT-X-STREAM-INF") && depth < 3) {
                for (int j = i + 1; j < lines.length; j++) {
                    String uri = lines[j].trim();
                    if (!uri.isEmpty() && !uri.startsWith("#")) return probe(new URL(new URL(url), uri).toString(), depth + 1);
                }
                return -1;
            }
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
            }
            if (line.startsWith("#EXT-X-ENDLIST")) ended = true;
        }
        return ended ? Math.round(seconds * 1000) : 0;
    }

    private static long mvhdLength(byte[] b) {
        for (int i = 0; i + 40 < b.length; i++) {
            if (b[i] != 'm' || b[i + 1] != 'v' || b[i + 2] != 'h' || b[i + 3] != 'd') continue;
            boolean v1 = b[i + 4] == 1;
            long scale = read(b, i + (v1 ? 24 : 16), 4);
            long duration = read(b, i + (v1 ? 28 : 20), v1 ? 8 : 4);
            return scale > 0 ? duration * 1000 / scale : 0;
        }
        return 0;
    }

    private static long read(byte[] b, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) value = (value << 8) | (b[offset + i] & 0xff);
        return value;
    }
}
