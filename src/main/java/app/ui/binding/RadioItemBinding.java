/*
 * Wraps a LinearLayout item that holds a radio button and its text label, both required. inflate
 * builds the root detached, optionally adds it to the parent, then calls bind. bind resolves both
 * children by id or throws, naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RadioItemBinding implements ViewBinding {
    public final TextView optionLabel;
    public final RadioButton radioOption;
    private final LinearLayout rootView;

    private RadioItemBinding(LinearLayout rootView, RadioButton radioOption, TextView optionLabel) {
        this.rootView = rootView;
        this.radioOption = radioOption;
        this.optionLabel = optionLabel;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static RadioItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is attached by hand only on request, so a null parent with attachToParent true
        // fails at addView.
        View root = inflater.inflate(R.layout.radio_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioItemBinding bind(View rootView) {
        // The radio button is checked first, so when both children are missing the message names
        // radio_option.
        int id = R.id.radio_option;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_option);
        if (radioButton != null) {
            id = R.id.option_label;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.option_label);
            if (textView != null) {
                return new RadioItemBinding((LinearLayout) rootView, radioButton, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
