/*
 * Lists an author's followers by giving the base data fragment a URL built from the author's id,
 * which it then loads and shows. The author comes from setAuthor or, after recreation, from the
 * saved state under "Author". It must be present before markViewCreated calls loadData, because
 * getDataUrl reads its id.
 */
package app.author;

import android.os.Bundle;
import android.widget.ListView;

import app.api.AppUrls;
import app.ui.base.BaseDataFragment;

import com.lanrodex.R;

import com.lanrodex.booxylibrary.entities.Author;

public class AuthorFollowersFragment extends BaseDataFragment {
    private static final String followersUrlTemplate = AppUrls.apiBaseUrl + "/Author/Followers/{Id}";

    private Author author;

    @Override
    protected String getDataUrl(){
        // For an author with id 42, the {Id} placeholder in the template becomes 42, giving a URL
        // ending in /Author/Followers/42.
        String url = followersUrlTemplate.replace("{Id}",String.valueOf(author.getId()));
        return url;
    }

    @Override
    public void markViewCreated(Bundle state){
        super.markViewCreated(state);
        if (state != null){
            author = (Author) state.getParcelable("Author");
        }
        initViews();
        loadData();
    }

    /** Whether the list shows its first row at the top, so the author screen's header may open. */
    public boolean isScrolledToTop() {
        ListView list = findViewInContent(R.id.list);
        // A missing list counts as being at the top, and canScrollVertically(-1) is false when no
        // content lies above the visible rows.
        return list == null || !list.canScrollVertically(-1);
    }

    public void setAuthor(Author author){
        this.author = author;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable("Author", author);
    }
}
