// Stand-in for DataFixerUpper's DynamicOps: the data format a codec reads (only JSON here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);
}
