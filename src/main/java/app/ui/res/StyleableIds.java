/*
 * Exposes the LoginService styleable attribute array for the login fragments to read.
 */
package app.ui.res;

import com.lanrodex.R;

/**
 * Attributes of the login service fragments: [0] picks the simple layout.
 */
public abstract class StyleableIds {
    public static final int[] loginServiceAttrs = R.styleable.LoginService;
}
