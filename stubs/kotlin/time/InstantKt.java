/*
 * Stand-in for the Kotlin standard library's instant parser helpers under their shrunk names: the
 * character tests for an ISO-8601 instant's separators and digits.
 */
package kotlin.time;

public final class InstantKt {
    public static boolean a(char c) {
        return c == '-';
    }

    public static boolean b(char c) {
        return c == '-';
    }

    public static boolean c(char c) {
        return c == 'T' || c == 't';
    }

    public static boolean d(char c) {
        return c == ':';
    }

    public static boolean e(char c) {
        return c == ':';
    }

    public static boolean f(char c) {
        return c >= '0' && c <= '9';
    }
}
