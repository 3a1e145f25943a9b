/*
 * Immutable function-name and message pair that compares by value and renders as a call string.
 * For example, function "show" with message "1" gives show(1). toScript gives an empty string when
 * the instance counts as empty.
 */
package com.meldelix.scramble;

final class JsResponse {
    static final JsResponse EMPTY = new JsResponse("", "");

    final String message;
    final String function;

    public JsResponse(String message, String function) {
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(function);
        this.message = message;
        this.function = function;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JsResponse other = (JsResponse) o;

        if (!message.equals(other.message)) {
            return false;
        }
        return function.equals(other.function);

    }

    @Override
    public int hashCode() {
        int result = message.hashCode();
        return 31 * result + function.hashCode();
    }

    public boolean isEmpty() {
        // The identity check catches EMPTY; any other instance whose function is blank or only
        // whitespace is also empty, whatever its message.
        return this == EMPTY || function.trim().isEmpty();
    }

    @Override
    public String toString() {
        return String.format("ResponseToJS{message='%s', function='%s'}", message, function);
    }

    public String toScript() {
        return isEmpty() ? "" : String.format("%s(%s)", function, message);
    }
}
