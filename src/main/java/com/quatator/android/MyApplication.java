package com.quatator.android;

import android.app.Application;

import com.quatator.android.db.sqldb;

/**
 * Creates the app's one database helper and serves it to every screen.
 */
public class MyApplication extends Application {
    private static sqldb sqldb;

    @Override
    public void onCreate() {
        super.onCreate();
        sqldb = new sqldb(this);
    }

    public static sqldb getSqldb() {
        return sqldb;
    }
}
