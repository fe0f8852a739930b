/*
 * Base class for the sections of the book form. Each section reaches its host only through a
 * weakly held FormPartCallback and reads every input (book, author, ISBN, photo path, lists)
 * through helpers that check for null, so a collected host yields false, null or an empty list
 * instead of an exception. getInstance builds a section from a FormPartType by reflection.
 * Subclasses must supply getView and prepareRequest. The save, restore, language, activity-result
 * and response hooks do nothing by default, and validation passes.
 */
package com.lanrodex.fragments.EditBook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.app.Activity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.entities.ResponseObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class FormPart {

    /**
     * Held weakly so a section does not keep its host alive; get() may return null once the host
     * is collected.
     */
    private WeakReference<FormPartCallback> callback;

    public FormPart(
            FormPartCallback callback
    ) {
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Finds the public constructor taking a FormPartCallback on the class the enum constant names
     * and calls it, so FormPartType.author yields new AuthorFormPart(callback); any reflection
     * failure is printed and null is returned, so callers must handle null.
     */
    public static FormPart getInstance(
            FormPartType type,
            FormPartCallback callback
    ) {
        try {
            Class annotatedClass = type.formPartClass;
            Constructor annotatedClassConstructor = annotatedClass.getConstructor(FormPartCallback.class);
            FormPart result = (FormPart) annotatedClassConstructor.newInstance(callback);

            return result;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract View getView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    );

    protected Activity getActivity() {
        if(getCallback() != null) {
            return getCallback().getActivity();
        }
        return null;
    }

    protected FormPartCallback getCallback() {
        if(callback == null) return null;
        return callback.get();
    }

    protected Context getContext() {
        return getActivity();
    }

    protected LayoutInflater getLayoutInflater() {
        if(getCallback() != null) {
            return getCallback().getLayoutInflater();
        }
        // Without a host it falls back to an inflater built from the application instance.
        return LayoutInflater.from(App.getInstance());
    }

    /**
     * Maps each section key to its class; getInstance needs every listed class to have a public
     * constructor taking a FormPartCallback.
     */
    public enum FormPartType {

        formStart(LanguageField.class),
        bookcover(CoverFormPart.class),
        bookName(BookNameFormPart.class),
        author(AuthorFormPart.class),
        categories(CategoriesField.class),
        releases(ReleasesField.class),
        description(DescriptionField.class),
        origName(OrigNameField.class),
        subName(SubnameField.class),
        origYear(OrigYearField.class),
        otherChanges(OtherChangesField.class),
        ;

        Class<? extends FormPart> formPartClass;

        FormPartType(
                Class<? extends FormPart> formPartClass
        ) {
            this.formPartClass = formPartClass;
        }
    }

    public void onSaveState(
            Bundle instanceState
    )
    {

    }

    public void onRestoreState(
            Bundle instanceState
    )
    {

    }

    public boolean isValid() {
        return true;
    }

    /**
     * Edit mode means the host supplies an existing book; without a host or a book, a new book is
     * being added.
     */
    protected boolean isEdit() {
        if(getCallback() == null) return false;
        if(getCallback().getBook() != null) return true;
        return false;
    }

    protected boolean isAuthor() {
        if(getCallback() != null && getCallback().getAuthor() != null) return true;
        return false;
    }

    protected Author getAuthor() {
        if(isAuthor()) return getCallback().getAuthor();
        return null;
    }

    protected boolean isISBN() {
        if(getCallback() != null && getCallback().getISBN() != null) return true;
        return false;
    }

    protected boolean isPhoto() {
        if(getCallback() != null && getCallback().getPhotoPath() != null) return true;
        return false;
    }

    protected boolean isGoogleBooksName() {
        if(getCallback() != null && getCallback().getGoogleBooksName() != null) return true;
        return false;
    }

    protected String getPhoto() {
        if(isPhoto()) return getCallback().getPhotoPath();
        return null;
    }

    protected String getGoogleBooksName() {
        if(isGoogleBooksName()) return getCallback().getGoogleBooksName();
        return null;
    }

    protected String getISBN() {
        if(isISBN()) return getCallback().getISBN();
        return null;
    }

    /**
     * Returns null whenever not in edit mode, so subclasses read it only after isEdit() is true.
     */
    protected Book getBook() {
        if(isEdit()) {
            if(getCallback() == null) return null;
            else return getCallback().getBook();
        }
        return null;
    }

    /**
     * Without a host this returns an empty list rather than null.
     */
    protected ArrayList<Category> getCategories() {
        if(getCallback() == null) return new ArrayList<>();
        return getCallback().getCategories();
    }

    protected ArrayList<Publisher> getPublishers() {
        if(getCallback() == null) return new ArrayList<>();
        return getCallback().getPublishers();
    }

    protected void notifyOnAuthorNameUnfocused() {
        if(getCallback() != null) getCallback().onAuthorNameUnfocused();
    }

    protected void notifyOnBookNameUnfocused() {
        if(getCallback() != null) getCallback().onBookNameUnfocused();
    }

    protected void showError(int error) {
        if(getCallback() != null) getCallback().showError(error);
    }

    /**
     * Default answer for sections that do not override it.
     */
    public boolean isFilled(Book book) {
        return false;
    }

    public void notifyLangChanged(Language lang) {

    }

    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {

    }

    /**
     * Each section writes only its own parameters here, usually depending on isEdit().
     */
    public abstract void prepareRequest(Request request);

    public void onResponse(
            int requestCode,
            ResponseObject response
    ) {

    }

    /**
     * Contract for the host: it supplies the form inputs and context, sends requests, and receives
     * error messages and unfocus events from the sections.
     */
    public interface FormPartCallback {
        void makeRequest(Request request);
        void changeLang(Language lang);

        Language getLang();
        Context getContext();
        App getApp();
        LayoutInflater getLayoutInflater();
        Activity getActivity();

        String getISBN();
        String getPhotoPath();
        String getGoogleBooksName();

        Author getAuthor();
        Book getBook();

        ArrayList<Category> getCategories();
        ArrayList<Publisher> getPublishers();

        void showError(final int errorResId);
        void onAuthorNameUnfocused();
        void onBookNameUnfocused();
    }
}
