/*
 * Plain holder for the fields parsed from one speech-server message.
 */
package com.nordara.voice;

public class VoiceResponse {
    public int state;
    public int seq;
    public String transcript;
    public String engine;
    public String sessionId;
}
