/*
 * Forwards recognition events that arrive through the ProbabilityListener methods to one attached
 * listener by wrapping each event in a Handler message and replaying it on the thread whose Looper
 * the MessageHandler was bound to in init. Call init first, then setListener, then start. start,
 * stop and release drive the VoiceRecorder engine directly. The connection settings given to init
 * are kept in static fields, so every instance shares the last values set, and
 * VoiceWebSocketClient reads them when it builds its handshake headers.
 */
package com.nordara.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nordara.voice.recognition.MessageProvider;
import com.nordara.voice.recognition.ProbabilityListener;
import com.nordara.voice.recognition.RecognitionResult;
import com.nordara.voice.recognition.RecognizerBase;

import java.lang.ref.WeakReference;

public class VoiceRecognizer implements ProbabilityListener, RecognizerBase {
    /**
     * Message codes: MessageHandler maps each one to the listener method for the same event, and
     * the sending method puts that event's argument, if any, in msg.obj.
     */
    private static final int MSG_ON_PROBABILITY = 1;
    private static final int MSG_POST_PARTIAL_VALUE = 2;
    private static final int MSG_ON_STOP_LISTENING = 3;
    private static final int MSG_ON_SPEECH_START = 4;
    private static final int MSG_ON_SPEECH_END = 5;
    private static final int MSG_POST_VALUE = 6;
    private static final int MSG_POST_FINAL_VALUE = 8;
    private static final int MSG_ON_ERROR = 9;
    private static final int MSG_ON_CLOSE = 10;
    private static final int MSG_ON_CONNECTION_ERROR = 11;

    /**
     * These are static, so all instances share them; init overwrites them, and
     * VoiceWebSocketClient.connect sends them as the User-Agent, locale and sign headers.
     */
    public static String userAgent;
    public static String locale;
    public static String sign;
    /**
     * When true, this turns on logging, makes setListener(null) throw, and makes
     * VoiceWebSocketClient pick its dev server URL when the singleton is first built.
     */
    public static boolean debug;
    /**
     * Stays -1 until the first start call that has an engine, then holds the wall-clock millis of
     * the latest start.
     */
    public static long startTime = -1;
    /**
     * Static, so the last init call on any instance decides isModeOne for all of them.
     */
    private static int mode;

    public static boolean isModeOne() {
        return mode == 1;
    }

    private ProbabilityListener listener;
    private VoiceRecorder engine;
    private MessageHandler handler;
    /**
     * Set by onSpeechStart and cleared by onSpeechEnd whether or not a listener is attached.
     */
    private boolean listening;

    public VoiceRecognizer() {
        listening = false;
    }

