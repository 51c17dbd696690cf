package com.torberio.fontsdk.callback;

/** Answer of a catalogue request, on the thread that made it. */
public interface IHttpCallBack<T> {
    void onSuccess(T data);

    /**
     * Gets the failure as text only; no exception is passed.
     */
    void onErr(String errorMessage);
}
