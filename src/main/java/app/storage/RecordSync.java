/*
 * Keeps operation records in step between a local table managed by RecordDbHelper and a remote
 * record service, with the preference key record_cid and the sentinel "no_ok" as shared state.
 * uploadNewRecord posts a new record and stores either the server-assigned id or "no_ok" under
 * record_cid. It copies that value into the record's cid and inserts the record into the local
 * table. syncRecord later rewrites the local row and starts uploadPendingRecords, which hands each
 * queried row to updateRecord on a worker thread. updateRecord picks the save or update endpoint
 * by cid and deletes the local row only after a success reply, so rows that fail stay for the next
 * pass.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.RecordDbHelper;

import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.SaveRecordMsg;
import com.dj.djmclient.ui.record.bean.UpdateRecordMsg;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 日志记录同步工具类
 */

public class RecordSync {
    /**
     * Does nothing while record_cid has never been stored, because getString2 returns null then.
     * "no_ok" is non-null, so a record whose first upload failed is still rewritten locally and
     * still triggers the pending pass.
     */
    public static void syncRecord(final Context context, DjmOperationRecord bean) {
        // 已有cid时，先更新本地记录，再把临时表里的记录上传
        if (PrefsStore.getString2("record_cid") != null) {
            // saveLocalRecord runs on the calling thread and returns before the worker thread is
            // created. The table query in uploadPendingRecords therefore starts only after the
            // local update call has returned.
            saveLocalRecord(context, bean);
            // Returns at once. The query and the network requests happen later, on the worker
            // thread and in the request callbacks.
            uploadPendingRecords(context);
        }
    }

