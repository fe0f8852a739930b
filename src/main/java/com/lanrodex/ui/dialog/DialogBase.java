/*
 * Provides an Android dialog whose window has no title bar and a transparent background, plus a
 * Builder that inflates a standard or compact frame layout. The Builder fills in the frame's
 * title, icon, up to three buttons and either a message or custom content. Builder.create makes a
 * DialogBase with a floating or sheet style, fills the frame in a fixed order and installs it as
 * the dialog's whole layout through setDialogLayout. After that, the dialog's own setTitle and
 * setContentView work inside that frame: they look up the title and content views once and change
 * only those, leaving the buttons and the title row in place.
 */
package com.lanrodex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class DialogBase extends Dialog {

    /**
     * Cached by init from the installed layout and null until init has run.
     */
    protected ViewGroup dialogContent;
    protected TextView dialogTitle;
    protected View dialogTitleHolder;

    /**
     * Set once init has looked up the views, so later title and content calls reuse the cached
     * references.
     */
    protected boolean initialized = false;

    public DialogBase(Context context, int theme) {
        super(context, theme);
        // A window feature must be requested before any content is set, which is why this happens
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape and corners show
        // instead of the platform frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public DialogBase(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Looks up the frame's title and content views by id on the dialog's current layout. It runs
     * only once, so the layout holding those ids must be set before the first title or content
     * call.
     */
    private void init() {
        if(initialized) {
            return;
        }
        dialogTitleHolder = findViewById(R.id.dialogTitleHolder);
        dialogTitle = findViewById(R.id.dialogTitle);
        dialogContent = findViewById(R.id.dialogContent);
        initialized = true;
    }

    /**
     * Each button getter searches the current layout on every call and returns null when the
     * layout lacks that id.
     */
    public Button getCancelButton() {
        return findViewById(R.id.cancelButton);
    }

    public Button getPrimaryButton() {
        return findViewById(R.id.primaryButton);
    }

    public Button getSecondButton() {
        return findViewById(R.id.secondButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window when the soft keyboard opens, so input fields inside the
        // content stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces only the children of the content area and keeps the frame's title and buttons;
        // the resource is inflated straight into that area.
        init();
        dialogContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, dialogContent, true);
    }

    @Override
    public void setContentView(View view) {
        init();
        dialogContent.removeAllViews();
        dialogContent.addView(view);
    }

    /**
     * Sets the whole window layout through Dialog.setContentView, bypassing the overrides above
     * that touch only the content area. Builder.create uses it to install the frame.
     */
    protected void setDialogLayout(View view) {
        super.setContentView(view);
    }

    @Override
    public void setTitle(int titleId) {
        init();
        this.dialogTitle.setText(titleId);
        // Both the title text and its holder are made visible, even if the builder hid them.
        this.dialogTitle.setVisibility(View.VISIBLE);
        this.dialogTitleHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        init();
        // Any CharSequence, including styled text, is passed through as is.
        this.dialogTitle.setText(title);
        this.dialogTitle.setVisibility(View.VISIBLE);
        this.dialogTitleHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Collects settings through setters that must all be called before create, because create
     * reads them only once while filling a fresh frame. Setters that return the Builder can be
     * chained; setFloating, setShowingTitle and setUseCompactLayout return nothing.
     */
    public static class Builder {
        private Context context;
        private String title = null;
        /**
         * Zero means no icon resource, and initTitle then uses the Drawable icon instead.
         */
        private int iconRes = 0;
        private Drawable icon = null;
        private CharSequence message = null;
        private String primaryButtonText = null;
        private String secondButtonText = null;
        private String cancelButtonText = null;
        private OnClickListener primaryButtonClickListener;
        private OnClickListener secondButtonClickListener;
        private OnClickListener thirdButtonClickListener;
        private OnClickListener cancelButtonClickListener;
        private View contentView = null;
        /**
         * -1 marks no layout resource; initContent inflates only values above it.
         */
        private int contentViewRes = -1;
        private boolean isFloating = true;
        private boolean showTitle = true;
        private boolean useCompactLayout;
        private LayoutInflater layoutInflater;
        private View dialogTitleHolderView;
        private TextView dialogTitle;
        private ImageButton closeButton;
        protected ViewGroup dialogContent;
        private ViewGroup dialogLayout;
        private DialogBase dialog;

        public Builder(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private int getDialogStyle() {
            // Floating gives the rounded floating style; otherwise the dialog uses the sheet
            // style.
            if(isFloating) {
                return R.style.Dialog_Floating_Rounded;
            }
            else {
                return R.style.Dialog_Sheet;
            }
        }
        private void initButtons() {
            // The compact layout gets no button setup at all, so any buttons it holds keep their
            // inflated state.
            if(useCompactLayout) return;
            initPrimaryButton();
            initSecondButton();
            initCancelButton();
        }

        /**
         * A null text hides the button. With text but no listener, the button is shown but gets no
         * click handler here. The wrapper reads the builder's dialog field when clicked and passes
         * BUTTON_NEGATIVE; the primary and second buttons do the same with BUTTON_POSITIVE and
         * BUTTON_NEUTRAL.
         */
        private void initCancelButton() {
            Button b = dialogLayout.findViewById(R.id.cancelButton);
            if(cancelButtonText != null) {
                b.setText(cancelButtonText);
                if(cancelButtonClickListener != null) {
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
                b.setVisibility(View.VISIBLE);
            }
            else {
                b.setVisibility(View.GONE);
            }
        }

        /**
         * A message takes precedence over custom content. When a message is set, the message view
         * is filled and shown and the method returns before touching the content area, so any
         * content view or resource is ignored. Otherwise the content area is emptied and gets the
         * view at full width, or else the inflated resource.
         */
        private void initContent() {
            if(message != null) {
                TextView t = dialogLayout.findViewById(R.id.textViewMessage);
                t.setText(message);
                t.setVisibility(View.VISIBLE);
                return;
            }

            dialogContent = dialogLayout.findViewById(R.id.dialogContent);
            dialogContent.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            if(contentView != null) {
                dialogContent.addView(contentView, layoutParams);
            }
            else if(contentViewRes > -1) {
                layoutInflater.inflate(contentViewRes, dialogContent, true);
            }

        }

        /**
         * Sets title visibility from showTitle, but initTitle runs right after it in create and
         * sets the same two views again, so initTitle's rule decides the final state.
         */
        private void initLayout() {
            dialogTitleHolderView = dialogLayout.findViewById(R.id.dialogTitleHolder);
            dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
            if(showTitle) {
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitleHolderView.setVisibility(View.VISIBLE);
            }
            else {
                dialogTitle.setVisibility(View.GONE);
                dialogTitleHolderView.setVisibility(View.GONE);
            }
        }

        private void initPrimaryButton() {
            Button b = dialogLayout.findViewById(R.id.primaryButton);
            if(primaryButtonText != null) {
                b.setText(primaryButtonText);
                if(primaryButtonClickListener != null) {
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            primaryButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                b.setVisibility(View.VISIBLE);
            }
            else {
                b.setVisibility(View.GONE);
            }
        }

        private void initSecondButton() {
            Button b = dialogLayout.findViewById(R.id.secondButton);
            if(secondButtonText != null) {
                b.setText(secondButtonText);
                if(secondButtonClickListener != null) {
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            secondButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
                b.setVisibility(View.VISIBLE);
            }
            else {
                b.setVisibility(View.GONE);
            }
        }

        /**
         * An icon resource takes precedence over a Drawable. The title row stays hidden in the
         * compact layout, or when title, icon resource and Drawable are all unset. Example: a null
         * title, iconRes 0 and a Drawable set give a visible row that shows only the icon.
         */
        private void initTitle() {
            dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
            dialogTitle.setText(title);

            if(iconRes != 0) {
                dialogTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
            else {
                dialogTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }

            if(useCompactLayout || (title == null && iconRes == 0 && icon == null)) {
                dialogTitle.setVisibility(View.GONE);
                dialogTitleHolderView.setVisibility(View.GONE);
            }
            else {
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitleHolderView.setVisibility(View.VISIBLE);
            }

        }

        private void prepareDialog() {
            // Makes a new dialog on each call, using the style chosen by isFloating, then inflates
            // the compact or standard frame with no parent and attaches it so the init steps can
            // work on it.
            dialog = new DialogBase(context, getDialogStyle());
            if(useCompactLayout) {
                dialogLayout = (ViewGroup) layoutInflater.inflate(R.layout.dialog_base_compact, null);
            }
            else {
                dialogLayout = (ViewGroup) layoutInflater.inflate(R.layout.dialog_base, null);
            }
            dialog.addContentView(dialogLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

        }

        /**
         * The order matters. The frame must exist before the init steps look up views, and
         * initTitle must follow initLayout because it overrides title visibility. setDialogLayout
         * runs last to make the frame the window's content. Each call builds a new DialogBase and
         * replaces the builder's dialog field.
         */
        public DialogBase create() {
            prepareDialog();
            initLayout();
            initTitle();
            initButtons();
            initContent();
            dialog.setDialogLayout(dialogLayout);
            return dialog;
        }

        /**
         * Returns only a view that was passed in, not one inflated from a resource.
         */
        public View getContentView() {
            return this.contentView;
        }

        public Builder setCancelButton(int textResourceId, OnClickListener clickListener) {
            // The resource text is cast to String, so the resource must resolve to plain text; the
            // same holds for the other resource-based text setters.
            cancelButtonText = (String) context.getText(textResourceId);
            cancelButtonClickListener = clickListener;
            return this;
        }
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContentView(int contentView) {
            this.contentViewRes = contentView;
            return this;
        }

        public void setFloating(boolean floating) {
            this.isFloating = floating;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        public Builder setPrimaryButton(int textResourceId, OnClickListener clickListener) {
            primaryButtonText = (String) context.getText(textResourceId);
            primaryButtonClickListener = clickListener;
            return this;
        }

        public Builder setSecondButton(int textResourceId, OnClickListener clickListener) {
            secondButtonText = (String) context.getText(textResourceId);
            secondButtonClickListener = clickListener;
            return this;
        }

        public void setShowingTitle(boolean showingTitle) {
            this.showTitle = showingTitle;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButton(String text, OnClickListener clickListener) {
            cancelButtonText = text;
            cancelButtonClickListener = clickListener;
            return this;
        }
        public Builder setPrimaryButton(String text, OnClickListener clickListener) {
            primaryButtonText = text;
            primaryButtonClickListener = clickListener;
            return this;
        }

        public Builder setSecondButton(String text, OnClickListener clickListener) {
            secondButtonText = text;
            secondButtonClickListener = clickListener;
            return this;
        }

        public void setUseCompactLayout(boolean useCompactLayout) {
            this.useCompactLayout = useCompactLayout;
        }
    }
}
