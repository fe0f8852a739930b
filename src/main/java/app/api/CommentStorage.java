/*
 * Keeps one comment per author and one per book as pretty-printed JSON in the RecentHistory
 * preferences, and reads it back with Jackson. Keys are a type prefix plus the entity id, so
 * saving again for the same author or book replaces the earlier comment. The last search query
 * lives only in a static field, while the auto-search flag is stored in preferences; a static list
 * is also created on demand.
 */
package app.api;

import android.content.SharedPreferences;

import app.storage.RecentHistory;

import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Comment;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores comments per author and book, and the search state
 */
public abstract class CommentStorage extends RecentHistory {


    private static ArrayList comments;


    /**
     * An unreadable string is printed and yields null, so callers get null both when nothing is
     * stored and when parsing fails.
     */
    private static Comment parseComment(String comment, Class commentClazz) {
        ObjectMapper mapper = new ObjectMapper();
        Comment newComment = null;

        try {
            newComment = (Comment)mapper.readValue(comment, commentClazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return newComment;
    }

    
    public static Comment getAuthorComment(Author author) {
        String key = authorCommentKey(author);
        
        SharedPreferences preferences = getPreferences();
        String comment = preferences.getString(key, null);
        if (comment == null) {
            return null;
        }
        
        return parseComment(comment, Comment.class);
    }
    
    
    /**
     * Author id 42 gives the key AuthorComment_42; the distinct prefix keeps it apart from
     * BookComment_42.
     */
    private static String authorCommentKey(Author author) {
        return "AuthorComment_" + author.getId();            
    }



    public static Comment getBookComment(Book book) {
        String key = bookCommentKey(book);
        
        SharedPreferences preferences = getPreferences();
        String comment = preferences.getString(key, null);
        if (comment == null) {
            return null;
        }
        
        return parseComment(comment, Comment.class);
    }
    
    private static String bookCommentKey(Book book) {
        return "BookComment_" + book.getId();
    }

    
    /**
     * Returns the shared list, creating it on first use
     */
    public static ArrayList getCommentList() {
        // Created on the first call; later calls return the same instance.
        if(comments == null){
            comments = new ArrayList();
        }
        return comments;
    }
    
    /**
     * Held in memory only: it is null until setLastSearchQuery is called and is lost when the
     * process ends.
     */
    public static String getLastSearchQuery() {
        return lastSearchQuery;
    }
    
    public static boolean isAutoSearchEnabled() {
        SharedPreferences p = RecentHistory.getPreferences();
        // Returns false when the flag has never been saved.
        return p.getBoolean("autoSearchEnabled", false);
    }
    
    private static String serializeComment(Comment comment) {
        ObjectMapper mapper = new ObjectMapper();
        
        String commentString = "";
        try {
            commentString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(comment);
        } catch (JsonProcessingException e) {
            // On failure the empty string is returned and stored as the comment.
            e.printStackTrace();
        }
                
        return commentString;            
    }
    

    public static void setLastSearchQuery(String query){
        lastSearchQuery = query;
    }
    
    public static void saveAuthorComment(Author author, Comment comment) {
        SharedPreferences recently = RecentHistory.getPreferences();
        SharedPreferences.Editor editor = recently.edit();
        
        String key = authorCommentKey(author);
        String commentString = serializeComment(comment);
        editor.putString(key, commentString);
        // commit writes synchronously and returns only after the preferences are saved.
        editor.commit();
    }
    
    public static void setAutoSearchEnabled(boolean enabled) {
        SharedPreferences p = RecentHistory.getPreferences();
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("autoSearchEnabled", enabled);
        editor.commit();
    }
    
    
    public static void saveBookComment(Book book, Comment comment) {
        SharedPreferences recently = RecentHistory.getPreferences();
        SharedPreferences.Editor editor = recently.edit();
        
        String key = bookCommentKey(book);
        String commentString = serializeComment(comment);
        editor.putString(key, commentString);
        editor.commit();
    }

    /**
     * Static, so one value is shared by every caller of the getter and setter.
     */
    private static String lastSearchQuery;

}
