/*
 * Picks LegacyProvider when the SDK level is known and below 34, and CurrentProvider otherwise,
 * including when the level is unknown.
 */
package app.platform;

import app.base.BasePlatform;
import app.legacy.LegacyProvider;
import app.provider.CurrentProvider;
import app.provider.Provider;

public class PlatformFactory extends BasePlatform {
    @Override
    public final Provider defaultProvider() {
        Integer sdk = SdkVersion.sdkInt;
        return (sdk != null && sdk < 34) ? new LegacyProvider() : new CurrentProvider();
    }
}
