package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemeList {
    /**
     * The wire key is "theme_list", whatever the Java name.
     */
    @JsonField(name = "theme_list")
    public List<Theme> themeList;
}
