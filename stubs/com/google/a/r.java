// Stand-in for the obfuscated GsonBuilder (short name r) of an older Gson build; it hands on to
// the real com.google.gson.GsonBuilder.
package com.google.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class r {
    private final GsonBuilder builder = new GsonBuilder();

    /** Only fields marked @Expose. */
    public r a() {
        builder.excludeFieldsWithoutExposeAnnotation();
        return this;
    }

    /** Builds the Gson. */
    public Json b() { return new Json(builder.create()); }

    public static final class Json {
        private final Gson gson;

        Json(Gson gson) { this.gson = gson; }

        /** To JSON. */
        public String a(Object src) { return gson.toJson(src); }
    }
}
