package app.platform;

public abstract class SdkVersion {

    // SDK level of the running Android build, or null when it cannot be read or is not positive.
    public static final Integer sdkInt;

    static {
        Integer tmp;
        try {
            // Read through reflection so the class also loads where android.os.Build is absent;
            // any failure leaves sdkInt null.
            Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
            Object value = buildVersionClass.getField("SDK_INT").get(null);
            tmp = (value instanceof Integer) ? (Integer) value : null;
        } catch (Throwable t) {
            tmp = null;
        }

        Integer localInt = tmp;
        if (localInt != null && localInt > 0) {
            sdkInt = localInt;
        } else {
            sdkInt = null;
        }
    }
}
