// Stand-in for DataFixerUpper's Codec (the real one is not served by any registry): decodes gson JSON elements.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = json -> json instanceof JsonPrimitive primitive && primitive.isNumber()
            ? numberAsInt(primitive) : DataResult.error(() -> "Not an int: " + json);
    Codec<String> STRING = json -> json instanceof JsonPrimitive primitive && primitive.isString()
            ? DataResult.success(primitive.getAsString()) : DataResult.error(() -> "Not a string: " + json);

    DataResult<A> parse(JsonElement json);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        // The from function is ignored because this stub only decodes; DataFixerUpper's xmap also
        // uses it to encode.
        return json -> parse(json).map(to);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    private static DataResult<Integer> numberAsInt(JsonPrimitive primitive) {
        double value = primitive.getAsDouble();
        if (value != Math.rint(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return DataResult.error(() -> "Not an int: " + primitive);
        }
        return DataResult.success((int) value);
    }
}
