/*
 * Converts JSON text into an instance of the requested class, using one Gson instance created with
 * each parser.
 */
package com.ralrilor.app.commonlib.http.parser;

import com.google.gson.Gson;

public class JsonParser {
    Gson gson;

    public JsonParser() {
        gson = new Gson();
    }

    public <T> T fromJson(String str, Class<T> cls) {
        return gson.fromJson(str, cls);
    }
}
