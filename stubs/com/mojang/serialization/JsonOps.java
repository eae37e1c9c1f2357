// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.JsonOps), not the real thing: gson JSON as a data format.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override public JsonElement toJson(JsonElement value) { return value; }

    @Override public JsonElement fromJson(JsonElement json) { return json; }
}
