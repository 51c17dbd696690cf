package com.nordara.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.nordara.voice.recognition.MessageProvider;
import com.nordara.voice.recognition.ProbabilityListener;
import com.nordara.voice.recognition.RecognitionResult;

import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.SpeechServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecognitionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        VoiceWebSocketClient.serverUrl = SpeechServer.startOnce().getUrl();
        field(VoiceWebSocketClient.class, "instance").set(null, null);
    }

    @Test
    public void spokenAudioIsDetectedSentAndItsTranscriptComesBack() {
        // 3 quiet reads, 10 loud ones (a 440 Hz tone), then quiet: of 1600 samples each.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size / 2; i++, sample++) {
                    int value = sample >= 4800 && sample < 20800 ? (int) (8000 * Math.sin(sample * 0.1728)) : 0;
                    data[offset + 2 * i] = (byte) value;
                    data[offset + 2 * i + 1] = (byte) (value >> 8);
                }
                sleep(5);
                return size;
            }
        });
        VoiceRecognizer recognizer = new VoiceRecognizer();
        recognizer.init(context, "en_US", 0, "agent", "sign");
        recognizer.setListener(heard);
        recognizer.start();

        // The lead-in read, the 10 loud ones and 7 quiet ones go out in 8000-sample blocks of 25
        // frames; the part block left at the end of the phrase is not sent. The server decodes the
        // tone's 50 frames into 51 loud ones (the codec's delay carries its end into the next).
        heard.await("final 75 frames 51 loud");
        assertEquals("started", heard.events.get(0));
        heard.await("stopped");
    }

    @Test
    public void vadDetectorSendsEveryBlockAndTheRestBeforeThePause() throws Exception {
        new VoiceRecognizer().init(context, "en_US", 1, "agent", "sign");
        VadDetector detector = new VadDetector(context, heard, null, null, "1");
        awaitOpen(VoiceWebSocketClient.getInstance());
        detector.start();
        byte[] read = new byte[3000];
        for (int i = 0; i < 6; i++) {
            detector.addFrame(read, read.length);
        }
        List<?> queue = (List<?>) field(VadDetector.class, "frameQueue").get(detector);
        while (!queue.isEmpty()) {
            sleep(10);
        }
        detector.stop();

        // 9000 samples of quiet: a block of 8000 (25 frames) and a rest of 1000 (3 frames and one
        // of 40 samples).
        heard.await("final 29 frames 0 loud");
        // the encoder made anew for the rest is closed again
        assertNull(field(VadDetector.class, "speex").get(detector));
    }

    @Test
    public void repliesAreResultsFinalResultsOrErrorsByStateAndSeq() throws Exception {
        VoiceWebSocketClient client = VoiceWebSocketClient.getInstance();
        client.setListener(heard);
        client.connect();
        WebSocketClient socket = socket(client);
        socket.onMessage("{\"state\":1,\"transcript\":\"one\",\"sessionId\":\"s\",\"seq\":0}");
        socket.onMessage("{\"state\":1,\"transcript\":\"one two\",\"sessionId\":\"s\",\"seq\":-1}");
        socket.onMessage("{\"state\":2,\"transcript\":\"\",\"sessionId\":\"s\",\"seq\":1}");
        assertEquals("[result one, final one two, error]", heard.events.toString());
    }

    @Test
    public void anAbnormalCloseReconnectsUntilFourTriesHaveFailed() throws Exception {
        VoiceWebSocketClient client = VoiceWebSocketClient.getInstance();
        client.setListener(heard);
        client.connect();
        awaitOpen(client);
        socket(client).onClose(1006, "", true);
        awaitOpen(client);

        try (ServerSocket free = new ServerSocket(0)) {
            VoiceWebSocketClient.serverUrl = "ws://127.0.0.1:" + free.getLocalPort() + "/";
        }
        for (int i = 0; i < 4; i++) {
            socket(client).onClose(1006, "", true);
        }
        assertFalse(heard.events.contains("closed"));
        socket(client).onClose(1006, "", true);
        assertTrue(heard.events.contains("closed"));
    }

    private static void awaitOpen(VoiceWebSocketClient client) {
        for (int i = 0; i < 500 && client.sendData(new byte[0]) != 0; i++) {
            sleep(10);
        }
        assertEquals(0, client.sendData(new byte[0]));
    }

    private static WebSocketClient socket(VoiceWebSocketClient client) throws Exception {
        return (WebSocketClient) field(VoiceWebSocketClient.class, "socket").get(client);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Notes what the recogniser reports; closes from other threads than the test's are left out. */
    private static class Heard implements ProbabilityListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        private final Thread main = Thread.currentThread();

        void await(String event) {
            for (int i = 0; i < 1000 && !events.contains(event); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(10);
            }
            assertTrue(events.toString(), events.contains(event));
        }

        @Override
        public void onResult(RecognitionResult result) {
            events.add("result " + result.getResults().get(0));
        }

        @Override
        public void onFinalResult(RecognitionResult result) {
            events.add("final " + result.getResults().get(0));
        }

        @Override
        public void onError(MessageProvider message) {
            events.add("error");
        }

        @Override
        public void onClose(String sessionId) {
            if (Thread.currentThread() == main) {
                events.add("closed");
            }
        }

        @Override
        public void onConnectionError(String sessionId) {
        }

        @Override
        public void onRecordingStarted(String error) {
            events.add("started");
        }

        @Override
        public void onRecordingStopped() {
            events.add("stopped");
        }

        @Override
        public void onSpeechEnd() {
        }
    }
}
