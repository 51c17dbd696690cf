/*
 * Holds one recognition result: a list of candidate strings plus state, engine, session and
 * sequence metadata. It is either built empty and filled through setters or parsed from a JSON
 * string. isPartial treats any state other than 1 as partial.
 */
package com.nordara.voice;

import android.text.TextUtils;

import com.nordara.voice.recognition.RecognitionResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VoiceResult implements RecognitionResult {
    private String name;
    private List<String> results;
    private int state;
    private String engine;
    private String sessionId;
    private String rawJson;
    private int seqId;
    private int ttl;

    public VoiceResult() {
        results = new ArrayList<>();
        state = 0;
    }

    /**
     * Missing keys fall back to org.json defaults (0 or an empty string). On a JSONException the
     * fields read so far are kept and state stays 0, so the result counts as partial. Example:
     * {"state":1,"result":["hi",2]} gives results ["hi","2"] and isPartial false.
     */
    public VoiceResult(String json) {
        results = new ArrayList<>();
        state = 0;
        // Kept even when it is empty or cannot be parsed; the no-argument constructor leaves it
        // null.
        rawJson = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                state = jsonObj.optInt("state");
                JSONArray jsonArr = jsonObj.optJSONArray("result");
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        Object item = jsonArr.get(i);
                        results.add(item.toString());
                    }
                }
                engine = jsonObj.optString("engine");
                sessionId = jsonObj.optString("sessionid");
                seqId = jsonObj.optInt("seqid");
                ttl = jsonObj.optInt("ttl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<String> getResults() {
        return results;
    }

    public void setSeqId(int id) {
        seqId = id;
    }

    public void setName(String n) {
        this.name = n;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setResults(List<String> l) {
        this.results = l;
    }

    public void setState(int s) {
        this.state = s;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public boolean isPartial() {
        return state != 1;
    }

    public void setEngine(String e) {
        engine = e;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getRawJson() {
        return rawJson;
    }
}
