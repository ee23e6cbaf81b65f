// Working replacement for OkGo's DBCookieStore (OkGo is not served): keeps cookies in an SQLite
// database, so they outlive an app restart. A cookie is identified by name, domain and path; an
// expired cookie is dropped.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persists cookies in an SQLite table whose primary key is name, domain and path, so saveCookie
 * replaces a cookie with the same key and deletes it when its expiry is not after now. loadCookie
 * first purges expired rows, then rebuilds each stored cookie, using the hostOnly flag to pick
 * host-only or domain matching, and returns those that match the request URL.
 */
public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, domain TEXT NOT NULL, path TEXT NOT NULL,"
                        + " value TEXT, expiresAt INTEGER, secure INTEGER, httpOnly INTEGER, hostOnly INTEGER,"
                        + " PRIMARY KEY (name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() <= now) {
                // an expired cookie from the server deletes the stored one
                db.delete(TABLE, "name = ? AND domain = ? AND path = ?",
                        new String[]{cookie.name(), cookie.domain(), cookie.path()});
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("name", cookie.name());
            values.put("domain", cookie.domain());
            values.put("path", cookie.path());
            values.put("value", cookie.value());
            values.put("expiresAt", cookie.expiresAt());
            values.put("secure", cookie.secure() ? 1 : 0);
            values.put("httpOnly", cookie.httpOnly() ? 1 : 0);
            values.put("hostOnly", cookie.hostOnly() ? 1 : 0);
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String now = String.valueOf(System.currentTimeMillis());
        db.delete(TABLE, "expiresAt <= ?", new String[]{now});
        List<Cookie> cookies = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"name", "value", "domain", "path", "expiresAt", "secure", "httpOnly", "hostOnly"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(cursor.getString(0))
                        .value(cursor.getString(1))
                        .path(cursor.getString(3))
                        .expiresAt(cursor.getLong(4));
                if (cursor.getInt(7) == 1) {
                    builder.hostOnlyDomain(cursor.getString(2));
                } else {
                    builder.domain(cursor.getString(2));
                }
                if (cursor.getInt(5) == 1) {
                    builder.secure();
                }
                if (cursor.getInt(6) == 1) {
                    builder.httpOnly();
                }
                Cookie cookie = builder.build();
                if (cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
