/*
 * Settings screen for picking the home screen. It builds one option view per HomeScreen value,
 * reusing the color theme option layout, and marks the stored choice as selected. Each view is
 * kept in optionViews under its value. A click on a different value selects that view, deselects
 * the rest, saves the choice, calls onSettingsChanged and shows a restart notice.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HomeScreenFragment extends BaseSettingsFragment {
    ViewGroup root;
    private HashMap optionViews = new HashMap();

    private void addHomeScreenOptions(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        for (final HomeScreen homeScreen : HomeScreen.values()) {
            viewGroup.addView(createHomeScreenOption(layoutInflater, viewGroup, homeScreen));
        }
    }

    private View createHomeScreenOption(LayoutInflater layoutInflater, ViewGroup viewGroup, final HomeScreen homeScreen) {
        View optionView = layoutInflater.inflate(R.layout.view_color_theme_option, viewGroup, false);
        // Kept so onHomeScreenSelected can change this view's selected state later.
        this.optionViews.put(homeScreen, optionView);
        ((TextView) optionView.findViewById(R.id.title)).setText(homeScreen.getTitleRes());
        ((ImageView) optionView.findViewById(R.id.img)).setImageResource(homeScreen.getImageRes());
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeScreenFragment.this.onHomeScreenSelected(homeScreen);
            }
        });
        // Reads through getApp().getSettings(), which is the same store that getSettings returns.
        if (getApp().getSettings().getHomeScreen() == homeScreen) {
            optionView.setSelected(true);
        }
        return optionView;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ViewGroup content = (ViewGroup) layoutInflater.inflate(R.layout.frag_setting_home_screen, viewGroup, false);
        this.root = content;
        addHomeScreenOptions(layoutInflater, (ViewGroup) content.findViewById(R.id.optionsLayout));
        return this.root;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.settings_home_screen_desc;
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_home_screen;
    }

    protected void onHomeScreenSelected(HomeScreen homeScreen) {
        // Re-selecting the current home screen returns early, saving nothing and showing no toast.
        if (getSettings().getHomeScreen() == homeScreen) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.optionViews.entrySet()) {
            HomeScreen entryScreen = (HomeScreen) entry.getKey();
            View view = (View) entry.getValue();
            // Only the matching entry is saved and marked selected, and every other view is
            // cleared; with three values and the third chosen, the first two are deselected.
            if (homeScreen == entryScreen) {
                view.setSelected(true);
                getSettings().setHomeScreen(entryScreen);
                onSettingsChanged();
                Toast.makeInfoText(getContext(), R.string.home_screen_restart_needed).show();
            } else {
                view.setSelected(false);
            }
        }
    }
}
