/*
 * Checks that LoginManager and CaCheManager save, change and read back their rows through SQLite,
 * and that neither leaves databases open. Each test takes the number of open databases at its
 * start and, after its calls, asserts the count has not grown. That count comes from Robolectric's
 * static registry of active SQLiteDatabase instances. Both tests begin by asserting nothing is
 * stored yet, so each one needs an empty database.
 */
package com.dorraria.nashayiyuan.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dorraria.nashayiyuan.bean.MyUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The stored login and the response cache, through the DB package's SQLite helper. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

    /** databases opened and not closed, in this process */
    private static int openDatabases() {
        // Reads SQLiteDatabase's private static map of active databases by reflection, then
        // iterates it under the map's own lock.
        Map<SQLiteDatabase, Object> active = ReflectionHelpers.getStaticField(SQLiteDatabase.class, "sActiveDatabases");
        synchronized (active) {
            // Only databases still open are counted, so entries that are closed do not raise the
            // number.
            return (int) active.keySet().stream().filter(SQLiteDatabase::isOpen).count();
        }
    }

    @Test
    public void loginIsSavedModifiedAndReadBack() {
        // This is the baseline for the check at the end, which fails if saving or reading left a
        // database open.
        int open = openDatabases();
        assertFalse(LoginManager.isExists());
        MyUserInfo info = new MyUserInfo();
        info.setUserid("17");
        info.setUsername("王译");
        info.setToken("t-1");
        LoginManager.saveOrUpdate(info);
        assertTrue(LoginManager.isExists());
        assertEquals("王译", LoginManager.getUserInfo().getUsername());

        info.setUsername("李译");
        // Only the name changed, so the read-back below also checks that the id and token kept
        // their saved values.
        LoginManager.modifyUserInfo(info);
        MyUserInfo read = LoginManager.getUserInfo();
        assertEquals("李译", read.getUsername());
        assertEquals("17", read.getUserid());
        assertEquals("t-1", read.getToken());
        assertTrue(openDatabases() <= open);
    }

    @Test
    public void cacheIsSavedFoundUpdatedAndRead() {
        int open = openDatabases();
        assertFalse(CaCheManager.isExists("td"));
        CaCheManager.saveCaChe("td", "{\"a\":1}");
        assertTrue(CaCheManager.isExists("td"));
        // The JSON stored under the key "td" is replaced, and the lookup below must return the new
        // value.
        CaCheManager.UpdateCachebyUrl("td", "{\"a\":2}");
        assertEquals("{\"a\":2}", CaCheManager.getCachebyJson("td"));
        assertTrue(openDatabases() <= open);
    }
}
