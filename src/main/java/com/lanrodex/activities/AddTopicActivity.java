/*
 * Lets a logged-in user start a forum topic by entering a name and text and choosing a forum from
 * a spinner. The forum list and the preselected forum come from the intent extras or saved state,
 * under "keyForumView" and "keyForum". Each resume asks the server whether a topic may be added,
 * and a failed check closes the dialog with result 1003. The positive button sends the topic, and
 * onResponseDone tells the two replies apart by their timeout values, 1001 and 1002. The requested
 * and canAddRequested flags block duplicate requests and are saved across recreation.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.R;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Forum;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class AddTopicActivity extends DialogActivity
{
    /**
     * Forums in spinner order, so a spinner position indexes this list directly. It only ever
     * holds Forum objects.
     */
    private ArrayList forums;
    private EditText nameField;
    private Spinner forumSpinner;
    private EditText textField;
    /**
     * Set when the topic is sent and cleared only in AddTopicHandler.onResponse, so a second tap
     * while a request is pending sends nothing.
     */
    private boolean requested;
    /**
     * Set when the permission check is sent and cleared on a successful reply, so a later onResume
     * checks again.
     */
    private boolean canAddRequested;
    /**
     * Selected forum whose id is sent with the topic. setupViews makes it non-null, falling back
     * to the first forum.
     */
    private Forum forum;
    /**
     * Name and text restored from saved state, applied to the fields in setupViews.
     */
    private String savedName;
    private String savedInput;


    private void sendAddTopicRequest()
    {
        if (requested)
            return;

        Request request = new Request(getAddTopicUrl());
        // The value 1001 is how onResponseDone recognises the add reply.
        request.setTimeout(1001);
        request.setMethod(1);
        request.putParam("name", getNameText());
        request.putParam("forum", String.valueOf(forum.getId()));
        request.putParam("text", getTextInputText());

        requested = true;
        makeRequest(request);
    }

    /**
     * Called from every onResume. The guard keeps a check that is already pending from being sent
     * again.
     */
    private void requestCanAddTopic()
    {
        if (canAddRequested)
            return;

        Request request = new Request(getCanAddTopicUrl());
        // The value 1002 routes this reply to CanAddTopicHandler.
        request.setTimeout(1002);
        request.setMethod(0);

        canAddRequested = true;
        makeRequest(request);
    }

    private CharSequence getDialogTitle()
    {
        return getResources().getText(2131951663);
    }

    private String getAddTopicUrl()
    {
        return AppUrls.apiBaseUrl + "/Forum/AddTopic/";
    }

    private String getCanAddTopicUrl()
    {
        return AppUrls.apiBaseUrl + "/Forum/CanAddTopic";
    }

    private ArrayList getForumNames()
    {
        ArrayList result = new ArrayList();
        for (Forum forum : (ArrayList<Forum>) forums)
        {
            result.add(forum.getName());
        }
        return result;
    }

    /**
     * Returns -1 when no forum is selected or its id is not in the list; setupViews turns -1 into
     * 0.
     */
    private int findSelectedForumIndex()
    {
        int index = -1;
        if (forum != null)
        {
            for (int i = 0; i < forums.size(); i++)
            {
                if (((Forum) forums.get(i)).getId() == forum.getId())
                {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Unlike findSelectedForumIndex, this falls back to 0 when nothing matches. For example, id 7
     * missing from a three-forum list gives position 0.
     */
    private int findForumIndexById(int realId)
    {
        int index = 0;
        for (Forum forum : (ArrayList<Forum>) forums)
        {
            if (forum.getId() == realId)
            {
                index = forums.indexOf(forum);
                break;
            }
        }
        return index;
    }

    private String getNameText()
    {
        return nameField.getText().toString();
    }

    private String getTextInputText()
    {
        return textField.getText().toString();
    }

    private void setupButtons()
    {
        showButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(2131952752);
        getPositiveButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyboard();
                // A name or text made only of whitespace counts as empty, so a warning is shown
                // instead of sending.
                if (nameField.getText().toString().trim().isEmpty()
                        || textField.getText().toString().trim().isEmpty())
                {
                    Toast.makeWarningText(getApplicationContext(),
                            2131952915).show();
                }
                else
                    sendAddTopicRequest();
            }
        });
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(2131952750);
        getNegativeButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyboard();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Saved state takes precedence and restores the texts and both flags. The intent supplies only
     * the forum and the forum list.
     */
    private void restoreState(Bundle inState)
    {
        if (inState != null)
        {
            restoreForum(inState);
            savedName = inState.getString("keyName");
            savedInput = inState.getString("keyInput");
            requested = inState.getBoolean("keyRequested");
            canAddRequested = inState.getBoolean("keyCanAddTopicRequested");
        }
        else if (getIntent() != null && getIntent().getExtras() != null)
        {
            restoreForum(getIntent().getExtras());
        }
    }

    private void setupViews()
    {
        nameField = (EditText) findViewById(R.id.field_topic_name);
        if (savedName != null)
            nameField.setText(savedName);
        nameField.focus();
        textField = (EditText) findViewById(R.id.field_topic_input);
        if (savedInput != null)
            textField.setText(savedInput);
        forumSpinner = (Spinner) findViewById(R.id.spinner_topic_forum);
        ArrayList items = getForumNames();
        ArrayAdapter adapter = new ArrayAdapter(this,
                2131558970, items);
        adapter.setDropDownViewResource(2131558969);
        forumSpinner.setAdapter(adapter);
        int index = findSelectedForumIndex();
        if (index == -1)
            index = 0;
        forumSpinner.setSelection(index);
        // The listener is attached after the initial selection has been applied.
        forumSpinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                forumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {

                    @Override
                    public void onItemSelected(AdapterView adapterView, View view, int i, long l)
                    {
                        forum = (Forum) forums.get(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView adapterView)
                    {

                    }
                });
            }
        });
        // With a known forum, the spinner is moved to it by id. Otherwise the first forum becomes
        // the selection, so forum holds a value before any submission.
        if (forum != null)
        {
            int position = findForumIndexById(forum.getId());
            forumSpinner.setSelection(position);
        }
        else
        {
            forum = (Forum) forums.get(0);
        }
        setupButtons();
        setDialogSize(true);
    }

    private void restoreForum(Bundle bundle)
    {
        // Both values are read only when "keyForum" is present, matching onSaveInstanceState,
        // which writes them together.
        if (bundle.containsKey("keyForum"))
        {
            forum = bundle.getParcelable("keyForum");
            forums = bundle.getParcelableArrayList("keyForumView");
        }
    }

    @Override
    public void onResponseDone(Response response)
    {
        // The timeout value doubles as the request tag, so the numbers here must match those set
        // in the two request methods.
        int timeout = response.getRequest().getTimeout();
        if (timeout == 1001)
        {
            new AddTopicHandler(response).process();
        }
        else if (timeout == 1002)
        {
            new CanAddTopicHandler(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNeedsLogin(true);
        setContentView(2131558960);
        // Restoring must come before setupViews, which reads forums, forum and the saved texts.
        restoreState(savedInstanceState);
        setTitle(getDialogTitle());
        setupViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        requestCanAddTopic();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (forum != null)
        {
            outState.putParcelable("keyForum", forum);
            outState.putParcelableArrayList("keyForumView", forums);
        }
        // The current field contents are saved so setupViews can put them back after recreation.
        outState.putString("keyName", nameField.getText().toString());
        outState.putString("keyInput", textField.getText().toString());
        outState.putBoolean("keyRequested", requested);
        outState.putBoolean("keyCanAddTopicRequested", canAddRequested);
    }

    class AddTopicHandler extends SimpleActivity.ResponseHandler
    {
        public AddTopicHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject responseObject)
        {
            Toast.makeInfoText(getApplicationContext(),
                    2131953938).show();
            // Clearing the guard re-enables sending, although onFinish then closes the dialog.
            requested = false;
        }

        @Override
        protected void onFinish()
        {
            super.onFinish();
            // The dialog closes with RESULT_OK from onFinish rather than from onResponse.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onFailure()
        {
            super.onFailure();
            Toast.makeWarningText(getApplicationContext(),
                    2131952914).show();
        }

        @Override
        protected void onError()
        {
            super.onError();
            Toast.makeWarningText(getApplicationContext(),
                    2131952911).show();
        }

    }

    class CanAddTopicHandler extends SimpleActivity.ResponseHandler
    {
        public CanAddTopicHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject responseObject)
        {
            // A successful check only clears the guard, so the dialog stays open for input.
            canAddRequested = false;
        }

        @Override
        protected void onFinish()
        {
            super.onFinish();
        }

        @Override
        protected void onFailure()
        {
            super.onFailure();
            hideKeyboard();
            // A refused check returns result code 1003 to the caller and closes the dialog.
            setResult(1003);
            finish();
        }

        @Override
        protected void onError()
        {
            super.onError();
            // An error, unlike a failure, keeps the dialog open and only shows a warning.
            Toast.makeWarningText(getApplicationContext(),
                    2131952911).show();
        }
    }
}
