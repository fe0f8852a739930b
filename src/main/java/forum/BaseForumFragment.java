/*
 * Base for forum section fragments. It binds to a hosting context that implements ForumHost, which
 * supplies the forum data, topic visibility and the click and change callbacks. Subclasses name
 * their section and provide refreshList and reload.
 */
package forum;

import app.api.ScaffoldFragment;

import android.content.Context;

import com.lanrodex.booxylibrary.entities.Forum2;
import com.lanrodex.booxylibrary.entities.Topic;

/**
 * fragment of forum
 * requires the hosting context to implement ForumHost
 */
public abstract class BaseForumFragment extends ScaffoldFragment {

    private ForumHost host;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Attaching to a context that is not a ForumHost fails at once with InvalidHostException,
        // so the host can be used without further checks while attached.
        if(activity instanceof ForumHost) {
            host = (ForumHost) activity;
        }else{
            throw new InvalidHostException();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //clear host on detach
        host = null;
    }

    /**
     * Null before onAttach and after onDetach, so callers that may run detached must check it.
     */
    protected ForumHost getForumHost() {
        return host;
    }

    public abstract ForumSection getSection();

    public abstract void refreshList();

    public abstract void reload();

    public interface ForumHost {
        void onTopicsChanged(BaseForumFragment fragment);
        void onTopicClicked(BaseForumFragment fragment, Topic topic);
        boolean isTopicVisible(Topic t);
        Forum2 getForum();
    }

    public class InvalidHostException extends RuntimeException{

    }
}
