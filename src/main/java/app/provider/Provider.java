package app.provider;

/** What PlatformFactory picks for the running SDK level. */
public interface Provider {
}
