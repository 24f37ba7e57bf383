/*
 * Extends the platform MenuItem so the content description and tooltip setters return
 * CompatMenuItem for chaining, and redeclares the shortcut-with-modifiers and icon tint setters,
 * which return plain MenuItem.
 */
package app.menu;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public interface CompatMenuItem extends MenuItem {

    CompatMenuItem setContentDescription(CharSequence contentDescription);

    CompatMenuItem setTooltipText(CharSequence tooltipText);

    @Override
    MenuItem setAlphabeticShortcut(char alphaChar, int modifiers);
    @Override
    MenuItem setNumericShortcut(char numericChar, int modifiers);
    @Override
    MenuItem setIconTintList(ColorStateList iconTintList);
    @Override
    MenuItem setIconTintMode(PorterDuff.Mode iconTintMode);
}
