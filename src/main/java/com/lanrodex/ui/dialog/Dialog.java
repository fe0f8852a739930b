/*
 * Shows a generic dialog with a title and either a text message or a custom view, and the message
 * wins when both are set. If neither is set, the dialog dismisses itself while its builder is
 * being prepared. Every setter only stores a value, so they must all be called before the dialog
 * is shown.
 */
package com.lanrodex.ui.dialog;

import android.content.Context;
import android.view.View;

import com.lanrodex.app.App;

public class Dialog extends DialogFragment{
	
	private String title, message;
	/**
	 * Taken when the instance is created, from the application rather than an activity.
	 */
	private Context ctx = App.getAppContext();
	private View content;
	
	public Dialog(){
		
	}
	
	@Override
	protected String getDialogTag() {
		return "dialog";
	}

	@Override
	protected void adjustDialog(DialogBase di) {
		
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {

		builder.setTitle(title);
		if(message != null){
			builder.setMessage(message);
		}else if(content != null){
			builder.setContentView(content);
		}else{
			// With nothing to display, it closes instead of showing only a title.
			dismiss();
		}
	}
	
	public void setContentView(View content) {
		this.content = content;
	}
	
	/**
	 * The resource-id setters read the text through the application context, so they work before the
	 * dialog is shown.
	 */
	public void setMessage(int messageId){
		this.message = ctx.getText(messageId).toString();
	}
	
	public void setTitle(int titleId) {
		this.title = ctx.getText(titleId).toString();
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

}
