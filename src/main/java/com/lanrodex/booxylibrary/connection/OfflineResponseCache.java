/*
 * Keeps server responses in a local ORMLite table so a request can be answered offline until its
 * validityTime passes. Rows are matched on HTTP method, URL and a hash of the request parameters
 * from hashParams. Each public method does nothing, or returns null, when LibraryCore reports no
 * logged-in user, and every SQLException is printed rather than thrown. saveResponse looks up a
 * matching unexpired row through getCachedResponse and deletes it before inserting the new one,
 * while deleteExpired clears rows whose time has passed.
 */
package com.lanrodex.booxylibrary.connection;

import app.storage.LibraryCore;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Caches responses in the local database
 */
public abstract class OfflineResponseCache {

    /**
     * Joins every key and value with no separator, in the map's iteration order, and hashes the
     * resulting string; for example {a=bc} and {ab=c} both become "abc" and hash alike.
     */
    public static int hashParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        return sb.toString().hashCode();
    }

    public static void clearAll() {
        if (!LibraryCore.getInstance().isLoggedIn())
            return;
        try {
            getResponseDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteExpired() {
        if (!LibraryCore.getInstance().isLoggedIn())
            return;
        try {
            Dao<OfflineResponse, Integer> responseDao = getResponseDao();
            DeleteBuilder<OfflineResponse, Integer> deleteBuilder =
                    responseDao.deleteBuilder();
            Where<OfflineResponse, Integer> where = deleteBuilder.where();
            where.lt("validityTime", new Date());
            responseDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static OfflineResponse getCachedResponse(Request request) {
        if (!LibraryCore.getInstance().isLoggedIn())
            return null;
        try {
            Dao<OfflineResponse, Integer> responseDao = getResponseDao();
            QueryBuilder<OfflineResponse, Integer> queryBuilder =
                    responseDao.queryBuilder();
            Where<OfflineResponse, Integer> where = queryBuilder.where();
            where.eq("method", request.getMethod()).and().
                    eq("url", request.getUrl()).and().
                    eq("paramsHasCode", hashParams(request.getParams())).and().
                    gt("validityTime", new Date());
            List<OfflineResponse> responseEntities = responseDao.query(queryBuilder.prepare());
            // Zero matches and more than one match both fall through to null, so duplicate rows
            // behave like a cache miss.
            if (responseEntities.size() == 1) {
                return responseEntities.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Dao<OfflineResponse, Integer> getResponseDao() throws SQLException {
        return LibraryCore.getInstance().getDbManager().getDatabaseHelper()
                .getResponseEntityDBDao();
    }

    public static void saveResponse(Response response, OfflineResponse.CacheDuration cacheDuration) {
        if (!LibraryCore.getInstance().isLoggedIn())
            return;
        try {
            OfflineResponse cachedResponse = getCachedResponse(response.getRequest());
            Dao<OfflineResponse, Integer> responseDao = getResponseDao();
            // Dropping the live match first means a later lookup finds only the new row instead of
            // two, which getCachedResponse would treat as a miss.
            if (cachedResponse != null)
                responseDao.delete(cachedResponse);
            responseDao.create(new OfflineResponse(response, cacheDuration));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
