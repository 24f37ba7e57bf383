package app.provider;

/** The provider for SDK 34 and later, and for an unknown SDK level. */
public class CurrentProvider implements Provider {
}
