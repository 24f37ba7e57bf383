/*
 * Base for platform objects whose subclasses choose which Provider to hand out.
 */
package app.base;

import app.provider.Provider;

public abstract class BasePlatform {

    public abstract Provider defaultProvider();
}
