/*
 * Base class for author tab fragments, which get the shown author from their attached host and
 * report whether they are scrolled to the top.
 */
package app.author;

import android.content.Context;

import app.api.ScaffoldFragment;

import com.lanrodex.booxylibrary.entities.Author;

public abstract class AuthorTabFragment extends ScaffoldFragment
{
    private AuthorHost host ;

    /**
     * Throws NullPointerException if called before onAttach, or when the context does not
     * implement AuthorHost, because host then stays null.
     */
    public Author getAuthor()
    {
        return this.host.getAuthor() ;
    }

    public abstract boolean isScrolledToTop() ;
    
    public interface AuthorHost
    {
        Author getAuthor() ;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof AuthorHost) {
            this.host = (AuthorHost) context ;
        }
    }
}
