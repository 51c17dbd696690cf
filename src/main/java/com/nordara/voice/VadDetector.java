/*
 * Takes raw 16-bit little-endian PCM frames, queues them, and on its own thread picks which frames
 * to encode with Speex and forward, either to a websocket client (mode one) or to a local
 * VoiceSender. addFrame copies each frame into a synchronized queue and at once reports a
 * loudness-derived value to the probability listener, while run() polls the queue every 20 ms. In
 * local mode a per-frame speech probability gates sending: one quiet frame before the trigger is
 * kept as lead-in, a lone trigger frame is dropped, and seven quiet frames in a row end detection.
 * Accepted frames collect in an 8000-sample buffer that is encoded and sent each time it fills and
 * once more when the loop ends. start() launches the thread, and stop() closes the encoder and
 * sender while holding the same lock that encoding holds.
 */
package com.nordara.voice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.nordara.androidspeex.Speex;
import com.nordara.voice.VadUtil;
import com.nordara.voice.recognition.ProbabilityListener;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VadDetector implements Runnable {
    private Context context;
    /**
     * Filled by addFrame on the caller's thread and drained from the head by run(); the
     * synchronizedList wrapper lets those two threads add and remove at the same time.
     */
    private List<VoiceChunk> frameQueue;
    private Speex speex;
    private boolean vadRunning = false;
    private int lastEncodedSize = 0;

    private ProbabilityListener probabilityListener;
    /**
     * Set only in mode one; in the other mode it stays null and localVad carries the audio
     * instead.
     */
    private VoiceWebSocketClient remoteVad;
    private VoiceRecorder.RecordListener callbackConfig;

    /**
     * Chooses the transport once from VoiceRecognizer.isModeOne(). Mode one connects the shared
     * websocket client right away and gives it the id from DeviceId rather than the duid argument,
     * which only the local VoiceSender receives.
     */
    public VadDetector(Context context, ProbabilityListener probabilityListener, VoiceRecorder listener, VoiceRecorder.RecordListener callbackConfig, String duid) {
        this.context = context;
        this.listener = listener;
        this.frameQueue = Collections.synchronizedList(new LinkedList<VoiceChunk>());
        this.probabilityListener = probabilityListener;
        if (VoiceRecognizer.isModeOne()) {
            remoteVad = VoiceWebSocketClient.getInstance();
            remoteVad.connect();
            remoteVad.setDuid(DeviceId.getDeviceId(context));
            remoteVad.setListener(probabilityListener);
        } else {
            localVad = new VoiceSender(context, probabilityListener, callbackConfig, duid);
        }
        this.callbackConfig = callbackConfig;
        sampleCount = 0;
        silenceCount = 0;
    }

    // vad 参数
    private VadWindow window;

    public class VadWindow {
        public int winSampleRate;
        public int noiseFrames;
        public int voiceFrames;
        public int stepFrames;
        public int transFrames;
        public double volumeThres;
        public double ffOrder;
        public double pdf;
        public int showCach;

        public int frameCount;
        public int speechFrameCount;
        public int silenceFrameCount;
        public boolean speechStarted;
        public boolean speechEnded;

        public short[] sampleBuffer;
        public int sampleBufferSize;
        public int windowBufferSize;
        public short[] windowBuffer;
        public int startOffset;
        public int endOffset;
        public int bufferedSamples;

        public int windowIndex;
        public int noiseIndex;
        public int voiceIndex;
        public NoiseState noiseState;

        /**
         * Clears counters, offsets and flags and resets noiseState, but leaves both buffers and
         * all tuning parameters in place.
         */
        public void reset() {
            frameCount = 0;
            speechFrameCount = 0;
            silenceFrameCount = 0;
            bufferedSamples = 0;
            startOffset = 0;
            endOffset = 0;
            speechStarted = false;
            speechEnded = false;

            windowIndex = 0;
            noiseIndex = 0;
            voiceIndex = 0;
            noiseState.reset();
        }

        public VadWindow(int version, int dataBits, int winSampleRate, int noiseFrames, int voiceFrames, int stepFrames, int transFrames, double volumeThres, double ffOrder, double pdf, int showCach, int initFrame) {
            this.winSampleRate = winSampleRate;
            this.noiseFrames = noiseFrames;
            this.voiceFrames = voiceFrames;
            this.stepFrames = stepFrames;
            this.transFrames = transFrames;
            this.volumeThres = volumeThres;
            this.ffOrder = ffOrder;
            this.pdf = pdf;
            this.showCach = showCach;
            // NoiseState takes its six values by position, so voiceFrames, stepFrames,
            // volumeThres, ffOrder, pdf and showCach land in sampleLength, sliceLength,
            // speechThreshold, energyThreshold, releaseThreshold and silentThreshold in that
            // order. It must exist before reset() below, which calls noiseState.reset().
            this.noiseState = new NoiseState(this.voiceFrames, this.stepFrames, this.volumeThres, this.ffOrder, this.pdf, this.showCach);
            // With the arguments run() passes (version 16, dataBits 16000, initFrame 30) this is
            // 30 * 16 * 2000 / 2 = 480000 shorts.
            this.sampleBufferSize = initFrame * version * (dataBits / 8) / 2;
            this.sampleBuffer = new short[this.sampleBufferSize];
            // With winSampleRate 30, stepFrames 160 and voiceFrames 480 from run(), this is 29 *
            // 160 + 480 = 5120 shorts: 30 blocks of 480 that start 160 apart.
            this.windowBufferSize = ((this.winSampleRate - 1) * this.stepFrames) + this.voiceFrames;
            this.windowBuffer = new short[this.windowBufferSize];
            reset();
        }
    }

    public class NoiseState {
        public double silentThreshold;
        public double speechThreshold;
        public double energyMax;
        public double energyMin;
        public double noiseMax;
        public double noiseMin;
        public double releaseThreshold;
        public double energyThreshold;
        public int sampleLength;
        public int sliceLength;
        public boolean noiseEstimated;
        public int noiseCount;
        public int speechCount;
        public double noiseSum;
        public double speechSum;
        public boolean speechDetected;

        public NoiseState(int sample, int slice, double speech, double energy, double release, double silent) {
            this.sampleLength = sample;
            this.sliceLength = slice;
            this.speechThreshold = speech;
            this.energyThreshold = energy;
            this.releaseThreshold = release;
            this.silentThreshold = silent;
            this.reset();
        }

        /**
         * Maxima start at 0 and minima at 300, and both flags are cleared. The thresholds and
         * lengths set in the constructor are kept.
         */
        public void reset() {
            this.energyMax = 0;
            this.energyMin = 300;
            this.noiseMax = 0;
            this.noiseMin = 300;
            this.speechDetected = false;
            this.noiseEstimated = false;
            this.resetCounters();
        }

        /**
         * Counts restart at 1 while sums restart at 0.
         */
        public void resetCounters() {
            this.speechCount = 1;
            this.noiseCount = 1;
            this.speechSum = 0;
            this.noiseSum = 0;
        }
    }

    /**
     * readSize counts samples, not bytes, so pcm must hold at least 2 * readSize bytes. The low
     * byte is masked to stay unsigned while the high byte keeps its sign: 0x34, 0x12 gives 4660,
     * and 0xFF, 0xFF gives -1.
     */
    private float[] bytesToFloats(byte[] pcm, int readSize) {
        float[] samples = new float[readSize];

        for (int i = 0; i < readSize; i++) {
            samples[i] = (float) (pcm[2 * i] & 0xFF | (pcm[2 * i + 1] << 8));
        }

        return samples;
    }

    /**
     * Same little-endian decoding as bytesToFloats, but kept as 16-bit shorts for the PCM buffer
     * and the encoder.
     */
    private short[] bytesToShorts(byte[] pcm, int readSize) {
        short[] samples = new short[readSize];

        for (int i = 0; i < readSize; i++) {
            samples[i] = (short) (pcm[2 * i] & 0xFF | (pcm[2 * i + 1] << 8));
        }

        return samples;
    }

    /**
     * Computes energy in dB minus 20, halves it, then clamps it to [-2.12, 10]. An RMS of 1000
     * gives 30 dB and a value of 5. An all-zero frame gives log10(0), which is negative infinity,
     * and the lower clamp turns that into -2.12.
     */
    private void reportProbability(byte[] data, int readSize) {
        if (probabilityListener != null) {
            float db = computeEnergyDb(data, readSize, 1);
            float prob = (float) ((db - 20) / 2);

            if (prob > 10){
                prob = 10;
            } else if (prob < -2.12) {
                prob = (float) -2.12;
            }
            probabilityListener.onProbability(prob);
        }
    }

    /**
     * audioLength is in bytes, and resolution_ is doubled into a byte stride, so 1 reads every
     * sample. The result is 10 * log10 of the RMS, and it is 0 when fewer than two samples were
     * read, as with a 2-byte frame.
     */
    private static float computeEnergyDb(byte[] audio, int audioLength, int resolution_) {
        long ss = 0;

        resolution_ *= 2;
        int states_ = 0;
        if (audioLength >= 2) {
            for (int i = 0; i < audioLength; i += resolution_) {
                short s = bytesToShort(audio[i], audio[i + 1]);
                // Each square is at most 32768 * 32768 = 2^30, which fits an int; the running
                // total is kept in a long.
                ss += s * s;
                states_++;
            }

            if (states_ > 1) {
                // ss / states_ is long division, so the fraction is dropped before the square
                // root.
                double meanSquare = ss / states_;
                double rms = Math.sqrt(meanSquare);
                return (float) (10.0 * Math.log10(rms));
            }
        }
        return 0.0F;
    }

    private static short bytesToShort(byte b1, byte b2) {
        return (short)((b2 << 8) | (b1 & 0xFF));
    }

    private int sampleCount = 0;
    private int silenceCount = 0;

    /**
     * Collects accepted samples until 8000 are held; bufferedLength is the count filled so far.
     */
    private short[] pcmBuffer = new short[8000];
    private boolean voiceEnded = false;
    private int bufferedLength = 0;

    /**
     * Appends one frame to pcmBuffer and encodes exactly 8000 samples each time the buffer fills,
     * carrying the rest over. With 7500 held and a 1024-sample frame, 500 samples fill the buffer,
     * those 8000 are encoded, and the other 524 become the new start with bufferedLength 524.
     */
    private void processVoiceChunk(byte[] vadData) {
        short[] samples = bytesToShorts(vadData, vadData.length / 2);
        int vadSize = samples.length;

        if (VoiceRecognizer.debug) {
            Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] detect success and save to buffer, vadSize: " + vadSize);
            saveToFile(String.valueOf(VoiceRecognizer.startTime), vadData);
        }

        if (bufferedLength + vadSize <= 8000) {
            System.arraycopy(samples, 0, pcmBuffer, bufferedLength, vadSize);
            bufferedLength += vadSize;
        } else {
            int overflowSize = bufferedLength + vadSize - 8000;
            System.arraycopy(samples, 0, pcmBuffer, bufferedLength, 8000 - bufferedLength);

            // The spill is copied aside first because pcmBuffer goes to encodeFrames and is then
            // overwritten from index 0.
            short[] overflowBuffer = new short[overflowSize];
            System.arraycopy(samples, 8000 - bufferedLength, overflowBuffer, 0, overflowSize);

            lastEncodedSize = encodeFrames(pcmBuffer, 8000);

            System.arraycopy(overflowBuffer, 0, pcmBuffer, 0, overflowSize);
            bufferedLength = overflowSize;
        }
        // Catches a frame that fills the buffer exactly, which the first branch leaves at 8000
        // without encoding.
        if (bufferedLength == 8000) {
            lastEncodedSize = encodeFrames(pcmBuffer, bufferedLength);
            bufferedLength = 0;
        }
    }

    /**
     * Queues a private copy of the first readSize bytes, so later changes to data do not touch
     * queued audio. When readSize exceeds data.length, only data.length bytes are copied and the
     * tail stays zero. The index field holds the byte count, and the loudness value is reported on
     * the caller's thread before run() sees the frame.
     */
    public void addFrame(byte[] data, int readSize) {
        VoiceChunk vc = new VoiceChunk();
        vc.setIndex(readSize);

        byte[] copyData = new byte[readSize];
        System.arraycopy(data,0, copyData, 0, readSize < data.length ? readSize : data.length);

        vc.setData(copyData);
        this.frameQueue.add(vc);
        reportProbability(data, readSize < data.length ? readSize : data.length);
    }

    /**
     * Synchronized on the same monitor as encodeFrames, so the encoder is never closed in the
     * middle of an encode. Clearing vadRunning ends the loop in run(). In local mode the sender is
     * stopped and cleared, and encodeFrames encodes nothing after that.
     */
    public synchronized void stop() {
        if (VoiceRecognizer.debug) {
            Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] stop detect thread, mIsVad: " + vadRunning);
        }
        if (speex != null) {
            speex.close();
            speex = null;
        }
        this.vadRunning = false;
        if (!VoiceRecognizer.isModeOne() && this.localVad != null) {
            this.localVad.stop();
            this.localVad = null;
        }
    }

    @Override
    public void run() {
        // The window parameters are fixed here on every run, and the silence count and end flag
        // are cleared, so each run() starts detection afresh.
        this.window = new VadWindow(16, 16000, 30, 200, 480, 160, 13, 0.0025D, 10.0D, 20.0D, 8, 30);
        this.vadRunning = true;
        this.silenceCount = 0;
        this.voiceEnded = false;

        if (VoiceRecognizer.debug) {
            try {
                Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] detect use config: " + LoganSquare.serialize(VadUtil.config));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // isVadStarted marks that a trigger frame was seen. tempData holds only the latest quiet
        // frame before it, as lead-in, and triggerData holds the trigger frame until the next
        // frame confirms it.
        boolean isVadStarted = false;
        byte[] tempData = null;
        byte[] triggerData = null;
        // Polls the queue and sleeps 20 ms whenever it is empty.
        while (this.vadRunning) {
            if (this.frameQueue.size() != 0) {
                if (!this.vadRunning) {
                    break;
                }
                if (!voiceEnded) {
                    VoiceChunk vc = this.frameQueue.remove(0);
                    byte[] vadData = vc.getData();
                    // Only local mode gates frames on VadUtil's speech probability; in mode one
                    // every frame is encoded and forwarded, reconnecting the websocket first if
                    // needed.
                    if (!VoiceRecognizer.isModeOne()) {
                        final float[] mappedPcm = bytesToFloats(vadData, vadData.length / 2);
                        float prob = VadUtil.speechProbability(mappedPcm, 0, mappedPcm.length, VadUtil.config);
                        if (VoiceRecognizer.debug) {
                            Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] detect result prob: " + prob + ", len: " + mappedPcm.length + ", isStartSend: " + isVadStarted);
                            saveToFile(VoiceWebSocketClient.sessionId + "_all", vadData);
                        }

                        // Each quiet frame before a trigger replaces the previous one in tempData,
                        // so only the last one is sent. Before a trigger, a probability of exactly
                        // 0.2 matches none of the three checks, so that frame and the held lead-in
                        // are encoded without setting isVadStarted.
                        if (prob < 0.2f && !isVadStarted) {
                            tempData = vadData;
                            continue;
                        }

                        if (prob > 0.2f && !isVadStarted) {
                            isVadStarted = true;
                            triggerData = vadData;
                            continue;
                        }

                        // a silent frame right after the trigger frame drops the trigger and waits for speech again
                        if (prob < 0.2f && isVadStarted && triggerData != null) {
                            triggerData = null;
                            isVadStarted = false;
                            continue;
                        }

                        // Speech resets the silence count, and seven frames in a row at or below
                        // 0.2 set voiceEnded. The frame that sets it is still encoded below, and
                        // the end is only handled on a later pass that finds the queue non-empty.
                        if (isVadStarted) {
                            if (prob > 0.2f) {
                                silenceCount = 0;
                                if (VoiceRecognizer.isModeOne() && !remoteVad.isConnected()) {
                                    remoteVad.connect();
                                }
                            } else if (prob <= 0.2f) {
                                silenceCount++;
                                if (silenceCount >= 7 && !VoiceRecognizer.isModeOne()) {
                                    voiceEnded = true;
                                }
                            }
                        }
                    } else if (!remoteVad.isConnected()) {
                        remoteVad.connect();
                    }

                    // On confirmation the output order is lead-in, then trigger, then the current
                    // frame, so the start of speech keeps the audio just before it.
                    if (tempData != null) {
                        processVoiceChunk(tempData);
                        tempData = null;
                    }
                    if (triggerData != null) {
                        processVoiceChunk(triggerData);
                        triggerData = null;
                    }
                    processVoiceChunk(vadData);
                    continue;
                }

                if (VoiceRecognizer.debug) {
                    Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] detect voice end !");
                }

                // stop() clears vadRunning, so the loop exits after the recorder is asked to stop
                // the current session.
                stop();

                listener.stopIfSession(VoiceWebSocketClient.sessionId);
                continue;
            }

            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs at most once and encodes the partial buffer left after the loop. In local mode
        // stop() has already cleared localVad, so encodeFrames returns 0 here without encoding.
        while (bufferedLength > 0) {
            lastEncodedSize = encodeFrames(pcmBuffer, bufferedLength);
            bufferedLength = 0;
        }
        // stop() again closes the encoder that encodeFrames made anew for the rest.
        stop();

        // Sends a pause command with reason 3 through the websocket client once detection ends.
        sendStatus(3, "pause");
    }

    private VoiceSender localVad;
    private VoiceRecorder listener;

    /**
     * Returns early while a run is active, but vadRunning only turns true once the new thread
     * enters run(). In local mode the sender is started before the detection thread.
     */
    public void start() {
        if (VoiceRecognizer.debug) {
            Log.i("kikavoice", "[Detect LIB][" + VoiceWebSocketClient.sessionId + "] start detect thread, mIsVad: " + vadRunning);
        }
        if (vadRunning) {
            return;
        }
        if (!VoiceRecognizer.isModeOne()) {
            localVad.start();
        }
        new Thread(this).start();
    }

    /**
     * Splits readSize samples into Speex frames of getFrameSize() samples (the last one may be
     * shorter) and writes each as one length byte followed by its encoded bytes. If the frame size
     * were 320, 8000 samples would give 25 frames with 25 length bytes. The encoder is created on
     * first use, so a call after stop() makes a new one.
     */
    private int encodeFrames(short[] shorts, int readSize) {
        synchronized (this) {
            // Returns 0 and encodes nothing in local mode once stop() has cleared localVad.
            if ((VoiceRecognizer.isModeOne() || localVad != null)) {
                if (speex == null) {
                    speex = new Speex();
                    speex.init();
                }

                int speexFrameSize = speex.getFrameSize();
                byte[] encodeBuffer = new byte[8000];
                byte[] cache = new byte[speexFrameSize];
                int encodeLength = 0;

                int encodeTotal = 0;
                int encoded = 0;
                while (encodeTotal < readSize) {
                    int frameSize = Math.min(readSize - encodeTotal, speexFrameSize);

                    short[] encodeRaw = new short[frameSize];
                    System.arraycopy(shorts, encodeTotal, encodeRaw, 0, frameSize);
                    encodeTotal += frameSize;

                    encoded = speex.encode(encodeRaw, 0, cache, frameSize);

                    // each encoded frame is prefixed with its length byte
                    encodeBuffer[encodeLength++] = ((byte) encoded);
                    System.arraycopy(cache, 0, encodeBuffer, encodeLength, encoded);
                    encodeLength += encoded;
                }

                // Mode one sends a copy trimmed to encodeLength; local mode hands over the whole
                // 8000-byte buffer together with its valid length.
                if (VoiceRecognizer.isModeOne()) {
                    byte[] sendBuffer = new byte[encodeLength];
                    System.arraycopy(encodeBuffer, 0, sendBuffer, 0, encodeLength < encodeBuffer.length ? encodeLength : encodeBuffer.length);

                    int status = remoteVad.sendData(sendBuffer);

                    // In debug the sent bytes are written to file only when sendData returns 0.
                    if (VoiceRecognizer.debug && status == 0) {
                        saveToFile(String.valueOf(VoiceRecognizer.startTime) + "_websocket", sendBuffer);
                    }
                } else {
                    localVad.addChunk(encodeBuffer, encodeLength);
                }

                return encodeLength;
            }
            return 0;
        }
    }

    /**
     * Appends data to kika_voice_ plus fileName in the cache directory, so repeated calls with one
     * name build a single continuous dump. A failed create or write is printed, and that data is
     * skipped.
     */
    private void saveToFile(String fileName, byte[] data) {
        File f = new File(resolveCacheDir(context).toString() + "/kika_voice_" + fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f, true));
            bos.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * The try wraps the whole loop, so an IOException from one close skips the remaining
     * closeables.
     */
    private void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when path is already a directory or mkdirs created it. False for null, and also when
     * path exists as a plain file, because mkdirs fails then.
     */
    private boolean ensureDirectory(File path) {
        boolean exists = path != null ? path.exists() && path.isDirectory() : false;
        if (!exists && path != null) {
            exists = path.mkdirs();
        }
        return exists;
    }

    /**
     * Prefers the first external cache directory and returns it even if it could not be created,
     * because ensureDirectory's result is ignored. Falls back to the app's internal cache
     * directory when none is reported or any Throwable is raised.
     */
    private File resolveCacheDir(Context context) {
        File ret;
        try {
            File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
            ret = null;
            if (cacheDirs != null) {
                if (cacheDirs.length > 0) {
                    ret = cacheDirs[0];
                }
            }
            if (ret != null) {
                ensureDirectory(ret);
                return ret;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return context.getCacheDir();
    }

    /**
     * Builds a JSON command such as {"cmd":"pause","reason":3} and sends it over the websocket
     * client; any exception is printed and swallowed.
     */
    public void sendStatus(int errCode, String status) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", status);
            json.put("reason", errCode);
            remoteVad.sendCommand(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
