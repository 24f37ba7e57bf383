/*
 * Static wrappers that let Java code call Kotlin's StringsKt checks.
 */
package app.text;

import kotlin.text.StringsKt;

/** Kotlin's string checks for the Java classes in app.webview. */
public final class Strings {

    private Strings() {
    }

    public static boolean isBlank(String str) {
        return StringsKt.isBlank(str);
    }

    public static boolean contains(String str, String other) {
        // ignoreCase is false, so the match is case-sensitive: "Host" does not contain "host".
        return StringsKt.contains(str, other, false);
    }
}
