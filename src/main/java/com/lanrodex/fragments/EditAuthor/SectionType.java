/*
 * Maps each editable author field to its section class and layout resource, and builds a ready
 * section from them.
 */
package com.lanrodex.fragments.EditAuthor;

import logging.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanrodex.R;

public enum SectionType{

	dateOfBirth(DateOfBirthSection.class,R.layout.section_edit_author_date),
	birthplace(BirthplaceSection.class,R.layout.section_edit_author_birthplace),
    lifestory(LifestorySection.class,R.layout.section_edit_author_lifestory);
	
	private Class<? extends EditAuthorSection> clazz;
	private int layoutRes;
	SectionType(Class<? extends EditAuthorSection> clazz,int layoutRes){
		this.clazz=clazz;
		this.layoutRes=layoutRes;
	}

	/**
	 * Creates the section through its no-argument constructor, then inflates its layout through
	 * init. If reflection fails, it prints the stack trace, logs a warning and returns null, so
	 * callers must handle null.
	 */
	public static EditAuthorSection getInstance(Context ctx, LayoutInflater inflater, SectionType section, ViewGroup parent){
	 EditAuthorSection res=null;
	try {
		// Needs an accessible no-argument constructor, and each section class shown relies on the
		// implicit one.
		res = section.clazz.newInstance();
	} catch (InstantiationException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	}
	if(res!=null)
		res.init(ctx, inflater,parent,section.layoutRes);
	else Logger.warn("SectionsTypes", "section is null");
	return res;
 }
	
	

}