    @Override
    public boolean isRecording() {
        if (engine != null) {
            return engine.isRecording();
        }
        return false;
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void onResult(RecognitionResult result) {
        // Every event method checks the listener before posting and MessageHandler checks again on
        // delivery, so events with no listener are dropped, and a listener cleared in between
        // still gets nothing.
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_POST_VALUE, result));
        }
    }

    @Override
    public void init(Context context, String locale, int mode, String userAgent, String sign) {
        this.mode = mode;
        // init must run on a thread with a Looper, because Handler's no-argument constructor binds
        // to the calling thread's Looper; that thread then receives every posted callback.
        this.handler = new MessageHandler(this);
        this.engine = new VoiceRecorder(context, this);
        this.locale = locale;
        this.userAgent = userAgent;
        this.sign = sign;
    }

    @Override
    public void setListener(ProbabilityListener listener) {
        // A null listener throws only when debug is true; otherwise it is stored and every later
        // event is dropped.
        if (listener == null) {
            if (debug) {
                throw new RuntimeException("listener can not be null !");
            }
        }
        this.listener = listener;
    }

    @Override
    public void onProbability(float rmsdB) {
        if (listener != null) {
            // The float is autoboxed to Float here, which is why MessageHandler casts msg.obj back
            // to Float.
            handler.sendMessage(handler.obtainMessage(MSG_ON_PROBABILITY, rmsdB));
        }
    }

    @Override
    public void onPartialResult(String partial) {
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_POST_PARTIAL_VALUE, partial));
        }
    }

    @Override
    public void onFinalResult(RecognitionResult result) {
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_POST_FINAL_VALUE, result));
        }
    }

    @Override
    public void onClose(String sessionId) {
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ON_CLOSE, sessionId));
        }
    }

    @Override
    public void onConnectionError(String sessionId) {
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ON_CONNECTION_ERROR, sessionId));
        }
    }

    @Override
    public void start() {
        // Without init, or after release, start does nothing and reports nothing.
        if (engine != null) {
            startTime = System.currentTimeMillis();
            final int ret = engine.startRecording();
            // Any return value other than 1000 is reported as an error whose text carries the
            // code, e.g. "start error 5". Unlike the other callbacks, this error and
            // onRecordingStarted(null) are called directly on start's calling thread, not through
            // the handler.
            if (ret != 1000) {
                if (listener != null) {
                    listener.onError(new MessageProvider() {
                        @Override
                        public String getMessage() {
                            return "start error " + ret;
                        }
                    });
                }
            } else if (listener != null) {
                listener.onRecordingStarted(null);
            }
        }
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.stop();
        }
        // Dropping the engine makes later start and stop calls no-ops and makes isRecording return
        // false; recording again needs a new init.
        engine = null;
    }

    @Override
    public void stop() {
        // Unlike release, stop keeps the engine, so start can be called again.
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public void onError(final MessageProvider msg) {
        if (listener != null) {
            if (debug) {
                Log.i("voicesdk", "[LIB] KikaVoiceRecognition onError");
            }
            handler.sendMessage(handler.obtainMessage(MSG_ON_ERROR, msg));
        }
    }

    @Override
    public void onStopListening() {
        if (listener != null) {
            if (debug) {
                Log.i("voicesdk", "[LIB] KikaVoiceRecognition onStopListening");
            }
            handler.sendMessage(handler.obtainMessage(MSG_ON_STOP_LISTENING));
        }
    }

    @Override
    public void onSpeechStart() {
        listening = true;
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ON_SPEECH_START));
        }
    }

    @Override
    public void onSpeechEnd() {
        listening = false;
        if (listener != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ON_SPEECH_END));
        }
    }

    // delivers listener callbacks on the handler's thread
    private static class MessageHandler extends Handler {
        /**
         * The reference is weak so queued messages do not keep the recognizer alive; once it has
         * been collected, pending messages are discarded by the null check below.
         */
        WeakReference<VoiceRecognizer> ref;
        public MessageHandler(VoiceRecognizer voice) {
            ref = new WeakReference<>(voice);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VoiceRecognizer voice = ref.get();
            if (voice == null) {
                return;
            }

            // Each case casts msg.obj to the type its sender posted; a code with no case is
            // ignored.
            switch (msg.what) {
                case MSG_POST_VALUE:
                    if (voice.listener != null) {
                        voice.listener.onResult((RecognitionResult) msg.obj);
                    }
                    break;

                case MSG_ON_PROBABILITY:
                    if (voice.listener != null) {
                        voice.listener.onProbability((Float) msg.obj);
                    }
                    break;

                case MSG_POST_PARTIAL_VALUE:
                    if (voice.listener != null) {
                        voice.listener.onPartialResult((String) msg.obj);
                    }
                    break;

                case MSG_ON_ERROR:
                    if (voice.listener != null) {
                        voice.listener.onError((MessageProvider) msg.obj);
                    }
                    break;

                case MSG_ON_STOP_LISTENING:
                    if (voice.listener != null) {
                        voice.listener.onStopListening();
                    }
                    break;

                case MSG_ON_SPEECH_START:
                    if (voice.listener != null) {
                        voice.listener.onSpeechStart();
                    }
                    break;

                case MSG_ON_SPEECH_END:
                    if (voice.listener != null) {
                        voice.listener.onSpeechEnd();
                    }
                    break;

                case MSG_POST_FINAL_VALUE:
                    if (voice.listener != null) {
                        voice.listener.onFinalResult((RecognitionResult) msg.obj);
                    }
                    break;

                case MSG_ON_CLOSE:
                    if (voice.listener != null) {
                        voice.listener.onClose((String) msg.obj);
                    }
                    break;

                case MSG_ON_CONNECTION_ERROR:
                    if (voice.listener != null) {
                        voice.listener.onConnectionError((String) msg.obj);
                    }
                    break;
            }
        }
    }
}
