package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The envelope of every server answer: an error code (0 for success) and the payload.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ResultData<T> {
    public int errorCode;
    /**
     * Stays null when the answer has no data key.
     */
    public T data;
}
