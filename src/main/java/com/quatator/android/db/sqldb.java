/*
 * Stores and queries downloaded-post data in a local SQLite database through SQLiteOpenHelper.
 * Each post link has one parent row in downloads2 and one row per media item in downloads_media,
 * and the two are joined on link. Callers insert the parent once with insert_downloaded, add media
 * rows, then mark each row done with update_downloaded after its file is saved. Download state is
 * kept as the text 'true' or 'false', so every query that filters on it compares strings. Three
 * more tables, posts, reels and ig, hold link and image pairs that can be counted, inserted
 * without duplicates and cleared.
 */
package com.quatator.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quatator.android.frag_downloaded.array_class;
import com.quatator.android.frag_downloaded.display_items_p.list_array_items;

import java.util.ArrayList;
import java.util.List;

public class sqldb extends SQLiteOpenHelper {
    static final String dbname = "insta_dow.db";
    public boolean stop_insert = false;

    public sqldb(Context context) {
        // Schema version 2: a database created under a lower version is passed to onUpgrade on
        // first open, while a fresh install goes through onCreate.
        super(context, dbname, null, 2);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS on each statement lets this run against a file that already has some of
        // the tables without failing.
        db.execSQL("create table IF NOT EXISTS posts " +
                "(link TEXT,img TEXT,id String,is_video INTEGER,type INTEGER);");

        db.execSQL("create table IF NOT EXISTS reels " +
                "(link TEXT,img TEXT);");

        db.execSQL("create table IF NOT EXISTS ig " +
                "(link TEXT,img TEXT);");

        db.execSQL("create table IF NOT EXISTS downloads2 " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,link TEXT,username TEXT,content_text TEXT,profile_img TEXT,display_resources TEXT);");

        // is_video and is_downloaded are declared REAL, but the insert methods bind
        // String.valueOf(boolean). SQLite keeps 'true' and 'false' as text because they cannot
        // convert to numbers, so queries match them as strings.
        db.execSQL("create table IF NOT EXISTS downloads_media " +
                "(link TEXT,display_resources TEXT,is_video REAL,video_src TEXT,is_downloaded REAL,num INTEGER,storge_path TEXT);");

    }


