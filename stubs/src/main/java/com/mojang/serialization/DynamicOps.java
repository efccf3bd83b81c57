// Stand-in for DataFixerUpper's DynamicOps: the data format a codec reads and writes (only JSON here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    T fromJson(JsonElement json);

    JsonElement toJson(T value);
}
