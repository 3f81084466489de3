/*
 * Robolectric tests that run RecordSync against a local ApiServer whose base address is passed
 * through the djm.api.base system property. signIn seeds the prefs, openRecord copies them into a
 * record, and uploadAndFinish drives the upload-then-sync flow. Results arrive asynchronously, so
 * await polls the main looper until a condition holds. Records stay in the pending table until the
 * server confirms them. The helpers are public static so other tests can reuse them.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ApiServer;

/** A treatment record goes to the server and the pending table as the work fragments send it. */
@RunWith(RobolectricTestRunner.class)
public class RecordSyncTest {
    static final String TABLE = "jkxw_moreme_table_temporary_1";
    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = new ApiServer();
        // The property must be set before any RecordSync call so that requests reach this server.
        System.setProperty("djm.api.base", api.start());
        signIn("C001", "张敏");
    }

    @After
    public void tearDown() {
        api.stop();
        // Clearing the property keeps later tests from reaching a stopped server.
        System.clearProperty("djm.api.base");
    }

    /** The prefs a login, device choice, customer choice and verification leave. */
    public static void signIn(String clientId, String clientName) {
        PrefsStore.putString("client_id", clientId);
        PrefsStore.putString("client_name", clientName);
        PrefsStore.putString("djm_emp_name", "王丽");
        PrefsStore.putString("djm_uniquenumber", "501");
        PrefsStore.putString("shopid", "S01");
        // The verification is "JX" plus the client id, so C001 becomes JXC001, as asserted later.
        PrefsStore.putString("verification", "JX" + clientId);
        PrefsStore.putString("consumable_number", "H88");
        PrefsStore.putString("device_id", "D77");
        PrefsStore.putString("device_code", "L1");
    }

    /** A record as a work fragment opens it at second 1. */
    public static DjmOperationRecord openRecord() {
        DjmOperationRecord r = new DjmOperationRecord();
        r.setCustomerID(PrefsStore.getString2("client_id"));
        r.setOrdernumber(PrefsStore.getString2("verification"));
        r.setOptionname(PrefsStore.getString2("djm_emp_name"));
        r.setOpid(PrefsStore.getString2("djm_uniquenumber"));
        r.setClientname(PrefsStore.getString2("client_name"));
        r.setShopid(PrefsStore.getString2("shopid"));
        r.setNumber(PrefsStore.getString2("consumable_number"));
        r.setTime("1");
        r.setDate(String.valueOf(System.currentTimeMillis()));
        r.setTemperature("2");
        r.setPowerRecord("[{\"x\":1,\"y\":3}]");
        r.setDeviceid(PrefsStore.getString2("device_id"));
        r.setDevicecode(PrefsStore.getString2("device_code"));
        return r;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop allows at most 500 rounds of idling plus 10 ms of sleep, about five seconds,
        // and the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private List<DjmOperationRecord> pending() {
        return new RecordDbHelper(context).queryRecords(TABLE);
    }

    /** Uploads, keeps a pending row, then at the end updates the server record and drops the row. */
    public static JsonObject uploadAndFinish(Context context, ApiServer api, DjmOperationRecord record) throws Exception {
        // The cid is cleared so the await waits for a value from this upload, not a leftover one.
        PrefsStore.putString("record_cid", null);
        RecordSync.uploadNewRecord(context, record);
        await(() -> PrefsStore.getString2("record_cid") != null);
        String cid = PrefsStore.getString2("record_cid");
        JsonArray stored = api.data.getAsJsonArray("records");
        // The time and endtag checks after the sync read this same object, so the server must
        // update it in place.
        JsonObject server = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(cid, server.get("cid").getAsString());
        assertEquals("0", server.get("endtag").getAsString());

        // The server's cid is copied into the record so syncRecord updates that same server
        // record.
        record.setCid(PrefsStore.getString2("record_cid"));
        record.setTime("600");
        record.setPowerRecord("[{\"x\":1,\"y\":3},{\"x\":600,\"y\":5}]");
        RecordSync.syncRecord(context, record);
        // An empty pending table shows that the row was removed after the update succeeded.
        await(() -> new RecordDbHelper(context).queryRecords(TABLE).isEmpty());
        assertEquals("600", server.get("time").getAsString());
        assertEquals("1", server.get("endtag").getAsString());
        return server;
    }

    @Test
    public void recordIsUploadedStoredAndUpdated() throws Exception {
        JsonObject server = uploadAndFinish(context, api, openRecord());
        assertEquals("C001", server.get("clientid").getAsString());
        assertEquals("JXC001", server.get("verification").getAsString());
        assertEquals("[{\"x\":1,\"y\":3},{\"x\":600,\"y\":5}]", server.get("powerrecord").getAsString());
    }

    /**
     * Two sessions saved while the server is down stay pending, each keeps its own values when
     * saved locally, and both reach the server once it is back.
     */
    @Test
    public void recordsSavedWhileServerIsDownAreUploadedLater() throws Exception {
        // Stopping the server makes both uploads fail, so both rows remain pending.
        api.stop();
        DjmOperationRecord first = openRecord();
        RecordSync.uploadNewRecord(context, first);
        await(() -> pending().size() == 1);
        // Signing in as C002 gives the second record different values from the first.
        signIn("C002", "李娜");
        DjmOperationRecord second = openRecord();
        RecordSync.uploadNewRecord(context, second);
        await(() -> pending().size() == 2);
        // After a failed upload, record_cid holds "no_ok".
        assertEquals("no_ok", PrefsStore.getString2("record_cid"));

        second.setCid(PrefsStore.getString2("record_cid"));
        second.setTime("300");
        // The assertions expect the second session's row first, with time 300, and the first
        // session's row second, still with time 1 and C001.
        RecordSync.saveLocalRecord(context, second);
        List<DjmOperationRecord> rows = pending();
        assertEquals("300", rows.get(0).getTime());
        assertEquals("1", rows.get(1).getTime());
        assertEquals("C001", rows.get(1).getCustomerID());

        // The new server may use another address, so the property is set again before the retry.
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        // Both pending rows are sent, and the table must end up empty with two server records.
        RecordSync.uploadPendingRecords(context);
        await(() -> pending().isEmpty());
        JsonArray stored = api.data.getAsJsonArray("records");
        assertEquals(2, stored.size());
        assertTrue(stored.toString().contains("\"clientid\":\"C001\""));
        assertTrue(stored.toString().contains("\"time\":\"300\""));
    }
}
