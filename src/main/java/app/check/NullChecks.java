/*
 * Static wrappers that hand null checks and uninitialized-property errors to
 * kotlin.jvm.internal.Intrinsics. A trace trimmer removes the wrapper frames so a trace starts at
 * the caller.
 */
package app.check;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks for Java code that reads MainActivity's Kotlin properties, handed on to the Kotlin
 * runtime's own checks.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Intrinsics always throws here, an UninitializedPropertyAccessException naming the property,
     * so this method never returns normally.
     */
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    // Drops the frames of this class from the top of the trace, so it starts at the caller.
    public static void cleanStackTrace(Throwable throwable) {
        StackTraceElement[] stack = throwable.getStackTrace();
        int start = 0;
        // The whole trace is scanned and the last match wins. For example, [Intrinsics,
        // NullChecks.checkParameter, MainActivity.foo] gives start 2, leaving only
        // MainActivity.foo. With no match, start stays 0 and the trace is kept whole.
        for (int i = 0; i < stack.length; i++) {
            if (NullChecks.class.getName().equals(stack[i].getClassName())) {
                start = i + 1;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(stack, start, stack.length));
    }
}
