// Stand-in for DataFixerUpper's MapCodec (the real one is not served by any registry): decodes the fields of a gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Decodes only gson JSON objects and has no encode side, unlike DataFixerUpper's MapCodec, which
 * works through any DynamicOps and also encodes.
 */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject json);

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of(json -> DataResult.success(value.get()));
    }

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                return decoder.apply(json);
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return of(json -> {
            JsonElement element = json.get(name);
            if (element == null || element.isJsonNull()) {
                return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name + " in " + json);
            }
            DataResult<A> result = codec.parse(element);
            return result.isSuccess() ? result : DataResult.error(() -> name + ": " + result.errorMessage().orElse(""));
        });
    }

    public Codec<A> codec() {
        return json -> json != null && json.isJsonObject()
                ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + json);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