    public List<list_array_items> select_downloaded_items(String link_post) {
        SQLiteDatabase db = this.getReadableDatabase();

        List<list_array_items> array = new ArrayList<>();
        // Joins each media row of the post to its parent row, giving one entry per media item. A
        // link with no parent row or no media rows yields an empty list.
        Cursor c = db.rawQuery("select downloads2.link,downloads2.username,downloads2.content_text,downloads2.profile_img,downloads_media.storge_path,downloads_media.is_video from downloads_media inner join downloads2 on downloads2.link=downloads_media.link where downloads2.link = ?", new String[]{String.valueOf(link_post)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Column order differs from constructor order: link (0), profile_img (3), storge_path
            // (4), username (1), content_text (2), is_video (5), the last read as its stored text.
            array.add(new list_array_items(c.getString(0), c.getString(3), c.getString(4),
                    c.getString(1), c.getString(2), c.getString(5)));

            c.moveToNext();

        }
        try {
            c.close();
        } catch (Exception xx) {
        }
        return array;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("vdcdacc","onUpgrade old ="+oldVersion);
        Log.e("vdcdacc","onUpgrade new ="+ newVersion);
        // Only the move to version 2 adds downloads2; the other tables are left as they are.
        if (newVersion == 2) {
            Log.e("vdcdacc","onUpgrade 1");
            db.execSQL("create table IF NOT EXISTS downloads2 " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,link TEXT,username TEXT,content_text TEXT,profile_img TEXT,display_resources TEXT);");
        }

    }

    public ArrayList<String> get_all_storge_path(String link) {
        ArrayList<String> array = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Collects the stored file path of every media row for the link; rows never updated keep
        // whatever path was inserted.
        Cursor c = db.rawQuery("select storge_path from downloads_media where link =?", new String[]{String.valueOf(link)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            array.add(c.getString(0));

            c.moveToNext();

        }
        c.close();
        return array;
    }

    public void delete_trush_postds() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Finds each link that still has at least one media row marked 'false'. Grouping means a
        // link is handled once even when several of its items are unfinished.
        Cursor c = db.rawQuery("select link from downloads_media where is_downloaded='false' group by link ", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {

            SQLiteDatabase db_write = this.getWritableDatabase();
            // Both the parent and all its media rows are removed, so no half-finished post stays
            // in either table.
            db_write.execSQL("delete from downloads2 where link = ?", new Object[]{c.getString(0)});
            db_write.execSQL("delete from downloads_media where link = ?", new Object[]{c.getString(0)});
            c.moveToNext();
        }
        try {
            c.close();
        } catch (Exception xx) {
        }
    }

    public void delete_media(String link) {
        SQLiteDatabase db_write = this.getWritableDatabase();
        // No foreign keys or cascades are declared, so the parent row and every media row with the
        // same link each need their own delete.
        db_write.execSQL("delete from downloads2 where link = ?", new Object[]{link});
        db_write.execSQL("delete from downloads_media where link = ?", new Object[]{link});

    }

    public Integer select_count_downloaded(String link) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Returns the number of parent rows for the link, normally 0 or 1 because
            // insert_downloaded checks it first. Any exception or an empty cursor falls through to
            // 0.
            Cursor c = db.rawQuery("select count(*) from downloads2 where link=?", new String[]{String.valueOf(link)});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int count = c.getInt(0);
                try {
                    c.close();
                } catch (Exception xx) {
                }
                return count;
            }
            c.close();
        } catch (Exception e) {
        }
        return 0;
    }

    public List<array_class> select_downloaded() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<array_class> array = new ArrayList<>();
        // Keeps rows whose correlated count of unfinished media is zero, then groups by link so
        // each post appears once with one of its storage paths, newest parent (highest id) first.
        Cursor c = db.rawQuery("select downloads2.link,downloads2.username,downloads2.profile_img," +
                "downloads_media.storge_path from downloads2 inner join downloads_media on downloads2.link=downloads_media.link " +
                "where (select count(*) from downloads_media as se where se.link = downloads2.link" +
                " and downloads_media.is_downloaded = 'false') ==0 group by downloads2.link order by id desc", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // array_class receives username (1), storge_path (3) and link (0) in that order.
            array.add(new array_class(c.getString(1), c.getString(3), c.getString(0)));

            c.moveToNext();

        }
        try {
            c.close();
        } catch (Exception xx) {
        }
        return array;
    }

    public void insert_downloaded(String link, String username, String content_text, String profile_img, String display_resources) {
        // Skips the insert when a parent row for the link already exists, so repeated calls for
        // one post keep a single downloads2 row; media rows get no such check.
        if (select_count_downloaded(link) == 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("insert into downloads2 (link,username,content_text,profile_img,display_resources) values(?,?,?,?,?)",
                    new Object[]{link, username, content_text, profile_img, display_resources});
        }
    }


    public void insert_downloaded_media(String link, String display_resources, boolean is_video, String video_src, boolean is_downloaded, int num, String s_path) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into downloads_media (link,display_resources,is_video,video_src,is_downloaded,num,storge_path) values(?,?,?,?,?,?,?)",
                new Object[]{link, display_resources, String.valueOf(is_video), video_src, String.valueOf(is_downloaded), String.valueOf(num), s_path});

    }

    public void delete_all_dow(String link) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from downloads2 where link=?", new Object[]{link});
        db.execSQL("delete from downloads_media where link=?", new Object[]{link});
    }


    public void update_downloaded(String storge_path, String url, boolean is_video) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

                if (is_video) {
                    // Marks every media row whose video_src equals the downloaded URL, so
                    // duplicate rows for one URL are all updated; photos match on
                    // display_resources instead. Exceptions are swallowed and leave the rows
                    // untouched.
                    db.execSQL("update downloads_media set is_downloaded='true',storge_path=? where video_src=?", new Object[]{storge_path, url});
                    Log.e("onResponseffdfd", "update=" + "update downloads_media set is_downloaded='true',storge_path='" + storge_path + "' where video_src='" + url + "'");
                } else {
                    db.execSQL("update downloads_media set is_downloaded='true',storge_path=? where display_resources=?", new Object[]{storge_path, url});
                    Log.e("onResponseffdfd", "update=" + "update downloads_media set is_downloaded='true',storge_path='" + storge_path + "' where display_resources='" + url + "'");
                }

        }catch(Exception r){}
    }

    public void insert_posts(String link, String img, int is_video, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into posts (link,img,is_video,type) values(?,?,?,?)",
                new Object[]{link, img, String.valueOf(is_video), String.valueOf(type)});

    }

    public void insert_posts_video(String link, String img, String name) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // name is concatenated into the SQL as a table name, so it must be a table with link
            // and img columns such as reels or ig; only the link is bound.
            Cursor c = db.rawQuery("select count(*) from " + name + " where link=?", new String[]{String.valueOf(link)});
            c.moveToFirst();
            if (!c.isAfterLast()) {
                int count = c.getInt(0);
                try {
                    c.close();
                } catch (Exception xx) {
                }
                // Inserts only when no row with this link exists in that table; a failing query
                // skips the insert without any error.
                if (count == 0) {
                    SQLiteDatabase db_write = this.getWritableDatabase();
                    db_write.execSQL("insert into " + name + " (link,img) values(?,?)", new Object[]{link, img});

                }
            }
            c.close();
        }catch (Exception r){}

    }

    public void delete_posts_from_zero() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Empties all three post tables but leaves the download tables alone.
        db.execSQL("delete from posts");
        db.execSQL("delete from reels");
        db.execSQL("delete from ig");
    }

    public Integer select_count_post(String table) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Counts every row of the named table, returning 0 on any error, including an unknown
            // table name.
            Cursor c = db.rawQuery("select count(*) from " + table, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int count = c.getInt(0);
                try {
                    c.close();
                } catch (Exception xx) {
                }
                return count;
            }
            c.close();
        } catch (Exception e) {
        }
        return 0;
    }

    public void delete_posts(String table) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The table name is concatenated into the SQL as given, and every row in it is deleted.
        db.execSQL("delete from " + table + ";");
    }
}
