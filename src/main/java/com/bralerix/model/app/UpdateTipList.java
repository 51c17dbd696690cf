package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateTipList {
    /**
     * The key is "updateList" in camel case, unlike theme_list and sound_list.
     */
    public List<UpdateTip> updateList;
}
