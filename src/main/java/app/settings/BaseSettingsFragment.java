/*
 * Base for settings screens that share one header layout. onCreate inflates the frame and looks up
 * its title, subtitle and content views. onCreateView then fills the header from the subclass's
 * resource ids and puts the subclass's content view in the frame. Subclasses supply
 * createContentView and getTitleResId and may override getSubtitleResId. After editing settings
 * they call onSettingsChanged, so the host reloads its side panel and the app sends the settings
 * to the server.
 */
package app.settings;

import app.api.SettingsStore;
import app.storage.UserData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public abstract class BaseSettingsFragment extends Fragment {
    private FrameLayout contentFrame;
    private View layout;
    private TextView subtitleText;
    private TextView titleText;

    private void initViews() {
        this.titleText = (TextView) this.layout.findViewById(R.id.title);
        this.subtitleText = (TextView) this.layout.findViewById(R.id.subtitle);
        this.contentFrame = (FrameLayout) this.layout.findViewById(R.id.contentFrame);
    }

    protected abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    protected App getApp() {
        return (App) getActivity().getApplicationContext();
    }

    protected int getSubtitleResId() {
        // -1 means no subtitle; onCreateView hides the subtitle view for this value.
        return -1;
    }

    protected abstract int getTitleResId();

    protected UserData getPreferences() {
        return getApp().getUserProfile();
    }

    protected SettingsStore getSettings() {
        return getApp().getSettings();
    }

    /**
     * Assumes the hosting activity is the app's Activity subclass; any other host would throw
     * ClassCastException here.
     */
    protected void onSettingsChanged() {
        ((Activity) getActivity()).reloadSidePanel();
        getApp().sendSettingsToServer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated once with no parent, so each onCreateView returns this same layout; initViews
        // must run after this line because it reads the field.
        this.layout = getActivity().getLayoutInflater().inflate(R.layout.frag_settings, null);
        initViews();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.titleText.setText(getTitleResId());
        int subtitleResId = getSubtitleResId();
        if (subtitleResId != -1) {
            this.subtitleText.setText(subtitleResId);
        } else {
            // 8 is View.GONE, so the header reserves no space for the absent subtitle.
            this.subtitleText.setVisibility(8);
        }
        // Clearing first keeps a recreated view from stacking a second content view in the frame.
        this.contentFrame.removeAllViews();
        this.contentFrame.addView(createContentView(layoutInflater, this.contentFrame));
        return this.layout;
    }
}
