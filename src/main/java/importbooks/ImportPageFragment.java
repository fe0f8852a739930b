/*
 * Common base type for the fragments that ImportTab creates for each import page.
 */
package importbooks;

import app.api.ScaffoldFragment;

public abstract class ImportPageFragment extends ScaffoldFragment {
}
