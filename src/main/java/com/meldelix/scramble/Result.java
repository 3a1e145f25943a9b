package com.meldelix.scramble;

/**
 * A value that may be absent: of holds one, empty holds none.
 */
final class Result<T> {
    private static final Result<?> EMPTY = new Result<>(null);
    private final T value;

    private Result(T value) {
        this.value = value;
    }

    static <T> Result<T> of(T value) {
        Preconditions.checkNotNull(value);
        return new Result<>(value);
    }

    @SuppressWarnings("unchecked")
    static <T> Result<T> empty() {
        return (Result<T>) EMPTY;
    }

    T orElse(T other) {
        return value != null ? value : other;
    }
}
