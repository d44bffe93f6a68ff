// Stand-in for the Jovision player library (com.jovision.jvplayer.Jni, a native JNI library in no registry): players over the cameras of standin.ZwApi, reporting as the native side does.
package com.jovision.jvplayer;

import android.view.Surface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.ZwApi;

/**
 * The player library: live view, playback, download and intercom players by id, each on a camera
 * stream that the ZW back end handed out (the stream description's streamUUID and token). Events
 * go to the static OnJavEvent(int playerId, int eventType, int eventState, String json) of the
 * class of the object given to javPlayerInit, from the library's own thread, as its native threads call it:
 * <ul>
 * <li>type 0, a player: 1 connected, 2 connecting failed, 5 playback at its end, 9 decoding (the
 * picture can be shown);</li>
 * <li>type 1, playback position: state 0 with {"result":{"time_pos":...}} each second;</li>
 * <li>type 3, recording: 1 creating the file, 2 recording, 3 the file could not be made, 6 it
 * could not be written, 4 the file saved and 8 recording ended, both with
 * {"result":{"file_name":...}};</li>
 * <li>type 4, intercom: 1 talking, 2 the camera refused, 4 ended;</li>
 * <li>type 5, download: 1 nothing to download, 2 file created, 8 progress {"result":{"percentage"}},
 * 4 file closed, 7 done ({"result":{"file_name":path}}, empty when stopped), 9 the camera already
 * sends a download (one at a time), 3 the file could not be made, 5 it could not be written;</li>
 * <li>type 6, Wi-Fi set-up through the camera's hotspot (player -1): 5 done, 2 no camera answered.</li>
 * </ul>
 * The camera's picture is a plain frame in the camera's colour with a bar for the second of the
 * minute; snapshots are JPEG files of it and recordings and downloads a series of JPEG frames, one
 * per second of video. Camera clocks and times are China time (+08:00).
 */
public class Jni {
    /** One player. */
    public static final class Player {
        public final int id;
        public final String kind;
        /** The camera it reaches, or null when the stream is unknown or the camera offline. */
        public final String serial;
        public final int channel;
        public final int stream;
        public volatile boolean decoding;
        public volatile boolean paused;
        public volatile boolean audio;
        public volatile Surface surface;
        public volatile int width;
        public volatile int height;
        volatile File recording;
        volatile long recordingSince;
        volatile long position;
        volatile long end;
        volatile ScheduledFuture<?> running;
        volatile OutputStream download;
        volatile File downloadFile;

        Player(int id, String kind, String serial, int channel, int stream) {
            this.id = id;
            this.kind = kind;
            this.serial = serial;
            this.channel = channel;
            this.stream = stream;
        }
    }

