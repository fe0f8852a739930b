/*
 * Declares an abstract dialog base that adds nothing to BaseDialog itself.
 */
package compose.ui;

import dialogs.BaseDialog;

public abstract class ComposeBaseDialog extends BaseDialog {}
