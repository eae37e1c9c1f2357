// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.DynamicOps), not the real thing: a data format that the
// stand-in codecs reach through JSON (gson).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
