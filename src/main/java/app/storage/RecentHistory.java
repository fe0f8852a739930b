/*
 * Keeps two short per-user histories in SharedPreferences as JSON strings: search terms under
 * "recentlySearched" and viewed books, authors, users and publishers under "recentlyViewed". Each
 * add reads the stored list, puts the new item first and writes the whole list back with a
 * synchronous commit. The preference file is chosen on every call from the logged-in user, so
 * LibraryCore must already be initialized, and the lists read change when the user changes.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.JsonHelper;

public abstract class RecentHistory {

    /**
     * A repeated term is removed and re-inserted at the front rather than stored twice. The read
     * keeps at most 10 terms and this adds one, so the saved list can hold 11. For example, 10
     * stored terms plus "x" saves 11, and the next read trims them back to 10.
     */
    public static void addRecentSearch(String search) {
        ArrayList searches = getRecentSearches();

        if (searches.contains(search)) {
            searches.remove(search);
        }

        searches.add(0, search);
        saveRecentSearches(searches);
    }

    public static void addRecentlyViewed(BasicEntity entity) {
        ArrayList viewed = getRecentlyViewed();
        // Duplicates and the cap of 10 are handled when saving, so the new entity is simply put
        // first. Any older copy of the same entity further down the list is the one that gets
        // dropped.
        viewed.add(0, entity);
        saveRecentlyViewed(viewed);
    }

    public static void clearRecentSearches() {
        Editor editor = getPreferences().edit();
        editor.remove("recentlySearched");
        editor.commit();
    }

    public static void clearRecentlyViewed() {
        Editor editor = getPreferences().edit();
        editor.remove("recentlyViewed");
        editor.commit();
    }

    /**
     * The file is "userPref" when nobody is logged in, otherwise "userPref_" plus the user id; for
     * example, user 42 uses "userPref_42". The clear methods therefore only empty the current
     * user's file.
     */
    public static SharedPreferences getPreferences() {
        String pref = "userPref";

        if (LibraryCore.getInstance().isLoggedIn()) {
            int userId = LibraryCore.getInstance().getDbManager().getAppUser().getId();
            pref = pref + "_" + String.valueOf(userId);
        }

        return LibraryCore.getInstance().getContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
    }

    public static ArrayList getRecentSearches() {
        ArrayList result = new ArrayList();
        String searchHistory = getPreferences().getString("recentlySearched", null);
        if (searchHistory == null) return result;

        List tmp = Arrays.asList((String[]) JsonHelper.fromJson(searchHistory, String[].class));
        // The subList end is min(size, 10), so only the first ten stored terms, the newest, are
        // returned.
        result.addAll(tmp.subList(0, tmp.size() <= 10 ? tmp.size() : 10));
        return result;
    }

    public static ArrayList getRecentlyViewed() {
        ArrayList result = new ArrayList();
        String viewHistory = getPreferences().getString("recentlyViewed", null);
        if (viewHistory == null) return result;

        HistoryEntry[] entries = (HistoryEntry[]) JsonHelper.fromJson(viewHistory, HistoryEntry[].class);
        if (entries == null) return result;

        // Skips the null slots that saveRecentlyViewed leaves for duplicates and unused positions.
        for (int i = 0; i < entries.length; i++)
            if (entries[i] != null) result.add(entries[i].getEntity());

        return result;
    }


    private static void saveRecentSearches(ArrayList searchedList) {
        Editor editor = getPreferences().edit();
        editor.putString("recentlySearched", JsonHelper.toJson(searchedList));
        editor.commit();
    }

    private static void saveRecentlyViewed(ArrayList viewedList) {
        Editor editor = getPreferences().edit();
        int len = viewedList.size();
        ArrayList<String> ids = new ArrayList();
        BasicEntity entity;
        HistoryEntry[] historyList = new HistoryEntry[len];
        // Keeps the first occurrence of each type-plus-id key, such as "book-5", and stops after
        // 10 unique keys. Entries are written at index i, so skipped duplicates and the unused
        // tail stay null in an array of length len. For example, [book-5, author-2, book-5] saves
        // [e0, e1, null].
        for (int i = 0; i < len && ids.size() < 10; i++) {
            entity = (BasicEntity) viewedList.get(i);
            String id = entity.getType().name() + "-" + entity.getId();
            if (!ids.contains(id)) {
                HistoryEntry his = new HistoryEntry();
                his.setEntity(entity);
                historyList[i] = his;
                ids.add(id);
            }
        }
        editor.putString("recentlyViewed", JsonHelper.toJson(historyList));
        editor.commit();
    }

    /**
     * Stores the entity in a field of its concrete class, with entityType marking which field is
     * set, so the JSON reads back as the right subclass. getEntity returns null for any type
     * outside the four listed.
     */
    private static class HistoryEntry {
        BasicEntity.Type entityType;
        Book book;
        Author author;
        User user;
        Publisher publisher;

        public BasicEntity getEntity() {
            switch (entityType) {
                case book:
                    return book;

                case author:
                    return author;


                case user:
                    return user;
                case publisher:
                    return publisher;
            }
            return null;
        }

        public void setEntity(BasicEntity entity) {
            switch (entity.getType()) {
                case book:
                    book = (Book) entity;
                    entityType = BasicEntity.Type.book;
                    break;
                case author:
                    author = (Author) entity;
                    entityType = BasicEntity.Type.author;
                    break;
                case user:
                    user = (User) entity;
                    entityType = BasicEntity.Type.user;
                    break;
                case publisher:
                    publisher = (Publisher) entity;
                    entityType = BasicEntity.Type.publisher;
                    break;
            }
        }
    }
}
