/*
 * Keeps a single WebSocket connection to the speech server. It sends audio bytes and text commands
 * and turns the server's JSON replies into VoiceResult events for one ProbabilityListener.
 * getInstance returns the shared instance; call setListener and setDuid before connect, then call
 * sendData or sendCommand once the handshake has opened. The inner SocketClient's callbacks update
 * the connected, connecting and retry fields and the static sessionId, which every method shares
 * and which tags each log line.
 */
package com.nordara.voice;

import android.util.Log;

import com.nordara.voice.recognition.MessageProvider;
import com.nordara.voice.recognition.ProbabilityListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VoiceWebSocketClient {
    /**
     * Reset to empty on open, close, error, final result and each connect; a non-final result
     * replaces it with that result's session.
     */
    public static String sessionId = "";
    /** The speech server's address (ws://host/path); null keeps the hosts in the constructor. */
    public static String serverUrl;
    private static VoiceWebSocketClient instance;
    private SocketClient socket;
    private URI uri;
    private boolean connected;
    private boolean connecting;
    private int duid;
    private ProbabilityListener listener;
    /**
     * Counts reconnects after abnormal closes; it is reset to 0 when a handshake opens.
     */
    private int retryCount;

    private class SocketClient extends WebSocketClient {

        public SocketClient(URI serverUri, Draft draft, Map<String, String> headers, int connecttimeout) {
            super(serverUri, draft, headers, connecttimeout);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (VoiceRecognizer.debug) {
                Log.i("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] onOpen");
            }
            retryCount = 0;
            connected = true;
            connecting = false;
            sessionId = "";
        }

        @Override
        public void onMessage(String message) {
            if (VoiceRecognizer.debug) {
                Log.i("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] onMessage: " + message);
            }
            // If parsing fails, result is null and the message is dropped after logging.
            final VoiceResult result = parseMessage(message);
            if (listener != null && result != null) {
                // State 1 with seq below 0 is the final result and ends the session. State 1 with
                // seq 0 or more is an intermediate result whose session is remembered. Any other
                // state, including a missing one, is reported as a server error. Example:
                // {"state":1,"seq":-1,"transcript":"hi"} reaches onFinalResult with results
                // ["hi"].
                if (!result.isPartial()) {
                    if (result.getSeqId() < 0) {
                        listener.onFinalResult(result);
                        sessionId = "";
                    } else {
                        sessionId = result.getSessionId();
                        listener.onResult(result);
                    }
                } else {
                    final String sid = result.getSessionId();
                    listener.onError(new MessageProvider() {
                        @Override
                        public String getMessage() {
                            return "Server error:" + result.getRawJson();
                        }
                    });
                }
            }

        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (VoiceRecognizer.debug) {
                Log.i("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] onClose, " + code + ", " + reason + ", " + remote);
            }
            // Both flags are cleared before reconnecting because connect returns early while
            // isConnected is still true.
            connected = false;
            connecting = false;
            // abnormal closure (1006): try to reconnect a few times
            if (code == 1006 && retryCount <= 3) {
                // retryCount goes from 0 through 3 across four reconnects, so a fifth consecutive
                // 1006 close with no open in between reaches the listener's onClose, which gets
                // the session before it is cleared.
                VoiceWebSocketClient.this.connect();
                retryCount++;
            } else if (listener != null) {
                listener.onClose(sessionId);
            }
            sessionId = "";
        }

        @Override
        public void onError(Exception ex) {
            if (VoiceRecognizer.debug) {
                Log.e("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] onError: " + ex.getMessage());
            }
            if (listener != null) {
                // Reports the session that was active when the error hit, before clearing it; no
                // reconnect is tried here.
                listener.onConnectionError(sessionId);
            }
            connected = false;
            connecting = false;
            sessionId = "";
        }

        private VoiceResult parseMessage(String jsonString) {
            try {
                // Reads camelCase sessionId and seq, unlike VoiceResult's JSON constructor; the
                // single transcript, empty if absent, becomes the only entry in the results list.
                JSONObject json = new JSONObject(jsonString);
                VoiceResponse resp = new VoiceResponse();
                resp.state = json.optInt("state");
                resp.transcript = json.optString("transcript");
                resp.engine = json.optString("engine");
                resp.sessionId = json.optString("sessionId");
                resp.seq = json.optInt("seq");

                VoiceResult result = new VoiceResult();
                result.setState(resp.state);
                ArrayList<String> list = new ArrayList<>();
                list.add(resp.transcript);
                result.setResults(list);
                result.setEngine(resp.engine);
                result.setSessionId(resp.sessionId);
                result.setSeqId(resp.seq);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] parseMessage error: " + e.getMessage());
                return null;
            }
        }
    }

    private VoiceWebSocketClient() {
        String url;
        // debug is read once, when the singleton is built, so it must be set before the first
        // getInstance call to select the dev host. A URL that fails to parse leaves uri null until
        // serverUrl is set.
        if (VoiceRecognizer.debug) {
            url = "ws://speech0-dev.speechhost.example/v2/speech";
        } else {
            url = "ws://speech0.speechhost.example/v2/speech";
        }

        try {
            uri = new URI(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static VoiceWebSocketClient getInstance() {
        if (instance == null) {
            instance = new VoiceWebSocketClient();
        }

        return instance;
    }

    public int sendData(byte[] data) {
        // Returns 0 after a send, and -1 when the socket is not open yet or the send fails; data
        // is not queued while the handshake is still pending. A failed send drops the socket and
        // clears both flags so the next connect builds a new one.
        if (socket != null && connected) {
            try {
                if (VoiceRecognizer.debug) {
                    Log.i("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] sendData");
                }
                socket.send(data);
                return 0;
            } catch (Exception e) {
                Log.e("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] sendData error: " + e.getMessage());
                e.printStackTrace();
                socket = null;
                connected = false;
                connecting = false;
                return -1;
            }
        }

        return -1;
    }

    public void setDuid(int duid) {
        this.duid = duid;
    }

    public void setListener(ProbabilityListener listener) {
        this.listener = listener;
    }

    public void sendCommand(String cmd) {
        if (VoiceRecognizer.debug) {
            Log.i("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] sendCommand, cmd: " + cmd + ", isConnected: " + connected);
        }
        if (socket != null && connected) {
            try {
                socket.send(cmd);
            } catch (Exception e) {
                Log.e("voicesdk", "[VoiceWebSocketClient][" + sessionId + "] sendCommand error: " + e.getMessage());
                e.printStackTrace();
                socket = null;
                connected = false;
                connecting = false;
            }
        }
    }

    public void connect() {
        // Because isConnected also counts a pending handshake, repeated calls while connecting do
        // nothing.
        if (isConnected()) {
            return;
        }
        if (serverUrl != null) {
            // Read again on every connect, so a changed serverUrl takes effect on the next new
            // connection.
            uri = URI.create(serverUrl);
        }

        Map<String, String> headers = new HashMap<>();
        // String concatenation turns a null sign into the text "null", and duid is sent as its
        // absolute value, e.g. -42 as "42". lang comes from the device's default locale, while
        // locale is the value given to init.
        headers.put("sign", VoiceRecognizer.sign + "");
        headers.put("duid", Math.abs(duid) + "");
        headers.put("version", "2");
        headers.put("lang", Locale.getDefault().getLanguage());
        headers.put("locale", VoiceRecognizer.locale);
        headers.put("User-Agent", VoiceRecognizer.userAgent);

        Draft draft = new org.java_websocket.drafts.Draft_6455();
        // Draft_6455 is the standard WebSocket protocol, and 5000 is the connect timeout in
        // milliseconds. socket.connect returns at once and the handshake finishes on the library's
        // thread, where onOpen sets connected.
        socket = new SocketClient(uri, draft, headers, 5000);
        socket.connect();

        sessionId = "";
        connecting = true;
    }

    public boolean isConnected() {
        // Also true during the handshake, so it does not mean sendData will succeed.
        return connected || connecting;
    }
}
