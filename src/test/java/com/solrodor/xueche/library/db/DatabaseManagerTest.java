/*
 * Runs under Robolectric and checks DatabaseManager's insert, update, select and delete for
 * TabModule rows, one step after another on the same table. Before each test, the shared manager
 * is opened on "test.db" with TabModule as its only model class. Each write reports through a
 * listener that stores the succeeded and failed lists in a two-slot array. The assertions read
 * that array right after each call returns.
 */
package com.solrodor.xueche.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solrodor.xueche.library.bean.TabModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    /**
     * A single instance is shared by every test, so setUp opens it again each time.
     */
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db.init(context, "test.db", 1, Collections.<Class<?>>singletonList(TabModule.class));
    }

    private static TabModule tab(int id, String title) {
        TabModule tab = new TabModule();
        tab.mTabId = id;
        tab.mTabTile = title;
        tab.mUrl = "/teaching/home.html";
        tab.mTabDefaultUrl = "http://icons/" + id + ".png";
        tab.mTabClickUrl = "http://icons/" + id + "s.png";
        tab.mTabBitmapDefault = "";
        tab.mTabBitmapClick = "";
        return tab;
    }

    @Test
    public void insertUpdateSelectDeleteRoundTrip() {
        // On an empty table, select returns null rather than an empty list.
        assertNull(db.select(TabModule.class));
        // Slot 0 is the succeeded list and slot 1 the failed list, and each callback overwrites
        // both.
        final List<?>[] reported = new List<?>[2];
        DBOperateAsyncListener listener = new DBOperateAsyncListener() {
            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> claz, List<T> ok, List<T> failed) {
                reported[0] = ok;
                reported[1] = failed;
            }
        };
        db.insert(TabModule.class, tab(0, "教学"), listener);
        db.insert(TabModule.class, tab(1, "我的"), listener);
        assertNotNull(reported[0]);

        // a second row with the same unique tab_id fails
        db.insert(TabModule.class, tab(1, "重复"), listener);
        // When every row in a call fails, the succeeded list comes back null, not empty.
        assertNull(reported[0]);
        assertEquals(1, reported[1].size());

        // update matches the unique tab_id, whatever the model's row id
        TabModule changed = tab(1, "个人");
        db.update(TabModule.class, changed, listener);
        assertNotNull(reported[0]);
        // Id 7 matches no stored row, so nothing succeeds.
        db.update(TabModule.class, tab(7, "无此行"), listener);
        assertNull(reported[0]);

        List<TabModule> rows = db.select(TabModule.class);
        assertEquals(2, rows.size());
        // Rows come back in insertion order, so tab 0 comes before tab 1.
        assertEquals("教学", rows.get(0).mTabTile);
        assertEquals("个人", rows.get(1).mTabTile);

        // Delete returns how many rows it removed.
        assertEquals(1, db.delete(TabModule.class, "tab_id = ?", new String[] {"0"}));
        assertEquals(1, db.select(TabModule.class).size());
    }
}
