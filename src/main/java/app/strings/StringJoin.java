package app.strings;

/** Appends a number and a suffix to a builder and returns the whole text. */
public final class StringJoin {
    private StringJoin() {
    }

    /**
     * Appends to the caller's builder, so any text already in it starts the result.
     */
    public static String appendInt(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
