/*
 * Stand-in, not the app's code: the speech service can't be had, so this WebSocket server on this
 * machine takes its place, and recognises no words. Each connection is a session: it reads the
 * binary frames (blocks of Speex wideband frames, each after a one-byte length), decodes them with
 * javasound-speex's SpeexDecoder and, on the text frame {"cmd":"pause"}, gives the final reply
 * {state, transcript, engine, sessionId, seq: -1}, whose transcript tells how many frames it got
 * since the last pause and how many of them are loud (a decoded sample above 1000). A pause with
 * no audio gets the error state 0. Point VoiceWebSocketClient.serverUrl at getUrl().
 */
package localserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xiph.speex.SpeexDecoder;

import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SpeechServer extends WebSocketServer {
    private static SpeechServer running;

    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<WebSocket, int[]> heard = new ConcurrentHashMap<>();
    private final Map<WebSocket, SpeexDecoder> decoders = new ConcurrentHashMap<>();
    private int sessions;

    private SpeechServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** Starts the server once on a free port of this machine. */
    public static synchronized SpeechServer startOnce() throws InterruptedException {
        if (running == null) {
            running = new SpeechServer();
            running.setReuseAddr(true);
            running.start();
            running.started.await(10, TimeUnit.SECONDS);
        }
        return running;
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort() + "/v2/speech";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        heard.put(conn, new int[2]);
        decoders.put(conn, decoder());
    }

    private static SpeexDecoder decoder() {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.init(1, 16000, 1, false);
        return decoder;
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        int[] counts = heard.get(conn);
        SpeexDecoder decoder = decoders.get(conn);
        short[] samples = new short[320];
        while (message.hasRemaining()) {
            byte[] frame = new byte[Math.min(message.remaining(), message.get() & 0xFF)];
            message.get(frame);
            counts[0]++;
            try {
                decoder.processData(frame, 0, frame.length);
                int count = decoder.getProcessedData(samples, 0);
                for (int i = 0; i < count; i++) {
                    if (Math.abs(samples[i]) > 1000) {
                        counts[1]++;
                        break;
                    }
                }
            } catch (StreamCorruptedException e) {
                // not a Speex frame: heard, but not loud
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            if (!"pause".equals(new JSONObject(message).optString("cmd"))) {
                return;
            }
            int[] counts = heard.put(conn, new int[2]);
            decoders.put(conn, decoder());
            JSONObject reply = new JSONObject();
            reply.put("state", counts[0] > 0 ? 1 : 0);
            reply.put("transcript", counts[0] + " frames " + counts[1] + " loud");
            reply.put("engine", "localserver");
            synchronized (this) {
                reply.put("sessionId", "session" + ++sessions);
            }
            reply.put("seq", -1);
            conn.send(reply.toString());
        } catch (JSONException e) {
            conn.close(1003, "not a command");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        heard.remove(conn);
        decoders.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
