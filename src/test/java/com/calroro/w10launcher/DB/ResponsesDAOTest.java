/*
 * Robolectric tests of ResponsesDAO against the app's database. They cover saving rows by name
 * with and without a URL, reading one row or all, deleting by name or everything, and a bulk
 * insert that keeps all rows or none.
 */
package com.calroro.w10launcher.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ResponsesDAOTest {
    private final ResponsesDAO dao = new ResponsesDAO();

    @Test
    public void savesReadsAndDeletesRowsByName() {
        dao.save("appThems", "{\"appThems\":[]}", "http://api-host.example/themes");
        // A second save under the same name adds another row instead of replacing the first, as
        // the count of 3 below shows.
        dao.save("appThems", "second");
        dao.save("AppsCSApps", "{\"AppsCSApps\":[]}");

        // With two appThems rows present, getItem returns the first one saved, so its response and
        // URL come from the first call.
        ResponsesTable theme = dao.getItem("appThems");
        assertEquals("{\"appThems\":[]}", theme.response);
        assertEquals("http://api-host.example/themes", theme.url);
        // The two-argument save stores no URL, which reads back as null.
        assertNull(dao.getItem("AppsCSApps").url);
        assertEquals(3, dao.getAll().size());

        // Deleting by name removes both appThems rows, leaving only the AppsCSApps row.
        dao.deleteItem("appThems");
        assertNull(dao.getItem("appThems"));
        assertEquals(1, dao.getAll().size());

        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void bulkInsertKeepsAllRowsOrNone() {
        ResponsesTable first = new ResponsesTable();
        first.setResponsesTable("appThems", "themes", "");
        ResponsesTable second = new ResponsesTable();
        second.setResponsesTable("AppsCSApps", "apps");

        dao.bulkInsert(Arrays.asList(first, second));
        assertEquals(2, dao.getAll().size());

        try {
            // The null second item throws NullPointerException partway through the insert. The
            // count staying at 2 shows that the first item of this batch was not kept either.
            dao.bulkInsert(Arrays.asList(first, null));
            fail("a null item must fail the insert");
        } catch (NullPointerException expected) {
        }
        assertEquals(2, dao.getAll().size());
    }
}
