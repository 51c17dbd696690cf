package com.nordara.voice;

import android.content.Context;

import com.nordara.voice.recognition.ProbabilityListener;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends what VadDetector found to be speech to the speech server, when the voice is detected on
 * the device: the encoded blocks go out in order once the connection is open, and after stop()
 * the pause command ends the phrase, so the server gives its final reply to the listener. When the
 * server can't be reached, the RecordListener is told.
 */
public class VoiceSender implements Runnable {
    private final ProbabilityListener listener;
    private final VoiceRecorder.RecordListener recordListener;
    private final String duid;
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    private volatile boolean running;

    public VoiceSender(Context context, ProbabilityListener listener, VoiceRecorder.RecordListener recordListener, String duid) {
        this.listener = listener;
        this.recordListener = recordListener;
        this.duid = duid;
    }

    public void start() {
        VoiceWebSocketClient client = VoiceWebSocketClient.getInstance();
        // duid must be a decimal int string, which DeviceId provides; anything else makes parseInt
        // throw.
        client.setDuid(Integer.parseInt(duid));
        client.setListener(listener);
        client.connect();
        // Set before the thread starts, so the loop does not end at once.
        running = true;
        new Thread(this).start();
    }

    public void addChunk(byte[] data, int length) {
        // Copies only the bytes read, because VoiceRecorder reuses its read buffer.
        chunks.add(Arrays.copyOf(data, length));
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        VoiceWebSocketClient client = VoiceWebSocketClient.getInstance();
        boolean sent = false;
        byte[] chunk = null;
        try {
            // Keeps going after stop() until the held chunk and the queue are sent, so no detected
            // speech is dropped.
            while (running || chunk != null || !chunks.isEmpty()) {
                // A closed connection ends sending at once and tells the RecordListener, which
                // stops the recording.
                if (!client.isConnected()) {
                    recordListener.onSendFailed();
                    return;
                }
                if (chunk == null) {
                    chunk = chunks.poll(20, TimeUnit.MILLISECONDS);
                } else if (client.sendData(chunk) == 0) {
                    chunk = null;
                    sent = true;
                } else {
                    // The connection is still opening.
                    Thread.sleep(20);
                }
            }
        } catch (InterruptedException e) {
            return;
        }
        // The pause command goes out only if some audio was sent; with none sent, no phrase is
        // closed.
        if (sent) {
            client.sendCommand("{\"cmd\":\"pause\",\"reason\":3}");
        }
    }
}
