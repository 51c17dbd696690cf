package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The suggestion engines this build knows, read from assets/engine.json: the engine type the
 * dictionaries are looked up for, and each engine's type and version.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EngineConfig {
    public int defaultEngineType;
    /**
     * Null when the key is absent or not an array. Entries can be null when an element is not an
     * object.
     */
    public List<EngineInfo> engineInfos;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class EngineInfo {
        public int engineType;
        public int engineVersion;
    }
}
