package com.dorraria.nashayiyuan.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorraria.nashayiyuan.bean.MyUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored login and the response cache, through the DB package's SQLite helper. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

    @Test
    public void loginIsSavedModifiedAndReadBack() {
        assertFalse(LoginManager.isExists());
        MyUserInfo info = new MyUserInfo();
        info.setUserid("17");
        info.setUsername("王译");
        info.setToken("t-1");
        LoginManager.saveOrUpdate(info);
        assertTrue(LoginManager.isExists());
        assertEquals("王译", LoginManager.getUserInfo().getUsername());

        info.setUsername("李译");
        LoginManager.modifyUserInfo(info);
        MyUserInfo read = LoginManager.getUserInfo();
        assertEquals("李译", read.getUsername());
        assertEquals("17", read.getUserid());
        assertEquals("t-1", read.getToken());
    }

    @Test
    public void cacheIsSavedFoundUpdatedAndRead() {
        assertFalse(CaCheManager.isExists("td"));
        CaCheManager.saveCaChe("td", "{\"a\":1}");
        assertTrue(CaCheManager.isExists("td"));
        CaCheManager.UpdateCachebyUrl("td", "{\"a\":2}");
        assertEquals("{\"a\":2}", CaCheManager.getCachebyJson("td"));
    }
}
