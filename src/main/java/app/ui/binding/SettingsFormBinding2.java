/*
 * Binds the settings form layout, whose root is a ScrollView, to forty typed child views: check
 * boxes, buttons, seventeen edit texts, linear layouts, text input layouts, label text views, a
 * spinner and an image view. inflate creates the layout and passes its root to bind. bind looks up
 * every child by ID in one fixed order and, only when all forty are found, calls the private
 * constructor, which stores each one in a final field. If any lookup returns null, bind throws
 * naming that ID, so a partly bound form is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;

public final class SettingsFormBinding2 implements ViewBinding {

    /**
     * The buttons, like every public field here, are final and assigned only in the constructor,
     * so they cannot be swapped for other views after bind returns. They are lookups two and
     * three, right after checkBoxOne.
     */
    @NonNull
    public final Button buttonOne;

    @NonNull
    public final Button buttonTwo;

    @NonNull
    public final CheckBox checkBoxFour;

    /**
     * checkBoxOne is the first lookup in bind, so a view whose hierarchy has none of these IDs
     * fails at once with checkBoxOne in the message.
     */
    @NonNull
    public final CheckBox checkBoxOne;

    @NonNull
    public final CheckBox checkBoxThree;

    @NonNull
    public final CheckBox checkBoxTwo;

    /**
     * Seventeen edit texts are required. bind interleaves them with the other views, so
     * editTextOne is the fourth lookup and editTextSeventeen the thirty-ninth; the numbers in the
     * names do not give the checking order.
     */
    @NonNull
    public final EditText editTextEight;

    @NonNull
    public final EditText editTextEleven;

    @NonNull
    public final EditText editTextFifteen;

    @NonNull
    public final EditText editTextFive;

    @NonNull
    public final EditText editTextFour;

    @NonNull
    public final EditText editTextFourteen;

    @NonNull
    public final EditText editTextNine;

    @NonNull
    public final EditText editTextOne;

    @NonNull
    public final EditText editTextSeven;

    @NonNull
    public final EditText editTextSeventeen;

    @NonNull
    public final EditText editTextSix;

    @NonNull
    public final EditText editTextSixteen;

    @NonNull
    public final EditText editTextTen;

    @NonNull
    public final EditText editTextThirteen;

    @NonNull
    public final EditText editTextThree;

    @NonNull
    public final EditText editTextTwelve;

    @NonNull
    public final EditText editTextTwo;

    /**
     * Typed as the imported ImageView widget, not the platform class, so the view with this ID
     * must be an instance of that type for the cast in bind to succeed.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * The four TextInputLayout fields are separate required views, found at lookup positions six,
     * twenty-one, twenty-four and forty. bind casts each result to TextInputLayout, so a view with
     * that ID of another class fails with ClassCastException instead of the missing-view
     * exception.
     */
    @NonNull
    public final TextInputLayout inputLayoutFour;

    @NonNull
    public final TextInputLayout inputLayoutOne;

    @NonNull
    public final TextInputLayout inputLayoutThree;

    @NonNull
    public final TextInputLayout inputLayoutTwo;

    /**
     * Eight LinearLayout containers are bound as required fields. bind treats them like any other
     * child, so removing one from the layout breaks bind for the whole form.
     */
    @NonNull
    public final LinearLayout layoutEight;

    @NonNull
    public final LinearLayout layoutFive;

    @NonNull
    public final LinearLayout layoutFour;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout layoutSeven;

    @NonNull
    public final LinearLayout layoutSix;

    @NonNull
    public final LinearLayout layoutThree;

    @NonNull
    public final LinearLayout layoutTwo;

    /**
     * Typed as the platform TextView, not the imported TextView used for textViewOne. The fully
     * qualified name is needed because the simple name TextView already refers to the imported
     * type in this file.
     */
    @NonNull
    public final android.widget.TextView labelTextView;

    @NonNull
    public final android.widget.TextView labelTextViewTwo;

    /**
     * Root of the bound hierarchy, kept private and returned by getRoot; it is the view passed to
     * bind, cast to ScrollView.
     */
    @NonNull
    private final ScrollView scrollRoot;

    /**
     * The form's only Spinner, found as the thirteenth lookup; being the platform type, any
     * platform Spinner or subclass with this ID passes the cast.
     */
    @NonNull
    public final Spinner spinner;

    /**
     * The only field of the imported TextView type; it is the seventh lookup, right after
     * inputLayoutOne.
     */
    @NonNull
    public final TextView textViewOne;

    /**
     * Returns a binding only when all forty children are found and does no other validation. The
     * given view must be the form's root, since it is cast to ScrollView after the lookups.
     */
    @NonNull
    public static SettingsFormBinding2 bind(@NonNull View view) {
        // i is reassigned to each ID just before that ID is looked up, so when any of the forty
        // nested null checks fails, control drops straight to the throw with i naming the missing
        // view. For example, if only spinner is absent, the first twelve lookups succeed, i is set
        // to R.id.spinner, the lookup returns null, and the message names spinner.
        int i = R.id.checkBoxOne;
        // findChildViewById searches the descendants of view and returns null when none has the
        // ID, so the root ScrollView itself cannot satisfy any of these lookups.
        CheckBox checkBoxOne = (CheckBox) ViewBindings.findChildViewById(view, R.id.checkBoxOne);
        if (checkBoxOne != null) {
            i = R.id.buttonOne;
            Button buttonOne = (Button) ViewBindings.findChildViewById(view, R.id.buttonOne);
            if (buttonOne != null) {
                i = R.id.buttonTwo;
                Button buttonTwo = (Button) ViewBindings.findChildViewById(view, R.id.buttonTwo);
                if (buttonTwo != null) {
                    // editTextOne is the fourth lookup; if it is missing, the check box and both
                    // buttons already found are left unused and the exception names editTextOne.
                    i = R.id.editTextOne;
                    EditText editTextOne = (EditText) ViewBindings.findChildViewById(view, R.id.editTextOne);
                    if (editTextOne != null) {
                        i = R.id.layoutOne;
                        LinearLayout layoutOne = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutOne);
                        if (layoutOne != null) {
                            i = R.id.inputLayoutOne;
                            // Each step has the same shape: set i, look up, cast, test for null. A
                            // null skips every deeper block, because the only code after the
                            // outermost if is the throw.
                            TextInputLayout inputLayoutOne = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.inputLayoutOne);
                            if (inputLayoutOne != null) {
                                i = R.id.textViewOne;
                                TextView textViewOne = (TextView) ViewBindings.findChildViewById(view, R.id.textViewOne);
                                if (textViewOne != null) {
                                    // checkBoxTwo, the eighth lookup, is the second check box;
                                    // check boxes fall at positions one, eight, twenty-two and
                                    // thirty-four of the order.
                                    i = R.id.checkBoxTwo;
                                    CheckBox checkBoxTwo = (CheckBox) ViewBindings.findChildViewById(view, R.id.checkBoxTwo);
                                    if (checkBoxTwo != null) {
                                        i = R.id.editTextTwo;
                                        EditText editTextTwo = (EditText) ViewBindings.findChildViewById(view, R.id.editTextTwo);
                                        if (editTextTwo != null) {
                                            i = R.id.layoutTwo;
                                            LinearLayout layoutTwo = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutTwo);
                                            if (layoutTwo != null) {
                                                i = R.id.editTextThree;
                                                EditText editTextThree = (EditText) ViewBindings.findChildViewById(view, R.id.editTextThree);
                                                if (editTextThree != null) {
                                                    i = R.id.editTextFour;
                                                    EditText editTextFour = (EditText) ViewBindings.findChildViewById(view, R.id.editTextFour);
                                                    if (editTextFour != null) {
                                                        i = R.id.spinner;
                                                        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, R.id.spinner);
                                                        if (spinner != null) {
                                                            i = R.id.layoutThree;
                                                            LinearLayout layoutThree = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutThree);
                                                            if (layoutThree != null) {
                                                                // Three edit texts in a row (five, six, seven) come
                                                                // before layoutFour, and each still gets its own
                                                                // assignment to i and its own null check.
                                                                i = R.id.editTextFive;
                                                                EditText editTextFive = (EditText) ViewBindings.findChildViewById(view, R.id.editTextFive);
                                                                if (editTextFive != null) {
                                                                    i = R.id.editTextSix;
                                                                    EditText editTextSix = (EditText) ViewBindings.findChildViewById(view, R.id.editTextSix);
                                                                    if (editTextSix != null) {
                                                                        i = R.id.editTextSeven;
                                                                        EditText editTextSeven = (EditText) ViewBindings.findChildViewById(view, R.id.editTextSeven);
                                                                        if (editTextSeven != null) {
                                                                            i = R.id.layoutFour;
                                                                            LinearLayout layoutFour = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutFour);
                                                                            if (layoutFour != null) {
                                                                                i = R.id.labelTextView;
                                                                                // The cast uses the platform TextView, so a platform
                                                                                // TextView or any subclass with this ID is accepted;
                                                                                // the same holds for labelTextViewTwo later on.
                                                                                android.widget.TextView labelTextView = (android.widget.TextView) ViewBindings.findChildViewById(view, R.id.labelTextView);
                                                                                if (labelTextView != null) {
                                                                                    i = R.id.editTextEight;
                                                                                    EditText editTextEight = (EditText) ViewBindings.findChildViewById(view, R.id.editTextEight);
                                                                                    if (editTextEight != null) {
                                                                                        i = R.id.inputLayoutTwo;
                                                                                        TextInputLayout inputLayoutTwo = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.inputLayoutTwo);
                                                                                        if (inputLayoutTwo != null) {
                                                                                            i = R.id.checkBoxThree;
                                                                                            CheckBox checkBoxThree = (CheckBox) ViewBindings.findChildViewById(view, R.id.checkBoxThree);
                                                                                            if (checkBoxThree != null) {
                                                                                                i = R.id.editTextNine;
                                                                                                EditText editTextNine = (EditText) ViewBindings.findChildViewById(view, R.id.editTextNine);
                                                                                                if (editTextNine != null) {
                                                                                                    i = R.id.inputLayoutThree;
                                                                                                    TextInputLayout inputLayoutThree = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.inputLayoutThree);
                                                                                                    if (inputLayoutThree != null) {
                                                                                                        i = R.id.layoutFive;
                                                                                                        LinearLayout layoutFive = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutFive);
                                                                                                        if (layoutFive != null) {
                                                                                                            i = R.id.editTextTen;
                                                                                                            EditText editTextTen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextTen);
                                                                                                            if (editTextTen != null) {
                                                                                                                i = R.id.editTextEleven;
                                                                                                                EditText editTextEleven = (EditText) ViewBindings.findChildViewById(view, R.id.editTextEleven);
                                                                                                                if (editTextEleven != null) {
                                                                                                                    // layoutSix sits between editTextEleven and
                                                                                                                    // editTextTwelve in the lookup order, so a layout
                                                                                                                    // missing both layoutSix and editTextTwelve reports
                                                                                                                    // layoutSix.
                                                                                                                    i = R.id.layoutSix;
                                                                                                                    LinearLayout layoutSix = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutSix);
                                                                                                                    if (layoutSix != null) {
                                                                                                                        i = R.id.editTextTwelve;
                                                                                                                        EditText editTextTwelve = (EditText) ViewBindings.findChildViewById(view, R.id.editTextTwelve);
                                                                                                                        if (editTextTwelve != null) {
                                                                                                                            i = R.id.editTextThirteen;
                                                                                                                            EditText editTextThirteen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextThirteen);
                                                                                                                            if (editTextThirteen != null) {
                                                                                                                                i = R.id.editTextFourteen;
                                                                                                                                EditText editTextFourteen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextFourteen);
                                                                                                                                if (editTextFourteen != null) {
                                                                                                                                    i = R.id.imageView;
                                                                                                                                    // A plain platform ImageView with this ID fails the
                                                                                                                                    // cast with ClassCastException, since the imported
                                                                                                                                    // ImageView is a different type; that failure is not
                                                                                                                                    // the missing-view exception below.
                                                                                                                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imageView);
                                                                                                                                    if (imageView != null) {
                                                                                                                                        i = R.id.editTextFifteen;
                                                                                                                                        EditText editTextFifteen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextFifteen);
                                                                                                                                        if (editTextFifteen != null) {
                                                                                                                                            i = R.id.checkBoxFour;
                                                                                                                                            CheckBox checkBoxFour = (CheckBox) ViewBindings.findChildViewById(view, R.id.checkBoxFour);
                                                                                                                                            if (checkBoxFour != null) {
                                                                                                                                                i = R.id.layoutSeven;
                                                                                                                                                LinearLayout layoutSeven = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutSeven);
                                                                                                                                                if (layoutSeven != null) {
                                                                                                                                                    i = R.id.layoutEight;
                                                                                                                                                    LinearLayout layoutEight = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutEight);
                                                                                                                                                    if (layoutEight != null) {
                                                                                                                                                        // Worked case: if the layout lacks labelTextViewTwo,
                                                                                                                                                        // thirty-six lookups have already succeeded, i is
                                                                                                                                                        // set to R.id.labelTextViewTwo, the null check
                                                                                                                                                        // fails, and later IDs such as editTextSixteen are
                                                                                                                                                        // never searched for.
                                                                                                                                                        i = R.id.labelTextViewTwo;
                                                                                                                                                        android.widget.TextView labelTextViewTwo = (android.widget.TextView) ViewBindings.findChildViewById(view, R.id.labelTextViewTwo);
                                                                                                                                                        if (labelTextViewTwo != null) {
                                                                                                                                                            i = R.id.editTextSixteen;
                                                                                                                                                            EditText editTextSixteen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextSixteen);
                                                                                                                                                            if (editTextSixteen != null) {
                                                                                                                                                                // editTextSeventeen is the thirty-ninth check; if
                                                                                                                                                                // only it is missing, thirty-eight found views are
                                                                                                                                                                // discarded when the exception is thrown.
                                                                                                                                                                i = R.id.editTextSeventeen;
                                                                                                                                                                EditText editTextSeventeen = (EditText) ViewBindings.findChildViewById(view, R.id.editTextSeventeen);
                                                                                                                                                                if (editTextSeventeen != null) {
                                                                                                                                                                    // inputLayoutFour is the last check. Only when it
                                                                                                                                                                    // too is non-null does control reach the constructor
                                                                                                                                                                    // call, so reordering lookups changes which ID is
                                                                                                                                                                    // reported when several views are missing, not
                                                                                                                                                                    // whether bind succeeds.
                                                                                                                                                                    i = R.id.inputLayoutFour;
                                                                                                                                                                    TextInputLayout inputLayoutFour = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.inputLayoutFour);
                                                                                                                                                                    if (inputLayoutFour != null) {
                                                                                                                                                                        // Arguments follow the lookup order, which matches
                                                                                                                                                                        // the constructor's parameter list. The first
                                                                                                                                                                        // argument is the root cast to ScrollView, so a
                                                                                                                                                                        // layout with another root type fails here with
                                                                                                                                                                        // ClassCastException after all lookups have passed.
                                                                                                                                                                        return new SettingsFormBinding2((ScrollView) view, checkBoxOne, buttonOne, buttonTwo, editTextOne, layoutOne, inputLayoutOne, textViewOne, checkBoxTwo, editTextTwo, layoutTwo, editTextThree, editTextFour, spinner, layoutThree, editTextFive, editTextSix, editTextSeven, layoutFour, labelTextView, editTextEight, inputLayoutTwo, checkBoxThree, editTextNine, inputLayoutThree, layoutFive, editTextTen, editTextEleven, layoutSix, editTextTwelve, editTextThirteen, editTextFourteen, imageView, editTextFifteen, checkBoxFour, layoutSeven, layoutEight, labelTextViewTwo, editTextSixteen, editTextSeventeen, inputLayoutFour);
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Single failure exit for all forty lookups; getResourceName turns i into the full
        // resource name, so the message ends with something like id/spinner.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Stores the root and forty children exactly as passed. Being private, it is reached only
     * through bind, which guarantees that none is null. Adding a view to this binding needs a new
     * field, a new nested lookup in bind, and matching positions in both the argument list and
     * this parameter list.
     */
    private SettingsFormBinding2(@NonNull ScrollView scrollRoot, @NonNull CheckBox checkBoxOne, @NonNull Button buttonOne, @NonNull Button buttonTwo, @NonNull EditText editTextOne, @NonNull LinearLayout layoutOne, @NonNull TextInputLayout inputLayoutOne, @NonNull TextView textViewOne, @NonNull CheckBox checkBoxTwo, @NonNull EditText editTextTwo, @NonNull LinearLayout layoutTwo, @NonNull EditText editTextThree, @NonNull EditText editTextFour, @NonNull Spinner spinner, @NonNull LinearLayout layoutThree, @NonNull EditText editTextFive, @NonNull EditText editTextSix, @NonNull EditText editTextSeven, @NonNull LinearLayout layoutFour, @NonNull android.widget.TextView labelTextView, @NonNull EditText editTextEight, @NonNull TextInputLayout inputLayoutTwo, @NonNull CheckBox checkBoxThree, @NonNull EditText editTextNine, @NonNull TextInputLayout inputLayoutThree, @NonNull LinearLayout layoutFive, @NonNull EditText editTextTen, @NonNull EditText editTextEleven, @NonNull LinearLayout layoutSix, @NonNull EditText editTextTwelve, @NonNull EditText editTextThirteen, @NonNull EditText editTextFourteen, @NonNull ImageView imageView, @NonNull EditText editTextFifteen, @NonNull CheckBox checkBoxFour, @NonNull LinearLayout layoutSeven, @NonNull LinearLayout layoutEight, @NonNull android.widget.TextView labelTextViewTwo, @NonNull EditText editTextSixteen, @NonNull EditText editTextSeventeen, @NonNull TextInputLayout inputLayoutFour) {
        // No assignment depends on another, so the order of these stores does not matter.
        this.scrollRoot = scrollRoot;
        this.checkBoxOne = checkBoxOne;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.editTextOne = editTextOne;
        this.layoutOne = layoutOne;
        this.inputLayoutOne = inputLayoutOne;
        this.textViewOne = textViewOne;
        this.checkBoxTwo = checkBoxTwo;
        this.editTextTwo = editTextTwo;
        this.layoutTwo = layoutTwo;
        this.editTextThree = editTextThree;
        this.editTextFour = editTextFour;
        this.spinner = spinner;
        this.layoutThree = layoutThree;
        this.editTextFive = editTextFive;
        this.editTextSix = editTextSix;
        this.editTextSeven = editTextSeven;
        this.layoutFour = layoutFour;
        this.labelTextView = labelTextView;
        this.editTextEight = editTextEight;
        this.inputLayoutTwo = inputLayoutTwo;
        this.checkBoxThree = checkBoxThree;
        this.editTextNine = editTextNine;
        this.inputLayoutThree = inputLayoutThree;
        this.layoutFive = layoutFive;
        this.editTextTen = editTextTen;
        this.editTextEleven = editTextEleven;
        this.layoutSix = layoutSix;
        this.editTextTwelve = editTextTwelve;
        this.editTextThirteen = editTextThirteen;
        this.editTextFourteen = editTextFourteen;
        this.imageView = imageView;
        this.editTextFifteen = editTextFifteen;
        this.checkBoxFour = checkBoxFour;
        this.layoutSeven = layoutSeven;
        this.layoutEight = layoutEight;
        this.labelTextViewTwo = labelTextViewTwo;
        this.editTextSixteen = editTextSixteen;
        this.editTextSeventeen = editTextSeventeen;
        this.inputLayoutFour = inputLayoutFour;
    }

    @NonNull
    public static SettingsFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates the form, using the parent only for layout parameters, and attaches it through
        // addView, which needs a non-null parent when attachToParent is true. Unlike HomeBinding
        // and RecyclerListBinding7, there is no overload without a parent.
        View root = inflater.inflate(R.layout.settings_form_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on every inflate, so a layout change that drops any of the forty views shows
        // up as an exception on the first inflate rather than later.
        return bind(root);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView root, narrowed from the ViewBinding return type, so callers can
        // use scroll-specific methods without a cast.
        return this.scrollRoot;
    }
}
