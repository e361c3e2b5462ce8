/*
 * Names the style resource used as the default theme.
 */
package theme;

import com.torridex.effectsvideo.R;

public abstract class ThemeIds {

	public static final int defaultTheme = R.style.AppTheme_TertiaryColor2;
}
