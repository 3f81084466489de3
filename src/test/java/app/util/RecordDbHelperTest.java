/*
 * Inserts a DjmOperationRecord through RecordDbHelper and reads it back from the named table. It
 * then changes the time on the same object, updates it and checks the new value. Last, it deletes
 * the row returned by queryRecords and expects the table to be empty.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dj.djmclient.ui.record.bean.DjmOperationRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pending record is stored, read back, rewritten and deleted by its _id. */
@RunWith(RobolectricTestRunner.class)
public class RecordDbHelperTest {

    /**
     * The test queries this table directly, so insertRecord must write pending records here.
     */
    private static final String TABLE = "jkxw_moreme_table_temporary_1";

    @Test
    public void pendingRecordRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        RecordDbHelper db = new RecordDbHelper(context);
        DjmOperationRecord record = new DjmOperationRecord();
        record.setCid("no_ok");
        record.setTime("600");
        record.setDate("2024-01-02 10:00:00");
        record.setDevicecode("K66");
        db.insertRecord(record);

        List<DjmOperationRecord> rows = db.queryRecords(TABLE);
        assertEquals(1, rows.size());
        assertEquals("600", rows.get(0).getTime());
        assertEquals("K66", rows.get(0).getDevicecode());

        record.setTime("1200");
        // The update goes through the original object, while the delete below uses the row read
        // back, which carries the _id from the database.
        db.updateRecord(record);
        rows = db.queryRecords(TABLE);
        assertEquals("1200", rows.get(0).getTime());

        db.deleteRecord(rows.get(0));
        // An empty list, not null, is expected once the only row is gone.
        assertEquals(0, db.queryRecords(TABLE).size());
    }
}
