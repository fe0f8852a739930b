/*
 * Stores the booklist screen's display preferences in the private "MyBooklistsSettings"
 * SharedPreferences, shared through one lazily created instance. The getters for display mode,
 * hidden books and hidden empty booklists write their default on first read. Every setter saves
 * with commit, which writes synchronously. The title and compact flags depend on the current
 * display mode: titles can be turned off only in grid mode, and compact style only in list mode.
 */
package app.booklist;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.ui.dialog.BooklistSortDialog;

public class BooklistSettings {
    /**
     * Stored by constant name under showBooklistDetailAs and read back with valueOf, so renaming a
     * constant makes earlier stored values fail to parse.
     */
    public enum DisplayMode {
        list,
        grid
    };
    private static BooklistSettings instance;
    private static final DisplayMode defaultDisplayMode = DisplayMode.list;

    private SharedPreferences prefs;

    private BooklistSettings(Context context) {
        prefs = ((App)context.getApplicationContext()).getSharedPreferences( "MyBooklistsSettings", Context.MODE_PRIVATE );
    }

    /**
     * The first caller's context creates the instance, and later contexts are ignored. Its
     * application context is cast to App, and only the preferences object is kept.
     */
    public static BooklistSettings getInstance(Context context) {
        if( instance == null ) {
            instance = new BooklistSettings( context );
        }
        return instance;
    }

    /**
     * Writes list on the first read. valueOf has no catch here, so a stored name that matches no
     * constant throws IllegalArgumentException.
     */
    public DisplayMode getDisplayMode() {
        if( !prefs.contains( "showBooklistDetailAs") ) {
            prefs.edit().putString( "showBooklistDetailAs", defaultDisplayMode.name() ).commit();
        }
        return DisplayMode.valueOf( prefs.getString( "showBooklistDetailAs", defaultDisplayMode.name() ) );
    }

    public void setDisplayMode(DisplayMode mode) {
        prefs.edit().putString( "showBooklistDetailAs", mode.name() ).commit();
    }

    /**
     * Falls back to bookname for a missing, empty or unknown stored name, and writes nothing back.
     */
    public BooklistSortDialog.Sort getSortOrder() {
        String s = prefs.getString( "sort", BooklistSortDialog.Sort.bookname.name());
        if( s == null || s.isEmpty() ) {
            return BooklistSortDialog.Sort.bookname;
        }
        try{
            return BooklistSortDialog.Sort.valueOf( s );
        } catch ( Exception ex ) {
            return BooklistSortDialog.Sort.bookname;
        }
    }

    public void setSortOrder(BooklistSortDialog.Sort sort) {
        prefs.edit().putString( "sort", sort.name() ).commit();
    }

    /**
     * Positions are kept per booklist id under "positionBooklist_" plus the id. A read gives 0
     * when not signed in, even if a value was saved, while the setter always saves.
     */
    public int getBooklistPosition(Booklist booklist) {
        if ( App.getInstance().isSignedIn() ) {
            return prefs.getInt( "positionBooklist_" + booklist.getId(), 0 );
        }
        return 0;
    }

    public void setBooklistPosition(Booklist booklist, int pos) {
        prefs.edit().putInt( "positionBooklist_" + booklist.getId(), pos ).commit();
    }

    public void setHideBooks(boolean b) {
        prefs.edit().putBoolean( "hideBooks", b ).commit();
    }

    public boolean isHidingBooks() {
        if( !prefs.contains( "hideBooks" )) {
            prefs.edit().putBoolean( "hideBooks", false ).commit();
        }
        return prefs.getBoolean( "hideBooks", false );
    }

    public void setHideEmptyBooklists(boolean b) {
        prefs.edit().putBoolean( "hideEmptyBooklist", b ).commit();
    }

    public boolean isHidingEmptyBooklists() {
        if( !prefs.contains("hideEmptyBooklist")) {
            prefs.edit().putBoolean("hideEmptyBooklist", false).commit();
        }
        return prefs.getBoolean( "hideEmptyBooklist", false );
    }

    public void setShowBookTitle(boolean b) {
        prefs.edit().putBoolean( "showBookTitle", b ).commit();
    }

    /**
     * Outside grid mode, titles are always shown. In grid mode the flag defaults to false and is
     * written on first read. getDisplayMode may itself write its own default.
     */
    public boolean isShowBookTitle() {
        if( getDisplayMode() == DisplayMode.grid ) {
            if( !prefs.contains( "showBookTitle" ) ) {
                prefs.edit().putBoolean( "showBookTitle", false ).commit();
            }
            return prefs.getBoolean( "showBookTitle", false );
        }
        return true;
    }

    public void setShowCompact(boolean b) {
        prefs.edit().putBoolean( "showCompact", b ).commit();
    }

    /**
     * In list mode the stored flag is used, defaulting to false; in grid mode this always returns
     * true.
     */
    public boolean isShowCompact() {
        if( getDisplayMode() == DisplayMode.list ) {
            if( !prefs.contains( "showCompact" ) ) {
                prefs.edit().putBoolean( "showCompact", false ).commit();
            }
            return prefs.getBoolean( "showCompact", false );
        }
        return true;
    }

}
