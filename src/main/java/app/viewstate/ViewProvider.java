/*
 * An Awaitable that also supplies a View through getView.
 */
package app.viewstate;

import android.view.View;

public interface ViewProvider extends Awaitable {

    View getView();

}
