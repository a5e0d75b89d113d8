/*
 * Checks sqldb through MyApplication's shared instance on Robolectric. It covers three areas: the
 * post-list tables and their counts, the removal of downloaded posts whose media are unfinished,
 * and a database left at schema version 1.
 */
package com.quatator.android.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.quatator.android.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The post-list tables, the clean-up of unfinished posts and the upgrade to version 2.
 */
@RunWith(RobolectricTestRunner.class)
public class sqldbTest {

    @Test
    public void postListsKeepEachLinkOnceAndClearWithoutTouchingHistory() {
        sqldb db = MyApplication.getSqldb();
        db.insert_posts("l1", "i1", 1, 0);
        db.insert_posts("l2", "i2", 0, 0);
        db.insert_posts_video("r1", "i", "reels");
        // The same link inserted twice into "reels" counts once, as the count of 1 below shows.
        db.insert_posts_video("r1", "i", "reels");
        db.insert_posts_video("g1", "i", "ig");
        db.insert_downloaded("p", "ann", "", "", "d");
        assertEquals(2, (int) db.select_count_post("posts"));
        assertEquals(1, (int) db.select_count_post("reels"));
        // A table name that does not exist yields 0 instead of an exception.
        assertEquals(0, (int) db.select_count_post("no_such_table"));
        db.delete_posts("posts");
        assertEquals(0, (int) db.select_count_post("posts"));
        // Clears the reels and ig lists; the downloaded post written earlier survives, as the last
        // check shows.
        db.delete_posts_from_zero();
        assertEquals(0, (int) db.select_count_post("reels") + db.select_count_post("ig"));
        assertEquals(1, (int) db.select_count_downloaded("p"));
    }

    @Test
    public void trashRemovesOnlyPostsWithAnUnfinishedFile() {
        sqldb db = MyApplication.getSqldb();
        db.insert_downloaded("done", "ann", "", "", "a");
        db.insert_downloaded_media("done", "a", false, "", false, 0, "");
        db.update_downloaded("/a.jpg", "a", false);
        db.insert_downloaded("half", "ann", "", "", "b");
        db.insert_downloaded_media("half", "b", false, "", false, 0, "");
        // This second media of "half" never gets a storage path, so the post counts as unfinished;
        // "done" has a path on its only media.
        db.insert_downloaded_media("half", "c", true, "c.mp4", false, 1, "");
        db.update_downloaded("/b.jpg", "b", false);
        // Removes the whole "half" post, its post row and its media rows, while "done" keeps both
        // its row and its stored path.
        db.delete_trush_postds();
        assertEquals(1, (int) db.select_count_downloaded("done"));
        assertEquals(0, (int) db.select_count_downloaded("half"));
        assertEquals(0, db.get_all_storge_path("half").size());
        assertEquals("/a.jpg", db.get_all_storge_path("done").get(0));
    }

    @Test
    public void upgradeFromVersionOneAddsTheDownloadsTable() {
        // Writes a version-1 file under the app's database name with only the old tables, and
        // closes it before the app uses its database, so that first use has to upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("insta_dow.db"), null);
        old.execSQL("create table posts (link TEXT,img TEXT,id String,is_video INTEGER,type INTEGER)");
        old.execSQL("create table downloads_media (link TEXT,display_resources TEXT,is_video REAL,video_src TEXT,is_downloaded REAL,num INTEGER,storge_path TEXT)");
        old.setVersion(1);
        old.close();
        sqldb db = MyApplication.getSqldb();
        // The insert can only succeed once the upgrade has created the downloads table the old
        // file lacks.
        db.insert_downloaded("p", "ann", "caption", "", "d");
        assertEquals(1, (int) db.select_count_downloaded("p"));
    }
}