    private static final Map<Integer, Player> players = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<String, byte[]> frames = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "jvplayer");
        t.setDaemon(true);
        return t;
    });
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
    private static volatile Method onEvent;

    /** The open players on that camera, oldest first. */
    public static List<Player> players(String serial) {
        List<Player> open = new ArrayList<>();
        for (Player player : new TreeMap<>(players).values()) {
            if (serial.equals(player.serial)) {
                open.add(player);
            }
        }
        return open;
    }

    /** Setup: the folder for the library's logs. */
    public static void setup(String logDir, int logLevel) {
        new File(logDir).mkdirs();
    }

    /** Events go to the static OnJavEvent of the callback's class; 0, or -1 when it has none. */
    public static int javPlayerInit(Object callback) {
        try {
            onEvent = callback.getClass().getMethod("OnJavEvent", int.class, int.class, int.class, String.class);
            return 0;
        } catch (NoSuchMethodException e) {
            return -1;
        }
    }

    /** Every player closes and no more events are sent. */
    public static void javPlayerRelease() {
        for (Integer id : players.keySet()) {
            close(id);
        }
        onEvent = null;
    }

    /** Sets the router's Wi-Fi on the camera whose hotspot the phone has joined; answered by event type 6. */
    public static void utlAPSetWifi(String hotspot, String hotspotPassword, String ssid, String password) {
        String serial = ZwApi.joinWifi(hotspot, hotspotPassword, ssid, password);
        send(-1, 6, serial != null ? 5 : 2, serial != null
                ? "{\"method\":\"ap_set_wifi\",\"result\":{\"deviceSerial\":\"" + serial + "\"}}"
                : "{\"method\":\"ap_set_wifi\",\"error\":{\"errorcode\":-2}}", 500);
    }

    /** A live view of the stream; its id at once, then connected and decoding (or failed). */
    public static int javPlayerConnect(String playInfo, int channel, int stream) {
        Player player = open("live", playInfo, channel, stream);
        if (player.serial == null) {
            fail(player, 0, 2);
        } else {
            send(player.id, 0, 1, "", 100);
            decodes(player);
        }
        return player.id;
    }

    /** Intercom on: the phone talks to the camera of the stream; answered by event type 4. */
    public static int startIntercom(String p2pInfo, int stream) {
        Player player = open("talk", p2pInfo, 0, stream);
        if (player.serial == null || !ZwApi.talk(player.serial, true)) {
            fail(player, 4, 2);
        } else {
            send(player.id, 4, 1, "", 100);
        }
        return player.id;
    }

    /** Intercom off. */
    public static void stopIntercom(int id) {
        Player player = players.remove(id);
        if (player != null && "talk".equals(player.kind)) {
            ZwApi.talk(player.serial, false);
            send(id, 4, 4, "", 0);
        }
    }

    /** Record start: the player's picture goes to dir/name until stopRecord; 0, or -1 when it shows nothing. */
    public static int startRecord(int id, int type, String dir, String name) {
        Player player = players.get(id);
        File folder = new File(dir);
        folder.mkdirs();
        if (player == null || !player.decoding || player.recording != null || !folder.isDirectory()) {
            send(id, 3, 3, "", 0);
            return -1;
        }
        player.recordingSince = System.currentTimeMillis();
        player.recording = new File(folder, name);
        send(id, 3, 1, "", 0);
        send(id, 3, 2, "", 100);
        return 0;
    }

    /** Record stop: the file is written and saved. */
    public static void stopRecord(int id) {
        Player player = players.get(id);
        File file = player == null ? null : player.recording;
        if (file == null) {
            return;
        }
        player.recording = null;
        long seconds = Math.max(1, (System.currentTimeMillis() - player.recordingSince) / 1000);
        long now = Instant.now().getEpochSecond();
        try (OutputStream out = new FileOutputStream(file)) {
            for (long s = now - seconds; s < now; s++) {
                out.write(frame(player, s));
            }
        } catch (IOException e) {
            send(id, 3, 6, "", 0);
            return;
        }
        String json = "{\"method\":\"record\",\"result\":{\"file_name\":\"" + file.getName() + "\",\"time\":" + seconds + "}}";
        send(id, 3, 4, json, 0);
        send(id, 3, 8, json, 0);
    }

    /** Snapshot: the picture shown now, written at once as a JPEG file; 0, or -1 when it shows nothing. */
    public static int snapshot(int id, int type, String file) {
        Player player = players.get(id);
        if (player == null || !player.decoding) {
            return -1;
        }
        File target = new File(file);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(frame(player, "playback".equals(player.kind) ? player.position : Instant.now().getEpochSecond()));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Playback of the camera's recordings from start to end (ISO 8601 times); its id at once. */
    public static int initPlay(String playInfo, int channel, int stream, String start, String end) {
        Player player = open("playback", playInfo, channel, stream);
        player.position = seconds(start);
        player.end = seconds(end);
        if (player.serial == null || player.end <= player.position || !ZwApi.recorded(player.serial, player.position, player.end)) {
            fail(player, 0, 2);
            return player.id;
        }
        decodes(player);
        player.running = thread.scheduleAtFixedRate(() -> {
            if (player.paused) {
                return;
            }
            if (++player.position >= player.end) {
                player.running.cancel(false);
                deliver(player.id, 0, 5, "");
            } else {
                deliver(player.id, 1, 0, "{\"result\":{\"time_pos\":\"" + iso(player.position) + "\"}}");
            }
        }, 1200, 1000, TimeUnit.MILLISECONDS);
        return player.id;
    }

    /** Playback goes on from that time (ISO 8601), within the played span. */
    public static void seekTo(int id, String time) {
        Player player = players.get(id);
        if (player != null && "playback".equals(player.kind)) {
            player.position = Math.min(seconds(time), player.end - 1);
            send(id, 1, 0, "{\"result\":{\"time_pos\":\"" + iso(player.position) + "\"}}", 0);
        }
    }

    /** Download of the camera's recordings from start to end (ISO 8601 times) to dir/name; reported by event type 5. */
    public static void startDownload(String playInfo, int channel, int stream, String start, String end, int type, String dir, String name) {
        Player player = open("download", playInfo, channel, stream);
        player.position = seconds(start);
        player.end = seconds(end);
        thread.execute(() -> {
            if (player.serial == null || player.end <= player.position || !ZwApi.recorded(player.serial, player.position, player.end)) {
                players.remove(player.id);
                deliver(player.id, 5, 1, "");
                return;
            }
            for (Player other : players.values()) {
                if (other != player && "download".equals(other.kind) && player.serial.equals(other.serial)) {
                    players.remove(player.id);
                    deliver(player.id, 5, 9, "");
                    return;
                }
            }
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            try {
                player.download = new FileOutputStream(file);
            } catch (IOException e) {
                players.remove(player.id);
                deliver(player.id, 5, 3, "");
                return;
            }
            player.downloadFile = file;
            deliver(player.id, 5, 2, "");
            long from = player.position;
            // The camera sends 30 seconds of video each tenth of a second.
            player.running = thread.scheduleAtFixedRate(() -> {
                try {
                    for (int i = 0; i < 30 && player.position < player.end; i++) {
                        player.download.write(frame(player, player.position++));
                    }
                    if (player.position < player.end) {
                        deliver(player.id, 5, 8, "{\"result\":{\"percentage\":" + 100.0 * (player.position - from) / (player.end - from) + "}}");
                        return;
                    }
                    player.download.close();
                    players.remove(player.id);
                    player.running.cancel(false);
                    deliver(player.id, 5, 8, "{\"result\":{\"percentage\":100.0}}");
                    deliver(player.id, 5, 4, "");
                    deliver(player.id, 5, 7, "{\"method\":\"download\",\"result\":{\"file_name\":\"" + file.getPath() + "\"}}");
                } catch (IOException e) {
                    close(player.id);
                    deliver(player.id, 5, 5, "");
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
        });
    }

    /** Disconnect; a download stops and what was written is dropped. */
    public static void stopPlay(int id) {
        Player player = players.get(id);
        if (player != null && close(id) && "download".equals(player.kind) && player.download != null) {
            send(id, 5, 4, "", 0);
            send(id, 5, 7, "", 0);
        }
    }

    public static void pausePlay(int id) {
        Player player = players.get(id);
        if (player != null) {
            player.paused = true;
        }
    }

    public static void resumePlay(int id) {
        Player player = players.get(id);
        if (player != null) {
            player.paused = false;
        }
    }

    /** Show: where the player draws and the size. */
    public static void setVideoSurface(int id, Surface surface, int x, int y, int width, int height) {
        Player player = players.get(id);
        if (player != null) {
            player.surface = surface;
            player.width = width;
            player.height = height;
        }
    }

    /** Sound of the player on (1) or off (0). */
    public static void enableAudio(int id, int on) {
        Player player = players.get(id);
        if (player != null) {
            player.audio = on == 1;
        }
    }

    private static Player open(String kind, String playInfo, int channel, int stream) {
        String serial = null;
        try {
            JsonObject info = JsonParser.parseString(playInfo).getAsJsonObject();
            if (info.has("data") && info.get("data").isJsonObject()) {
                info = info.getAsJsonObject("data");
            }
            serial = ZwApi.streamCamera(info.get("streamUUID").getAsString(),
                    info.getAsJsonObject("url").get("token").getAsString());
        } catch (RuntimeException unreadable) {
            // Not a stream description: nothing to connect to.
        }
        Player player = new Player(ids.getAndIncrement(), kind, serial, channel, stream);
        players.put(player.id, player);
        return player;
    }

    /** The player decodes its first picture 200 ms after it was opened, unless closed meanwhile. */
    private static void decodes(Player player) {
        thread.schedule(() -> {
            if (players.containsKey(player.id)) {
                player.decoding = true;
                deliver(player.id, 0, 9, "");
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    private static void fail(Player player, int type, int state) {
        players.remove(player.id);
        send(player.id, type, state, "", 100);
    }

    /** Closes the player; whether it was open. A download's partial file is deleted. */
    private static boolean close(int id) {
        Player player = players.remove(id);
        if (player == null) {
            return false;
        }
        if (player.running != null) {
            player.running.cancel(false);
        }
        if ("talk".equals(player.kind)) {
            ZwApi.talk(player.serial, false);
        }
        if (player.download != null) {
            try {
                player.download.close();
            } catch (IOException ignored) {
                // Deleted below either way.
            }
            player.downloadFile.delete();
        }
        return true;
    }

    private static void send(int id, int type, int state, String json, long delayMillis) {
        thread.schedule(() -> deliver(id, type, state, json), delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void deliver(int id, int type, int state, String json) {
        Method method = onEvent;
        if (method == null) {
            return;
        }
        try {
            method.invoke(null, id, type, state, json);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long seconds(String iso) {
        return OffsetDateTime.parse(iso).toEpochSecond();
    }

    private static String iso(long seconds) {
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZwApi.ZONE).format(ISO);
    }

    /**
     * The camera's picture at that second, as JPEG: stream 0 at 640x360, the others at 320x180. It
     * repeats each minute, so each camera's 60 pictures of a stream are made once.
     */
    private static byte[] frame(Player player, long second) {
        return frames.computeIfAbsent(player.serial + "/" + player.stream + "/" + (second % 60 + 60) % 60,
                key -> picture(player, second));
    }

    private static byte[] picture(Player player, long second) {
        int width = player.stream == 0 ? 640 : 320;
        BufferedImage image = new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x204060 ^ (player.serial == null ? 0 : player.serial.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.WHITE);
        g.fillRect(0, image.getHeight() - 12, (int) (image.getWidth() * ((second % 60 + 60) % 60 + 1) / 60), 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