    /**
     * Sends a record to the save endpoint for the first time. It has no return value: the caller
     * learns the outcome only through record_cid and the record's cid. On a network error or a
     * parsed reply, the record is also inserted into the local table whether or not the save
     * succeeded.
     */
    public static void uploadNewRecord(final Context context, final DjmOperationRecord record) {
        Logger.logDebug("阿明操作记录", "第一次上传操作记录到服务器");
        try {

            Logger.logDebug("TAG", "----- saveRecord2DB --------------- 第一次上传操作记录到服务器，并存本地临时表 -------------------------- ");

            // TextUtils.isEmpty is true for both null and "", so either is sent as "0", marking
            // the order operation as not yet finished. updateRecord later overwrites this with
            // "1".
            if (TextUtils.isEmpty(record.getLogEndTag())) {
                record.setLogEndTag("0");
            }
            // This run of debug lines only logs each field that will be sent, along with its
            // meaning. It has no effect on the request.
            Logger.logDebug("TAG", "----- _id --------------- 本地主键id -------------------------- " + record.get_id());
            Logger.logDebug("TAG", "----- cid --------------- 日志id（不能为空）------------------- " + record.getCid());

            Logger.logDebug("TAG", "----- customerID -------- 客户ID（不能为空）------------------- " + record.getCustomerID());
            Logger.logDebug("TAG", "----- ordernumber ------- 订单消费码（不能为空）--------------- " + record.getOrdernumber());
            Logger.logDebug("TAG", "----- optionname -------- 操作师名称（不能为空）--------------- " + record.getOptionname());
            Logger.logDebug("TAG", "----- opid -------------- 操作师ID（不能为空）----------------- " + record.getOpid());
            Logger.logDebug("TAG", "----- clientname -------- 客户姓名（不能为空）----------------- " + record.getClientname());
            Logger.logDebug("TAG", "----- shopid ------------ 门店id（不能为空）------------------- " + record.getShopid());
            Logger.logDebug("TAG", "----- number ------------ 耗材编号（不能为空）----------------- " + record.getNumber());
            Logger.logDebug("TAG", "----- probeid ----------- 探头Id ------------------------------ " + record.getProbeid());
            Logger.logDebug("TAG", "----- time -------------- 操作时长 ---------------------------- " + record.getTime());
            Logger.logDebug("TAG", "----- date -------------- 日期 -------------------------------- " + record.getDate());

            Logger.logDebug("TAG", "----- power ------------- 能量选择 ---------------------------- " + record.getPower());
            Logger.logDebug("TAG", "----- temperature ------- 温度 -------------------------------- " + record.getTemperature());
            Logger.logDebug("TAG", "----- temperatureRecord - 温度记录 ---------------------------- " + record.getTemperatureRecord());
            Logger.logDebug("TAG", "----- deviceid ---------- 设备Id（不能为空）------------------- " + record.getDeviceid());
            Logger.logDebug("TAG", "----- devicecode -------- 设备\u78a5码（不能为空）----------------- " + record.getDevicecode());
            Logger.logDebug("TAG", "----- record ------------ 日志记录 ---------------------------- " + record.getRecord());
            Logger.logDebug("TAG", "----- project ----------- 0 冶，1 消 -------------------------- " + record.getProject());
            Logger.logDebug("TAG", "----- level ------------- 档位 -------------------------------- " + record.getLevel());
            Logger.logDebug("TAG", "----- vacuo ------------- 真空度 ------------------------------ " + record.getVacuo());
            Logger.logDebug("TAG", "----- location ---------- 部位 -------------------------------- " + record.getLocation());
            Logger.logDebug("TAG", "----- powerRecord ------- 能量记录 ---------------------------- " + record.getPowerRecord());
            Logger.logDebug("TAG", "----- cycle ------------- 能量周期 ---------------------------- " + record.getCycle());
            Logger.logDebug("TAG", "----- mode -------------- 模式 -------------------------------- " + record.getMode());
            Logger.logDebug("TAG", "----- remark ------------ 备注 -------------------------------- " + record.getRemark());
            Logger.logDebug("TAG", "----- program ----------- 程序 -------------------------------- " + record.getProgram());
            Logger.logDebug("TAG", "----- pressureRecord ---- 压力记录 ---------------------------- " + record.getPressureRecord());
            Logger.logDebug("TAG", "----- puissance --------- 功率 -------------------------------- " + record.getPuissance());
            Logger.logDebug("TAG", "----- LogTag ------------ 是否是同一个订单操作（传时间戳）---------- " + record.getLogTag());
            Logger.logDebug("TAG", "----- LogEndTag --------- 该次订单操作是否结束（0-否 1-是）-------- " + record.getLogEndTag());
            Logger.logDebug("TAG", "----- aboutNumber ------- 预约码------------------------------- " + record.getAboutNumber());

            // Every field is added as a form parameter under a fixed key. connTimeOut, readTimeOut
            // and writeTimeOut are each 20000 ms, i.e. 20 seconds. execute queues the request
            // asynchronously, so this method returns before either callback runs.
            OkHttpUtils.post()
                    .url("https://api.example/record/newSaveGestationRecord")
                    .addParams("customerID", record.getCustomerID())
                    .addParams("ordernumber", record.getOrdernumber())
                    .addParams("optionname", record.getOptionname())
                    .addParams("opid", record.getOpid())
                    .addParams("clientname", record.getClientname())
                    .addParams("shopid", record.getShopid())
                    .addParams("number", record.getNumber())
                    .addParams("probeid", record.getProbeid())
                    .addParams("time", record.getTime())
                    .addParams("date", record.getDate())
                    .addParams("power", record.getPower())
                    .addParams("temperature", record.getTemperature())
                    .addParams("temperatureRecord", record.getTemperatureRecord())
                    .addParams("deviceid", record.getDeviceid())
                    .addParams("devicecode", record.getDevicecode())
                    .addParams("record", record.getRecord())
                    .addParams("project", record.getProject())
                    .addParams("level", record.getLevel())
                    .addParams("vacuo", record.getVacuo())
                    .addParams("location", record.getLocation())
                    .addParams("powerRecord", record.getPowerRecord())
                    .addParams("cycle", record.getCycle())
                    .addParams("mode", record.getMode())
                    .addParams("remark", record.getRemark())
                    .addParams("program", record.getProgram())
                    .addParams("pressureRecord", record.getPressureRecord())
                    .addParams("puissance", record.getPuissance())
                    .addParams("LogTag", record.getLogTag())
                    .addParams("LogEndTag", record.getLogEndTag())
                    .addParams("aboutNumber", record.getAboutNumber())
                    .build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000)
                    .execute(new StringCallback() {
                        // A connection failure or HTTP error lands here. record_cid becomes
                        // "no_ok", so the next updateRecord for this record goes to the save
                        // endpoint instead of the update endpoint.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.logDebug("TAG", "record-------onError----------" + e);
                            //把cid标识为未上传状态：no_ok
                            PrefsStore.putString("record_cid", "no_ok");
                            // The cid is taken back from what was just stored under record_cid,
                            // not set from the literal. The record and the preference therefore
                            // carry the same marker.
                            record.setCid(PrefsStore.getString2("record_cid"));
                            //保存本地临时表
                            new RecordDbHelper(context.getApplicationContext()).insertRecord(record);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.logDebug("TAG", "record-------onResponse----------" + response);
                            try {
                                // If the body is not valid JSON, Gson throws. If the body is
                                // empty, fromJson returns null and isSuccess() throws. On success,
                                // a missing data object makes getGestationRecordId() throw before
                                // putString. In all these cases the catch only prints, so neither
                                // record_cid nor the local table changes.
                                SaveRecordMsg bean = new Gson().fromJson(response, SaveRecordMsg.class);
                                // A reply that parses but reports failure is handled like a
                                // network error. record_cid becomes "no_ok", and the record is
                                // still inserted so a later pass can retry it.
                                if (bean.isSuccess()) {
                                    //上传成功后记录cid
                                    PrefsStore.putString("record_cid", bean.getData().getGestationRecordId());
                                } else {
                                    //把cid标识为未上传状态：no_ok
                                    PrefsStore.putString("record_cid", "no_ok");
                                }

                                //把获取到的最新的cid赋值给record，再保存本地临时表
                                record.setCid(PrefsStore.getString2("record_cid"));
                                // Example: a successful reply whose data id is "123" leaves
                                // record_cid and record.getCid() both "123". An unsuccessful reply
                                // leaves both "no_ok". In either case the insert below stores that
                                // cid in the row.
                                Logger.logDebug("TAG", record.getCid());
                                //保存本地临时表
                                new RecordDbHelper(context.getApplicationContext()).insertRecord(record);
                                // Logs the server's message after the insert, so a reply without
                                // messages does not stop the row from being saved.
                                Logger.logDebug("TAG", bean.getMessages());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers only the synchronous part: the debug lines, building the request and queueing
            // it. Exceptions thrown inside the callbacks are caught there.
            e.printStackTrace();
        }
    }

    /**
     * Sends the final state of a record that already exists in the local table. The caller's
     * object is changed: LogEndTag is forced to "1" before anything is logged or sent, so every
     * call reports the order operation as finished.
     */
    public static void updateRecord(final Context context, final DjmOperationRecord record) {
        //标记该次订单操作已结束
        record.setLogEndTag("1");
        Logger.logDebug("TAG", "----- updateRecord --------------- 上传操作记录到服务器 -------------------------- ");
        Logger.logDebug("TAG", "----- _id --------------- 本地主键id -------------------------- " + record.get_id());
        Logger.logDebug("TAG", "----- cid --------------- 日志id（不能为空）------------------- " + record.getCid());
        Logger.logDebug("TAG", "----- customerID -------- 客户ID（不能为空）------------------- " + record.getCustomerID());
        Logger.logDebug("TAG", "----- ordernumber ------- 订单消费码（不能为空）--------------- " + record.getOrdernumber());
        Logger.logDebug("TAG", "----- optionname -------- 操作师名称（不能为空）--------------- " + record.getOptionname());
        Logger.logDebug("TAG", "----- opid -------------- 操作师ID（不能为空）----------------- " + record.getOpid());
        Logger.logDebug("TAG", "----- clientname -------- 客户姓名（不能为空）----------------- " + record.getClientname());
        Logger.logDebug("TAG", "----- shopid ------------ 门店id（不能为空）------------------- " + record.getShopid());
        Logger.logDebug("TAG", "----- number ------------ 耗材编号（不能为空）----------------- " + record.getNumber());
        Logger.logDebug("TAG", "----- probeid ----------- 探头Id ------------------------------ " + record.getProbeid());
        Logger.logDebug("TAG", "----- time -------------- 操作时长 ---------------------------- " + record.getTime());
        Logger.logDebug("TAG", "----- date -------------- 日期 -------------------------------- " + record.getDate());
        Logger.logDebug("TAG", "----- power ------------- 能量选择 ---------------------------- " + record.getPower());
        Logger.logDebug("TAG", "----- temperature ------- 温度 -------------------------------- " + record.getTemperature());
        Logger.logDebug("TAG", "----- temperatureRecord - 温度记录 ---------------------------- " + record.getTemperatureRecord());
        Logger.logDebug("TAG", "----- deviceid ---------- 设备Id（不能为空）------------------- " + record.getDeviceid());
        Logger.logDebug("TAG", "----- devicecode -------- 设备\u78a5码（不能为空）----------------- " + record.getDevicecode());
        Logger.logDebug("TAG", "----- record ------------ 日志记录 ---------------------------- " + record.getRecord());
        Logger.logDebug("TAG", "----- project ----------- 0 冶，1 消 -------------------------- " + record.getProject());
        Logger.logDebug("TAG", "----- level ------------- 档位 -------------------------------- " + record.getLevel());
        Logger.logDebug("TAG", "----- vacuo ------------- 真空度 ------------------------------ " + record.getVacuo());
        Logger.logDebug("TAG", "----- location ---------- 部位 -------------------------------- " + record.getLocation());
        Logger.logDebug("TAG", "----- powerRecord ------- 能量记录 ---------------------------- " + record.getPowerRecord());
        Logger.logDebug("TAG", "----- cycle ------------- 能量周期 ---------------------------- " + record.getCycle());
        Logger.logDebug("TAG", "----- mode -------------- 模式 -------------------------------- " + record.getMode());
        Logger.logDebug("TAG", "----- remark ------------ 备注 -------------------------------- " + record.getRemark());
        Logger.logDebug("TAG", "----- program ----------- 程序 -------------------------------- " + record.getProgram());
        Logger.logDebug("TAG", "----- pressureRecord ---- 压力记录 ---------------------------- " + record.getPressureRecord());
        Logger.logDebug("TAG", "----- puissance --------- 功率 -------------------------------- " + record.getPuissance());
        Logger.logDebug("TAG", "----- LogTag ------------ 是否是同一个订单操作（传时间戳）----- " + record.getLogTag());
        Logger.logDebug("TAG", "----- LogEndTag --------- 该次订单操作是否结束（0-否 1-是）---- " + record.getLogEndTag());
        Logger.logDebug("TAG", "----- aboutNumber ------- 预约码------------------------------- " + record.getAboutNumber());
        //条件一：cid为no_ok 使用新增日志接口
        if ("no_ok".equals(record.getCid())) {
            // Only the exact string "no_ok" selects the save endpoint. equals is called on the
            // literal, so a null cid does not throw; it goes to the update branch like any other
            // value.
            try {
                Logger.logDebug("阿明操作记录", "向服务器保存操作记录");
                // Sends the same parameter set as uploadNewRecord, with LogEndTag now "1". No cid
                // is sent, because the server has not yet assigned one to this record.
                OkHttpUtils.post()
                        .url("https://api.example/record/newSaveGestationRecord")
                        .addParams("customerID", record.getCustomerID())
                        .addParams("ordernumber", record.getOrdernumber())
                        .addParams("optionname", record.getOptionname())
                        .addParams("opid", record.getOpid())
                        .addParams("clientname", record.getClientname())
                        .addParams("shopid", record.getShopid())
                        .addParams("number", record.getNumber())
                        .addParams("probeid", record.getProbeid())
                        .addParams("time", record.getTime())
                        .addParams("date", record.getDate())
                        .addParams("power", record.getPower())
                        .addParams("temperature", record.getTemperature())
                        .addParams("temperatureRecord", record.getTemperatureRecord())
                        .addParams("deviceid", record.getDeviceid())
                        .addParams("devicecode", record.getDevicecode())
                        .addParams("record", record.getRecord())
                        .addParams("project", record.getProject())
                        .addParams("level", record.getLevel())
                        .addParams("vacuo", record.getVacuo())
                        .addParams("location", record.getLocation())
                        .addParams("powerRecord", record.getPowerRecord())
                        .addParams("cycle", record.getCycle())
                        .addParams("mode", record.getMode())
                        .addParams("remark", record.getRemark())
                        .addParams("program", record.getProgram())
                        .addParams("pressureRecord", record.getPressureRecord())
                        .addParams("puissance", record.getPuissance())
                        .addParams("LogTag", record.getLogTag())
                        .addParams("LogEndTag", record.getLogEndTag())
                        .addParams("aboutNumber", record.getAboutNumber())
                        .build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000)
                        .execute(new StringCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.logDebug("TAG", "record-------onResponse----------" + response);
                                try {
                                    SaveRecordMsg bean = new Gson().fromJson(response, SaveRecordMsg.class);
                                    // On success the local row is deleted and the server id is
                                    // written into this in-memory object only. record_cid is not
                                    // updated here. setCid runs after deleteRecord, so the delete
                                    // call still receives the object with cid "no_ok".
                                    if (bean.isSuccess()) {
                                        //保存成功后删除记录
                                        new RecordDbHelper(context.getApplicationContext()).deleteRecord(record);
                                        //保存成功后，给cid进行赋值
                                        record.setCid(bean.getData().getGestationRecordId());
                                    }
                                    // On an unsuccessful reply nothing is deleted, so the row
                                    // stays in the table and the next uploadPendingRecords pass
                                    // sends it again.
                                    Logger.logDebug("TAG", "保存成功" + bean.getMessages());

                                } catch (Exception e) {
                                    // A reply that cannot be parsed is printed and ignored. The
                                    // row stays in the table, with cid still "no_ok".
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Failure is only logged. Because the local row is kept, retrying
                                // is left to the next pending pass; nothing here schedules one.
                                Logger.logDebug("TAG", "record-------onError----------" + e);
                            }
                        });
            } catch (Exception e) {
                // Covers building and queueing the save request. Callback errors are handled
                // inside the callback.
                e.printStackTrace();
            }
            // 条件二： cid为正常的时候，使用修改日志接口
        } else {
            Logger.logDebug("阿明操作记录", "向服务器修改操作记录");
            try {
                // The update endpoint receives cid as the key of the server record, followed by
                // the same fields the save endpoint gets.
                OkHttpUtils.post()
                        .url("https://api.example/record/newUpdateRecordById")
                        .addParams("cid", record.getCid())
                        .addParams("customerID", record.getCustomerID())
                        .addParams("ordernumber", record.getOrdernumber())
                        .addParams("optionname", record.getOptionname())
                        .addParams("opid", record.getOpid())
                        .addParams("clientname", record.getClientname())
                        .addParams("shopid", record.getShopid())
                        .addParams("number", record.getNumber())
                        .addParams("probeid", record.getProbeid())
                        .addParams("time", record.getTime())
                        .addParams("date", record.getDate())
                        .addParams("power", record.getPower())
                        .addParams("temperature", record.getTemperature())
                        .addParams("temperatureRecord", record.getTemperatureRecord())
                        .addParams("deviceid", record.getDeviceid())
                        .addParams("devicecode", record.getDevicecode())
                        .addParams("record", record.getRecord())
                        .addParams("project", record.getProject())
                        .addParams("level", record.getLevel())
                        .addParams("vacuo", record.getVacuo())
                        .addParams("location", record.getLocation())
                        .addParams("powerRecord", record.getPowerRecord())
                        .addParams("cycle", record.getCycle())
                        .addParams("mode", record.getMode())
                        .addParams("remark", record.getRemark())
                        .addParams("program", record.getProgram())
                        .addParams("pressureRecord", record.getPressureRecord())
                        .addParams("puissance", record.getPuissance())
                        .addParams("LogTag", record.getLogTag())
                        .addParams("LogEndTag", record.getLogEndTag())
                        .addParams("aboutNumber", record.getAboutNumber())
                        .build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("TAG", "record-------onResponse----------" + response);
                        try {
                            // The reply is parsed as UpdateRecordMsg rather than SaveRecordMsg. On
                            // success only deleteRecord runs, and the record's cid is left
                            // unchanged.
                            UpdateRecordMsg bean = new Gson().fromJson(response, UpdateRecordMsg.class);
                            if (bean.isSuccess()) {
                                //保存成功后删除记录
                                new RecordDbHelper(context.getApplicationContext()).deleteRecord(record);
                            }
                            Logger.logDebug("TAG", "修改成功" + bean.getMessages());

                        } catch (Exception e) {
                            // A parse failure is printed only. The row is not deleted, so it is
                            // sent again on a later pass.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.logDebug("TAG", "record-------onError----------" + e);
                    }
                });
            } catch (Exception e) {
                // Covers building and queueing the update request, not its outcome.
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts a new thread that queries the temporary table and calls updateRecord for each row.
     * Each updateRecord queues its own asynchronous request, so the thread ends before any reply
     * arrives and all row requests are in flight together. Rows are deleted only when their
     * success reply arrives, so a second call made before then reads and sends the same rows
     * again.
     */
    public static void uploadPendingRecords(final Context context) {
        try {
            new Thread(new Runnable() {
                        // RequiresApi only informs lint checks. It does not stop run() from
                        // executing on older platform versions.
                        @RequiresApi(api = 18)
                        @Override
                        public void run() {
                            try {
                                // A fresh RecordDbHelper built on the application context reads
                                // the rows of the named temporary table. If queryRecords returned
                                // null, the size() call in the log line would throw and be caught
                                // below.
                                List<DjmOperationRecord> list = new RecordDbHelper(context.getApplicationContext()).queryRecords("jkxw_moreme_table_temporary_1");
                                Logger.logDebug("TAG", "从临时表里面取出数据，上传到服务器" + list.size());
                                // With an empty list the loop is skipped and nothing is sent.
                                if (list.size() > 0) {
                                    for (DjmOperationRecord b : list) {
                                        // Each row object is passed as it came from the table, so
                                        // updateRecord chooses its endpoint from the cid stored in
                                        // that row.
                                        updateRecord(context, b);
                                    }
                                }
                            } catch (Exception e) {
                                // An exception here ends the pass after printing. Rows not yet
                                // reached by the loop wait for the next pass.
                                e.printStackTrace();
                            }
                        }
                    }

            ).start();
        } catch (Exception e) {
            // Covers only creating and starting the thread. Errors inside run() are caught by the
            // inner handler.
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the existing local row for this record through RecordDbHelper.updateRecord and
     * sends nothing over the network. How the row is matched is decided by the helper. The debug
     * lines before the write only log field values.
     */
    public static void saveLocalRecord(final Context context, DjmOperationRecord record) {
        Logger.logDebug("操作记录", "修改操作记录");
        Logger.logDebug("TAG", "----- uploading --------------- 修改操作记录 -------------------------- ");
        Logger.logDebug("TAG", "----- _id --------------- 本地主键id -------------------------- " + record.get_id());
        Logger.logDebug("TAG", "----- cid --------------- 日志id（不能为空）------------------- " + record.getCid());

        Logger.logDebug("TAG", "----- customerID -------- 客户ID（不能为空）------------------- " + record.getCustomerID());
        Logger.logDebug("TAG", "----- ordernumber ------- 订单消费码（不能为空）--------------- " + record.getOrdernumber());
        Logger.logDebug("TAG", "----- optionname -------- 操作师名称（不能为空）--------------- " + record.getOptionname());
        Logger.logDebug("TAG", "----- opid -------------- 操作师ID（不能为空）----------------- " + record.getOpid());
        Logger.logDebug("TAG", "----- clientname -------- 客户姓名（不能为空）----------------- " + record.getClientname());
        Logger.logDebug("TAG", "----- shopid ------------ 门店id（不能为空）------------------- " + record.getShopid());
        Logger.logDebug("TAG", "----- number ------------ 耗材编号（不能为空）----------------- " + record.getNumber());
        Logger.logDebug("TAG", "----- probeid ----------- 探头Id ------------------------------ " + record.getProbeid());
        Logger.logDebug("TAG", "----- time -------------- 操作时长 ---------------------------- " + record.getTime());
        Logger.logDebug("TAG", "----- date -------------- 日期 -------------------------------- " + record.getDate());

        Logger.logDebug("TAG", "----- power ------------- 能量选择 ---------------------------- " + record.getPower());
        Logger.logDebug("TAG", "----- temperature ------- 温度 -------------------------------- " + record.getTemperature());
        Logger.logDebug("TAG", "----- temperatureRecord - 温度记录 ---------------------------- " + record.getTemperatureRecord());
        Logger.logDebug("TAG", "----- deviceid ---------- 设备Id（不能为空）------------------- " + record.getDeviceid());
        Logger.logDebug("TAG", "----- devicecode -------- 设备\u78a5码（不能为空）----------------- " + record.getDevicecode());
        Logger.logDebug("TAG", "----- record ------------ 日志记录 ---------------------------- " + record.getRecord());
        Logger.logDebug("TAG", "----- project ----------- 0 冶，1 消 -------------------------- " + record.getProject());
        Logger.logDebug("TAG", "----- level ------------- 档位 -------------------------------- " + record.getLevel());
        Logger.logDebug("TAG", "----- vacuo ------------- 真空度 ------------------------------ " + record.getVacuo());
        Logger.logDebug("TAG", "----- location ---------- 部位 -------------------------------- " + record.getLocation());
        Logger.logDebug("TAG", "----- powerRecord ------- 能量记录 ---------------------------- " + record.getPowerRecord());
        Logger.logDebug("TAG", "----- cycle ------------- 能量周期 ---------------------------- " + record.getCycle());
        Logger.logDebug("TAG", "----- mode -------------- 模式 -------------------------------- " + record.getMode());
        Logger.logDebug("TAG", "----- remark ------------ 备注 -------------------------------- " + record.getRemark());
        Logger.logDebug("TAG", "----- program ----------- 程序 -------------------------------- " + record.getProgram());
        Logger.logDebug("TAG", "----- pressureRecord ---- 压力记录 ---------------------------- " + record.getPressureRecord());
        Logger.logDebug("TAG", "----- puissance --------- 功率 -------------------------------- " + record.getPuissance());
        Logger.logDebug("TAG", "----- LogTag ------------ 是否是同一个订单操作（传时间戳）----- " + record.getLogTag());
        Logger.logDebug("TAG", "----- LogEndTag --------- 该次订单操作是否结束（0-否 1-是）---- " + record.getLogEndTag());
        Logger.logDebug("TAG", "----- aboutNumber ------- 预约码------------------------------- " + record.getAboutNumber());
        try {
            // The helper is built on the application context, so it is not given whatever Context
            // the caller passed. A failure is printed and swallowed; syncRecord then still starts
            // the pending pass, which sends whatever the table holds.
            new RecordDbHelper(context.getApplicationContext()).updateRecord(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
