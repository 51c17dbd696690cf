/*
 * Model of one game entry, with two nested types for a team and for a page of entries. Because of
 * NONPRIVATE_FIELDS, every non-private field is mapped. Its JSON key is the field name unless
 * @JsonField gives a different one.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GameInfo {
    public boolean trueTime;
    public long time;
    public String info;
    /**
     * These two fields are read and written under the JSON keys "zc" and "kc", not under their
     * field names.
     */
    @JsonField(name = "zc")
    public Team hostTeam;
    @JsonField(name = "kc")
    public Team awayTeam;
    public int[] score;
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Team{
        public String icon;
        public String name;
    }
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class GameInfoList{
        /**
         * Has no annotation, so its JSON key is "current". The list below uses the key "newInfo".
         */
        public int current;
        @JsonField(name = "newInfo")
        public List<GameInfo> list;
    }
}
