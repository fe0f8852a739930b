/*
 * Shows the preferences menu from a layout resource and wires each entry in adjustDialog once the
 * dialog is built. Settings, about and logout report to a host that implements the callback, which
 * is held between onAttach and onDetach, and then dismiss the menu. The imprint, help and terms
 * entries open web addresses and leave the menu open. The consent entry appears only when the
 * consent SDK says privacy options are required.
 */
package com.lanrodex.ui.dialog;

import logging.Logger;
import app.files.AppUtils;
import app.api.AppUrls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanrodex.R;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class MenuPreferencesDialog extends DialogFragment {
    public interface MenuPreferencesDialogCallback {
        void onSettingsClick();
        void onAboutClick();
        void onLogoutClick();
    }

    /**
     * Stays null when the host does not implement the interface; those entries then only dismiss
     * the menu.
     */
    MenuPreferencesDialogCallback callback = null;

    @Override
    protected void adjustDialog(DialogBase dialog) {
        // Each lookup relies on the menu layout holding these ids, placed in the content area by
        // prepareDialogBuilder.
        View settings = dialog.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onSettingsClick();
                }
                dismiss();
            }
        });

        View about = dialog.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onAboutClick();
                }
                dismiss();
            }
        });

        View logout = dialog.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onLogoutClick();
                }
                dismiss();
            }
        });

        View imprintButton = dialog.findViewById(R.id.imprintButton);
        imprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can handle the view intent, the failure is printed and the menu stays
                // open; help and terms behave the same way.
                Intent intent = AppUtils.createViewIntent(AppUrls.getImprintUrl());
                try {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        View helpButton = dialog.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppUtils.createViewIntent(AppUrls.getSupportUrl());
                try {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        View termsButton = dialog.findViewById(R.id.termsButton);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppUtils.createViewIntent(AppUrls.getTermsUrl());
                try {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        View consentSettings = dialog.findViewById(R.id.consentSettings);
        // The status is read once when the dialog is built, so the row's visibility does not
        // change while the menu is open.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(requireContext());
        if(consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            consentSettings.setVisibility(View.VISIBLE);
        }
        else {
            consentSettings.setVisibility(View.GONE);
        }
        consentSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form errors are logged; a null error means the form closed without one.
                UserMessagingPlatform.showPrivacyOptionsForm(
                        requireActivity(),
                        formError -> {
                            if(formError != null) {
                                Logger.error("MenuPreferencesDialog", formError.getMessage());
                            }
                        }
                );
            }
        });

        View ccpaSettings = dialog.findViewById(R.id.ccpaSettings);
        // Always hidden, and no click handler is set for it.
        ccpaSettings.setVisibility(View.GONE);

        View resetShoppingCart = dialog.findViewById(R.id.resetShoppingCart);
        resetShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cart through its companion without closing the menu.
                ShoppingCart2.Companion.reset();
            }
        });
    }

    @Override
    protected String getDialogTag() {
        return "MenuPreferencesDialog";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context here is the host that the fragment attaches to, and it is used as the
        // callback only if it implements the interface.
        if(context instanceof MenuPreferencesDialogCallback) {
            this.callback = (MenuPreferencesDialogCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setContentView(R.layout.menu_preferences);
    }
}
