/*
 * Base for one editable author field: init inflates the section layout and lets the subclass pick
 * its EditText out of it. Subclasses then move the value between the author, a SectionBackup and a
 * request.
 */
package com.lanrodex.fragments.EditAuthor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public abstract class EditAuthorSection {

	protected View layout;
	protected EditText input;

	public View getLayout(){
		return layout;
	}

	public String getInput(){
		return input.getText().toString();
	}
    
	/**
	 * Must run before any other method, because input stays null until findEditText returns it
	 * here. The layout is inflated without attaching to the parent, so the caller adds it.
	 */
	public void init(Context ctx, LayoutInflater inflater,ViewGroup parent,int layout){
		this.layout= inflater.inflate(layout, parent,false);
		input = findEditText(this.layout);
	}
	public abstract void initViews(Author author);
	public abstract void initViews(SectionBackup backup);
	public abstract void fillBackup(SectionBackup backup);
	/**
	 * Called once from init with the inflated root, and whatever it returns becomes input.
	 */
	public abstract EditText findEditText(View root);
	public abstract boolean isContentChanged(Author origin);
	/**
	 * In the shown subclasses, this returns true when the original author value is null or empty.
	 */
	public abstract boolean mustBeShowned(Author origin);
	public abstract void addParam(Request request);

}
