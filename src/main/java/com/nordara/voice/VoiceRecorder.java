package com.nordara.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.nordara.voice.recognition.ProbabilityListener;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone on its own thread and hands each read to a
 * VadDetector, which finds the speech and sends it. startRecording returns 1000 once the
 * microphone runs; the listener hears onStopListening when the recording ends.
 */
public class VoiceRecorder {
    /** Told when the speech server can't be reached, which ends the recording. */
    public interface RecordListener {
        void onSendFailed();
    }

    private static final int SAMPLE_RATE = 16000;
    /** One read: 1600 samples, 100 ms. */
    private static final int READ_SIZE = 3200;

    private final Context context;
    private final ProbabilityListener listener;
    private volatile AudioRecord audioRecord;
    private String sessionId;

    public VoiceRecorder(Context context, ProbabilityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isRecording() {
        return audioRecord != null;
    }

    public synchronized int startRecording() {
        if (audioRecord != null) {
            // A second start while recording reports success and starts nothing new.
            return 1000;
        }
        // The buffer is at least two reads, 6400 bytes, or the platform minimum if that is larger.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2 * READ_SIZE));
        // 1001 means the recorder could not be set up; 1002 means it was set up but did not start.
        // Both paths release it.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return 1001;
        }
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return 1002;
        }
        // Remembers the server session at start, so stopIfSession ends only a recording made in
        // that session.
        sessionId = VoiceWebSocketClient.sessionId;
        final VadDetector detector = new VadDetector(context, listener, this, new RecordListener() {
            @Override
            public void onSendFailed() {
                // Stops only this record, not a later recording that has replaced it.
                stopRecording(record);
            }
        }, String.valueOf(DeviceId.getDeviceId(context)));
        // Set before the read thread starts, because its loop runs only while audioRecord equals
        // record.
        audioRecord = record;
        detector.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(record, detector);
            }
        }).start();
        return 1000;
    }

    private void record(AudioRecord record, VadDetector detector) {
        byte[] buffer = new byte[READ_SIZE];
        // Runs until stopRecording clears audioRecord or a read fails; a zero-length read just
        // loops again.
        while (audioRecord == record) {
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                break;
            }
            if (read > 0) {
                detector.addFrame(buffer, read);
            }
        }
        // Clears audioRecord when the loop ended on a read error, so isRecording turns false.
        stopRecording(record);
        record.stop();
        record.release();
        detector.stop();
        listener.onStopListening();
    }

    private synchronized void stopRecording(AudioRecord record) {
        // The comparison keeps a late stop for an older recorder from ending the current one.
        if (audioRecord == record) {
            audioRecord = null;
        }
    }

    public void stop() {
        // With no recording this passes null, which matches the null field and changes nothing.
        stopRecording(audioRecord);
    }

    /** Ends the recording when it still belongs to the given session of the speech server. */
    public void stopIfSession(String sessionId) {
        if (TextUtils.equals(sessionId, this.sessionId)) {
            stop();
        }
    }
}
