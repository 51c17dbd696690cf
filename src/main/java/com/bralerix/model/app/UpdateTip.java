package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateTip {
    /**
     * Every field's key is its Java name, so renaming a field changes the wire format.
     */
    public int type;
    public int position;
    public String language;
    public String title;
    public String content;
    public String banner;
}
