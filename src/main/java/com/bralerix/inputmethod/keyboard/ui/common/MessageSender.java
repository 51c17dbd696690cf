/*
 * Wraps posting of Handler messages: every helper calls sendDelayed, which by default first
 * removes queued messages with the same action so only the newest one waits, then fills arg1, arg2
 * and obj and sends after the given delay in milliseconds.
 */
package com.bralerix.inputmethod.keyboard.ui.common;

import android.os.Handler;
import android.os.Message;

/**
 * Handler 初始封装类
 */

public class MessageSender {

    public static void send(Handler handler, int action) {
        sendDelayed(handler, action, 0, 0, null, true, 0);
    }

    public static void sendWithArg(Handler handler, int action, int arg) {
        sendDelayed(handler, action, arg, 0, null, true, 0);
    }

    /**
     * With isRemoveOld false, earlier queued messages for the same action stay in the queue and
     * are all delivered.
     */
    public static void sendDelayed(Handler handler, int action, int arg1, int arg2, Object obj, boolean isRemoveOld, int delayTime) {
        if (isRemoveOld) {
            handler.removeMessages(action);
        }
        Message msg = handler.obtainMessage(action);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delayTime);
    }

    public static void sendWithArgAndObj(Handler handler, int action, int arg, Object obj) {
        sendDelayed(handler, action, arg, 0, obj, true, 0);
    }

    public static void sendSoon(Handler handler, int action) {
        sendDelayed(handler, action, 0, 0, null, true, 20);
    }

    public static void sendSoonWithArgAndObj(Handler handler, int action, int arg1, Object obj) {
        sendDelayed(handler, action, arg1, 0, obj, true, 20);
    }
}
