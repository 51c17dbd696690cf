/*
 * Pairs a config key with the LoganSquare type that parses its response and keeps the last parsed
 * result; getConfig gives that result's data, or null before any result is set.
 */
package com.bralerix.inputmethod.keyboard.config;

import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.model.app.Config;
import com.bralerix.model.app.ResultData;

public class ConfigHolder<T extends ResultData<V>, V extends Config> {
    protected String key;
    protected T result;
    protected ParameterizedType<T> type;

    public ConfigHolder(String key, ParameterizedType<T> type) {
        this.key = key;
        this.type = type;
    }

    public ParameterizedType<T> getType() {
        return this.type;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public V getConfig() {
        return this.result == null ? null : result.data;
    }

    String getKey() {
        return key;
    }
}
