/*
 * Collects key/value pairs into one ordered fastjson object and serializes it; each put returns
 * the builder so calls can be chained.
 */
package com.brameria.hnmedical.util;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds the "info" JSON of a request key by key: new ObtainJsonParamsUtil().obtainMap("a", 1)
 * .obtainMap("b", "x").obtainJsonParmas().
 */
public class ObtainJsonParamsUtil {

    /**
     * The true flag makes the object keep insertion order, so keys appear in the JSON in the order
     * added; a repeated key replaces its value in place.
     */
    private final JSONObject json = new JSONObject(true);

    public ObtainJsonParamsUtil obtainMap(String key, Object value) {
        json.put(key, value);
        return this;
    }

    public String obtainJsonParmas() {
        return json.toJSONString();
    }
}
