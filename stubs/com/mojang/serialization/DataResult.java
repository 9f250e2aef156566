// Stand-in for DataFixerUpper's DataResult (the real one is not served by any registry): a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return flatMap(r -> success(function.apply(r)));
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        if (error != null) {
            return new DataResult<>(null, error);
        }
        // DataFixerUpper lets an exception from the function propagate, but this stub turns any
        // RuntimeException into an error result carrying its message.
        try {
            return function.apply(value);
        } catch (RuntimeException exception) {
            return new DataResult<>(null, String.valueOf(exception.getMessage()));
        }
    }

    @Override
    public String toString() {
        return error == null ? "DataResult[" + value + "]" : "DataResult[error: " + error + "]";
    }
}
