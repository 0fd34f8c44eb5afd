/*
 * A JSON object parsed from a string whose putOnce accepts a key again when the new value is equal
 * to the stored one.
 */
package com.renrotec.bandhan.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectIgnoreDuplicates extends JSONObject {
    public JSONObjectIgnoreDuplicates(String jsonString) throws JSONException {
        super(jsonString);
    }

    // Accepts repeated keys as long as they carry an equal value
    public JSONObject putOnce(String name, Object value) throws JSONException {
        // A null name or value is skipped without error, and an equal repeat leaves the object
        // unchanged.
        if (name != null && value != null) {
            Object opt = this.opt(name);
            if (opt != null) {
                // Uses equals, so Integer 1 and Long 1 count as different and throw.
                if(!opt.equals(value)) {
                    throw new JSONException("Duplicate key \"" + name + "\"");
                }
            } else {
                this.put(name, value);
            }
        }
        return this;
    }
}
