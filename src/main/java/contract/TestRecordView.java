/*
 * Called once per fetched page; implementations check code before touching records, which is null
 * for the two error codes.
 */
package contract;

import com.dj.djmclient.ui.test.bean.TestRecordData;

import java.util.List;

/**
 * Receives one page of exam records. code: "-1" server error, "-2" missing parameters (records
 * null in both), "-3" last page, "-4" no more records, anything else: more pages may follow.
 */
public interface TestRecordView {
    void onRecordsLoaded(List<TestRecordData> records, String code, boolean isLoadMore);
}
