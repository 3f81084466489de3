/*
 * Keeps operation records in a local SQLite database that holds two tables with the same 32
 * columns. Inserts, updates and deletes go only to the temporary table, and each matches rows by
 * the _id that insertRecord writes back onto the record or that queryRecords reads into it. A
 * record must therefore pass through one of those two methods before it can be updated or deleted.
 * queryRecords can read either table by name, and every method opens the database itself and
 * closes it before returning, so no connection is held between calls.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dj.djmclient.ui.record.bean.DjmOperationRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordDbHelper extends SQLiteOpenHelper {

    private Context context;


    public RecordDbHelper(Context con) {
        // Database file "jkxw_moreme_db_1" at schema version 1; the file and its tables are
        // created only on the first getWritableDatabase or getReadableDatabase call, which runs
        // onCreate.
        super(con, "jkxw_moreme_db_1", null, 1);
        context = con;


    }



    /**
     * Copies every column except _id from the record, leaving _id to the autoincrement key, so
     * each call adds a new row even for a record already stored.
     */
    public void insertRecord(DjmOperationRecord dorTemporary) {

        Logger.logDebug("SqliteHelper", "插入");
        // Nothing here catches a failure to open the database, so such an exception reaches the
        // caller.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("cid", dorTemporary.getCid());
        contentValues2.put("customerID", dorTemporary.getCustomerID());
        contentValues2.put("ordernumber", dorTemporary.getOrdernumber());
        contentValues2.put("optionname", dorTemporary.getOptionname());
        contentValues2.put("opid", dorTemporary.getOpid());
        contentValues2.put("clientname", dorTemporary.getClientname());
        contentValues2.put("shopid", dorTemporary.getShopid());
        contentValues2.put("number", dorTemporary.getNumber());
        contentValues2.put("probeid", dorTemporary.getProbeid());
        contentValues2.put("time", dorTemporary.getTime());
        contentValues2.put("date", dorTemporary.getDate());
        contentValues2.put("power", dorTemporary.getPower());
        contentValues2.put("temperature", dorTemporary.getTemperature());
        contentValues2.put("temperatureRecord", dorTemporary.getTemperatureRecord());
        contentValues2.put("deviceid", dorTemporary.getDeviceid());
        contentValues2.put("devicecode", dorTemporary.getDevicecode());
        contentValues2.put("record", dorTemporary.getRecord());
        contentValues2.put("project", dorTemporary.getProject());
        contentValues2.put("level", dorTemporary.getLevel());
        contentValues2.put("vacuo", dorTemporary.getVacuo());
        contentValues2.put("location", dorTemporary.getLocation());
        contentValues2.put("powerRecord", dorTemporary.getPowerRecord());
        contentValues2.put("cycle", dorTemporary.getCycle());
        contentValues2.put("mode", dorTemporary.getMode());
        contentValues2.put("remark", dorTemporary.getRemark());
        contentValues2.put("program", dorTemporary.getProgram());
        contentValues2.put("pressureRecord", dorTemporary.getPressureRecord());
        contentValues2.put("puissance", dorTemporary.getPuissance());
        contentValues2.put("aboutNumber", dorTemporary.getAboutNumber());
        contentValues2.put("LogTag", dorTemporary.getLogTag());
        contentValues2.put("LogEndTag", dorTemporary.getLogEndTag());
        //insert失败时返回-1，成功时返回新行的id
        long iii = database.insert("jkxw_moreme_table_temporary_1", null, contentValues2);
        // Autoincrement ids start at 1, so any positive result means success; on failure the
        // record's _id is left as it was.
        if (iii > 0) {
            // The record keeps its row id, so later local saves rewrite this row alone.
            dorTemporary.set_id(String.valueOf(iii));
            Logger.logDebug("SqliteHelper", "插入数据成功");
        } else {
            Logger.logDebug("SqliteHelper", "插入数据失败");
        }

        // Closing the helper's connection means the next call on this helper opens the database
        // again.
        database.close();

    }


    /**
     * Removes the temporary-table row whose _id equals the record's. A null _id makes the argument
     * bind throw, which is caught, so dd stays 0 and nothing is deleted.
     */
    public void deleteRecord(DjmOperationRecord dorTemporary) {

        Logger.logDebug("SqliteHelper", "删除");
        SQLiteDatabase database = this.getWritableDatabase();
        int dd = 0;
        try {
            dd = database.delete("jkxw_moreme_table_temporary_1", "_id=?", new String[]{dorTemporary.get_id()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logDebug("TAG", "已删除 " + dd + " 行");


        //关闭
        database.close();
    }

    /**
     * Reads every row of the named table into new records with all columns filled, _id included,
     * in descending order of the stored date values.
     */
    public List<DjmOperationRecord> queryRecords(String tableName) {
        List<DjmOperationRecord> djmOperationRecordList = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the database failed to open, it is null and the query call throws
        // NullPointerException, which the catch turns into the empty list; an unknown table name
        // ends the same way.
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, null, null, null, null, "date desc");
        } catch (Exception e) {
            e.printStackTrace();
            return djmOperationRecordList;
        }

        while (cursor.moveToNext()) {
            DjmOperationRecord dor = new DjmOperationRecord();

            // The _id read has its own guard, so if it fails set_id is skipped and the record
            // keeps the _id a new DjmOperationRecord starts with.
            try {
                dor.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The query selects all columns, so each getColumnIndex here finds its column in
            // either table.
            dor.setCid(cursor.getString(cursor.getColumnIndex("cid")));
            dor.setCustomerID(cursor.getString(cursor.getColumnIndex("customerID")));
            dor.setOrdernumber(cursor.getString(cursor.getColumnIndex("ordernumber")));
            dor.setOptionname(cursor.getString(cursor.getColumnIndex("optionname")));
            dor.setOpid(cursor.getString(cursor.getColumnIndex("opid")));
            dor.setClientname(cursor.getString(cursor.getColumnIndex("clientname")));
            dor.setShopid(cursor.getString(cursor.getColumnIndex("shopid")));
            dor.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            dor.setProbeid(cursor.getString(cursor.getColumnIndex("probeid")));
            dor.setTime(cursor.getString(cursor.getColumnIndex("time")));
            dor.setDate(cursor.getString(cursor.getColumnIndex("date")));
            dor.setPower(cursor.getString(cursor.getColumnIndex("power")));
            dor.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
            dor.setTemperatureRecord(cursor.getString(cursor.getColumnIndex("temperatureRecord")));
            dor.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
            dor.setDevicecode(cursor.getString(cursor.getColumnIndex("devicecode")));
            dor.setRecord(cursor.getString(cursor.getColumnIndex("record")));
            dor.setProject(cursor.getString(cursor.getColumnIndex("project")));
            dor.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            dor.setVacuo(cursor.getString(cursor.getColumnIndex("vacuo")));
            dor.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            dor.setPowerRecord(cursor.getString(cursor.getColumnIndex("powerRecord")));
            dor.setCycle(cursor.getString(cursor.getColumnIndex("cycle")));
            dor.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            dor.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            dor.setProgram(cursor.getString(cursor.getColumnIndex("program")));
            dor.setPressureRecord(cursor.getString(cursor.getColumnIndex("pressureRecord")));
            dor.setPuissance(cursor.getString(cursor.getColumnIndex("puissance")));
            dor.setAboutNumber(cursor.getString(cursor.getColumnIndex("aboutNumber")));
            dor.setLogTag(cursor.getString(cursor.getColumnIndex("LogTag")));
            dor.setLogEndTag(cursor.getString(cursor.getColumnIndex("LogEndTag")));


            // The _id kept here is the row id in tableName, but updateRecord and deleteRecord
            // always apply it to the temporary table, so only records read from that table map to
            // their own rows.
            djmOperationRecordList.add(dor);
        }
        //关闭
        cursor.close();
        database.close();


        return djmOperationRecordList;
    }

    /**
     * Rewrites every column except _id with the record's current values, so a field that is null
     * on the record is stored as NULL.
     */
    public void updateRecord(DjmOperationRecord dorTemporary) {
        Logger.logDebug("SqliteHelper", "修改");
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("cid", dorTemporary.getCid());
        contentValues.put("customerID", dorTemporary.getCustomerID());
        contentValues.put("ordernumber", dorTemporary.getOrdernumber());
        contentValues.put("optionname", dorTemporary.getOptionname());
        contentValues.put("opid", dorTemporary.getOpid());
        contentValues.put("clientname", dorTemporary.getClientname());
        contentValues.put("shopid", dorTemporary.getShopid());
        contentValues.put("number", dorTemporary.getNumber());
        contentValues.put("probeid", dorTemporary.getProbeid());
        contentValues.put("time", dorTemporary.getTime());
        contentValues.put("date", dorTemporary.getDate());
        contentValues.put("power", dorTemporary.getPower());
        contentValues.put("temperature", dorTemporary.getTemperature());
        contentValues.put("temperatureRecord", dorTemporary.getTemperatureRecord());
        contentValues.put("deviceid", dorTemporary.getDeviceid());
        contentValues.put("devicecode", dorTemporary.getDevicecode());
        contentValues.put("record", dorTemporary.getRecord());
        contentValues.put("project", dorTemporary.getProject());
        contentValues.put("level", dorTemporary.getLevel());
        contentValues.put("vacuo", dorTemporary.getVacuo());
        contentValues.put("location", dorTemporary.getLocation());
        contentValues.put("powerRecord", dorTemporary.getPowerRecord());
        contentValues.put("cycle", dorTemporary.getCycle());
        contentValues.put("mode", dorTemporary.getMode());
        contentValues.put("remark", dorTemporary.getRemark());
        contentValues.put("program", dorTemporary.getProgram());
        contentValues.put("pressureRecord", dorTemporary.getPressureRecord());
        contentValues.put("puissance", dorTemporary.getPuissance());
        contentValues.put("aboutNumber", dorTemporary.getAboutNumber());
        contentValues.put("LogTag", dorTemporary.getLogTag());
        contentValues.put("LogEndTag", dorTemporary.getLogEndTag());


        int dd = 0;

        try {
            // The row is chosen by the record's own _id, set when it was inserted, so other
            // pending rows that share its cid ("no_ok") are left alone. A null _id makes the bind
            // throw, which is caught, and "0 rows" is logged.
            dd = database.update("jkxw_moreme_table_temporary_1", contentValues, "_id=?", new String[]{dorTemporary.get_id()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logDebug("TAG", "已修改 " + dd + " 行");

        database.close();
    }


    /**
     * Runs on the first open of a new database file and again from onUpgrade; "if not exists"
     * makes the repeated calls leave existing tables and their rows untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //调用getWritableDatabase()或getReadableDatabase()方法，且数据库是第一次创建的话，执行该方法。
        //进行表的创建
        Logger.logDebug("SqliteHelper", "数据库创建");
        // The logged SQL repeats the statements executed below, so a schema change has to be made
        // in both strings to keep the log accurate.
        Logger.logDebug("sql_create_table", "create table if not exists jkxw_moreme_table_1 ( _id integer Primary Key autoincrement, cid, customerID, ordernumber, optionname, opid, clientname, shopid, number, probeid, time, date, power, temperature, temperatureRecord, deviceid, devicecode, record, project, level, vacuo, location, powerRecord, cycle, mode, remark, program, pressureRecord, puissance, aboutNumber, LogTag, LogEndTag )");
        Logger.logDebug("sql_create_table", "create table if not exists jkxw_moreme_table_temporary_1 ( _id integer Primary Key autoincrement, cid, customerID, ordernumber, optionname, opid, clientname, shopid, number, probeid, time, date, power, temperature, temperatureRecord, deviceid, devicecode, record, project, level, vacuo, location, powerRecord, cycle, mode, remark, program, pressureRecord, puissance, aboutNumber, LogTag, LogEndTag )");

        // Only _id has a declared type. The other columns have none, so SQLite keeps each value
        // with the type it was bound with, and "date desc" in queryRecords compares those stored
        // values.
        db.execSQL("create table if not exists jkxw_moreme_table_1 ( _id integer Primary Key autoincrement, cid, customerID, ordernumber, optionname, opid, clientname, shopid, number, probeid, time, date, power, temperature, temperatureRecord, deviceid, devicecode, record, project, level, vacuo, location, powerRecord, cycle, mode, remark, program, pressureRecord, puissance, aboutNumber, LogTag, LogEndTag )");
        // Its column list has to stay in step with the keys used in insertRecord and updateRecord
        // and with the reads in queryRecords, which name every column.
        db.execSQL("create table if not exists jkxw_moreme_table_temporary_1 ( _id integer Primary Key autoincrement, cid, customerID, ordernumber, optionname, opid, clientname, shopid, number, probeid, time, date, power, temperature, temperatureRecord, deviceid, devicecode, record, project, level, vacuo, location, powerRecord, cycle, mode, remark, program, pressureRecord, puissance, aboutNumber, LogTag, LogEndTag )");
    }

    /**
     * Runs only when the version passed to the constructor is higher than the one stored in the
     * file, which cannot happen while that version stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //数据库版本更新时执行
        Logger.logDebug("SqliteHelper", "数据库更新");

        // Calls onCreate newVersion - oldVersion + 1 times, for example twice for 1 to 2. Because
        // of "if not exists", only missing tables are made and columns are never added to existing
        // ones.
        for (int ii = oldVersion; ii <= newVersion; ii++) {
            onCreate(db);

        }
    }


}
