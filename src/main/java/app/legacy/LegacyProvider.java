package app.legacy;

import app.provider.Provider;

/** The provider for a known SDK level below 34. */
public class LegacyProvider implements Provider {
}
