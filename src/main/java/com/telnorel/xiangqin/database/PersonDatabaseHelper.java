/*
 * Creates and versions the SQLite file behind PersonProvider, which holds the base, requirement
 * and attention tables whose columns come from PersonContract. SQLiteOpenHelper opens the file
 * lazily. It calls onCreate once when the file does not exist yet, which builds all three tables,
 * and it calls onUpgrade when the stored version is lower than VERSION, which drops and rebuilds
 * them. Each table has an INTEGER PRIMARY KEY _id and a NOT NULL UNIQUE uid-style column that the
 * provider uses as its upsert key. The drop helpers are public, while the create helpers are
 * private to this class.
 */
package com.telnorel.xiangqin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonDatabaseHelper extends SQLiteOpenHelper {
    /**
     * This number is stored in the database file, and raising it makes the next open run
     * onUpgrade, which discards every row in all three tables. For example, VERSION = 2 on a
     * device holding version 1 calls onUpgrade(db, 1, 2) and leaves three empty tables.
     */
    private static final int VERSION = 1;

    /**
     * Package-private so PersonProvider can name the tables in its SQL calls. These table names
     * are the same strings as the URI path segments the provider registers.
     */
    static final String BASE_TABLE_NAME = "base";
    static final String REQUIREMENT_TABLE_NAME = "requirement";
    static final String ATTENTION_TABLE_NAME = "attention";
    public static final String DATABASE_NAME = "person_info.db";

    /**
     * The null factory gives standard cursors. No file is opened here, only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public PersonDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * IF EXISTS makes this a no-op when the table is missing, so it can run before createBaseTable
     * whatever state the database is in.
     */
    public static void dropBaseTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + BASE_TABLE_NAME + ";";
        db.execSQL(sql);
    }

    /**
     * 创建个人基本资料表
     */
    private static void createBaseTable(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the value db.insert returns is the
        // _id the provider appends to the item URI. Because uid is UNIQUE, a plain second insert
        // of the same uid fails, which is why PersonProvider.insert looks for an existing uid
        // first. NOT NULL on mobile, surname and sex makes an insert that lacks any of them fail,
        // and SQLiteDatabase.insert then returns -1.
        String sql = "CREATE TABLE IF NOT EXISTS " + BASE_TABLE_NAME + " ("
                + PersonContract.BaseInfoColumns._ID + " INTEGER PRIMARY KEY,"
                + PersonContract.BaseInfoColumns.UID + " TEXT NOT NULL UNIQUE, "
                + PersonContract.BaseInfoColumns.MOBILE + " TEXT NOT NULL, "
                + PersonContract.BaseInfoColumns.SURNAME + " TEXT NOT NULL, "
                + PersonContract.BaseInfoColumns.SEX + " INTEGER NOT NULL, "
                + PersonContract.BaseInfoColumns.FVOCATION + " TEXT, "
                + PersonContract.BaseInfoColumns.WVOCATION + " TEXT, "
                + PersonContract.BaseInfoColumns.FAMILYCONDITION + " TEXT, "
                + PersonContract.BaseInfoColumns.FAMILYCONDITION1 + " TEXT, "
                + PersonContract.BaseInfoColumns.CHILDSEX + " TEXT, "
                + PersonContract.BaseInfoColumns.AVATAR + " TEXT, "
                + PersonContract.BaseInfoColumns.PHOTOS + " TEXT, "
                + PersonContract.BaseInfoColumns.BIRTHDAY + " TEXT, "
                + PersonContract.BaseInfoColumns.AGE + " TEXT, "
                + PersonContract.BaseInfoColumns.GENUS + " TEXT, "
                + PersonContract.BaseInfoColumns.HEIGHT + " TEXT, "
                + PersonContract.BaseInfoColumns.EDUCATION + " TEXT, "
                + PersonContract.BaseInfoColumns.ORIGIN + " TEXT, "
                + PersonContract.BaseInfoColumns.ADDRESS + " TEXT, "
                + PersonContract.BaseInfoColumns.HOUSING + " TEXT, "
                + PersonContract.BaseInfoColumns.COMPANY + " TEXT, "
                + PersonContract.BaseInfoColumns.OCCUPATION + " TEXT, "
                + PersonContract.BaseInfoColumns.INCOME + " TEXT, "
                + PersonContract.BaseInfoColumns.MARRIAGE + " TEXT, "
                + PersonContract.BaseInfoColumns.LABEL + " TEXT, "
                + PersonContract.BaseInfoColumns.INTRODUCE + " TEXT, "
                + PersonContract.BaseInfoColumns.BROWSE + " TEXT, "
                + PersonContract.BaseInfoColumns.ATTENTION + " TEXT, "
                + PersonContract.BaseInfoColumns.ORIGINID + " TEXT, "
                + PersonContract.BaseInfoColumns.ADDRESSPID + " TEXT, "
                + PersonContract.BaseInfoColumns.ADDRESSCID + " TEXT, "
                + PersonContract.BaseInfoColumns.ADDRESSID + " TEXT, "
                + PersonContract.BaseInfoColumns.PROVINCEID + " TEXT, "
                + PersonContract.BaseInfoColumns.CITYID + " TEXT, "
                + PersonContract.BaseInfoColumns.DISTRICTID + " TEXT, "
                + PersonContract.BaseInfoColumns.SALARY + " TEXT, "
                + PersonContract.BaseInfoColumns.PERCENT + " TEXT, "
                + PersonContract.BaseInfoColumns.ITEMS + " TEXT, "
                + PersonContract.BaseInfoColumns.NEWFLAG + " TEXT, "
                + PersonContract.BaseInfoColumns.UPDATEDATE + " TEXT, "
                + PersonContract.BaseInfoColumns.BGZDATE + " TEXT, "
                + PersonContract.BaseInfoColumns.GZ_FALG + " INTEGER, "
                + PersonContract.BaseInfoColumns.BGZ_FLAG + " INTEGER, "
                + PersonContract.BaseInfoColumns.ISBEFOREATTENTION + " INTEGER, "
                + PersonContract.BaseInfoColumns.INFO1 + " TEXT, "
                + PersonContract.BaseInfoColumns.INFO2 + " TEXT, "
                + PersonContract.BaseInfoColumns.INFO3 + " TEXT, "
                + PersonContract.BaseInfoColumns.INFO4 + " TEXT" + ");";
        // Because the statement uses IF NOT EXISTS, running it where the table already exists
        // raises no error and leaves that table and its rows as they are.
        db.execSQL(sql);
    }

    public static void dropRequirementTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + REQUIREMENT_TABLE_NAME + ";";
        db.execSQL(sql);
    }

    /**
     * 创建需求配置表
     */
    private static void createRequirementTable(SQLiteDatabase db) {
        // require_uid is the only constrained column besides _id. The age, height and birthday
        // bounds are all declared TEXT.
        String sql = "CREATE TABLE IF NOT EXISTS " + REQUIREMENT_TABLE_NAME + " ("
                + PersonContract.RequirementColumns._ID + " INTEGER PRIMARY KEY,"
                + PersonContract.RequirementColumns.REQUIRE_UID + " TEXT NOT NULL UNIQUE, "
                + PersonContract.RequirementColumns.REQUIRE_ACTION + " TXT, "
                + PersonContract.RequirementColumns.REQUIRE_ADDRESS + " TXT, "
                + PersonContract.RequirementColumns.REQUIRE_DEVICEMARK + " TXT, "
                + PersonContract.RequirementColumns.REQUIRE_DEVICETYPE + " TXT, "
                + PersonContract.RequirementColumns.REQUIRE_EDUCATION + " TXT, "
                + PersonContract.RequirementColumns.REQUIRE_AGE + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_HEIGHT + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_HOPE + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_HOUSING + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_INCOME + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_INTRODUCE + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_MARRIAGE + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_ORIGIN + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_RANGEAGE + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_ORIGINID + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_SALARY + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_BIRTHDAYL + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_BIRTHDAYH + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_HEIGHTL + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_PERCENT + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_ITEMS + " TEXT, "
                + " INTEGER, "
                + PersonContract.RequirementColumns.REQUIRE_INFO1 + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_INFO2 + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_INFO3 + " TEXT, "
                + PersonContract.RequirementColumns.REQUIRE_INFO4 + " TEXT" + ");";
        db.execSQL(sql);
    }

    public static void dropAttentionTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + ATTENTION_TABLE_NAME + ";";
        db.execSQL(sql);
    }

    /**
     * 创建关注表
     */
    private static void createAttentionTable(SQLiteDatabase db) {
        // Only uid is constrained here besides _id, so an attention row needs nothing but a uid to
        // be inserted.
        String sql = "CREATE TABLE IF NOT EXISTS " + ATTENTION_TABLE_NAME + " ("
                + PersonContract.AttentionColumns._ID + " INTEGER PRIMARY KEY,"
                + PersonContract.AttentionColumns.UID + " TEXT NOT NULL UNIQUE, "
                + PersonContract.AttentionColumns.MOBILE + " TXT, "
                + PersonContract.AttentionColumns.SEX + " TXT, "
                + PersonContract.AttentionColumns.CHILDSEX + " TXT, "
                + PersonContract.AttentionColumns.BIRTHDAY + " TXT, "
                + PersonContract.AttentionColumns.AGE + " TXT, "
                + PersonContract.AttentionColumns.SURNAME + " TEXT, "
                + PersonContract.AttentionColumns.COMPANY + " TEXT, "
                + PersonContract.AttentionColumns.ADDRESS + " TEXT, "
                + PersonContract.AttentionColumns.EDUCATION + " TEXT, "
                + PersonContract.AttentionColumns.HOUSING + " TEXT, "
                + PersonContract.AttentionColumns.OCCUPATION + " TEXT, "
                + PersonContract.AttentionColumns.HEIGHT + " TEXT, "
                + PersonContract.AttentionColumns.AVATAR + " TEXT, "
                + PersonContract.AttentionColumns.BROWSE + " TEXT, "
                + PersonContract.AttentionColumns.ATTENTION + " TEXT, "
                + PersonContract.AttentionColumns.EACHOTHER + " INTEGER, "
                + PersonContract.AttentionColumns.ISREAD + " INTEGER, "
                + PersonContract.AttentionColumns.GZDATE + " TEXT, "
                + PersonContract.AttentionColumns.ADDRESSPID + " TEXT, "
                + PersonContract.AttentionColumns.ADDRESSCID + " TEXT, "
                + PersonContract.AttentionColumns.ADDRESSID + " TEXT, "
                + PersonContract.AttentionColumns.ISBEFOREATTENTION + " INTEGER, "
                + PersonContract.AttentionColumns.VOIPACCOUNT + " TEXT, "
                + PersonContract.AttentionColumns.INFO1 + " TEXT, "
                + PersonContract.AttentionColumns.INFO2 + " TEXT, "
                + PersonContract.AttentionColumns.INFO3 + " TEXT, "
                + PersonContract.AttentionColumns.INFO4 + " TEXT" + ");";
        db.execSQL(sql);
    }

    /**
     * Runs once, inside the transaction SQLiteOpenHelper opens when the file is first created. If
     * any create statement throws, the creation is rolled back and the version is not recorded, so
     * it runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createBaseTable(db);
        createRequirementTable(db);
        createAttentionTable(db);
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below VERSION. Each table is
     * dropped before it is recreated, because the create statements use IF NOT EXISTS and would
     * otherwise keep the old schema. Any rows the tables held are gone after an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV != newV) {
            dropBaseTable(db);
            createBaseTable(db);
            dropRequirementTable(db);
            createRequirementTable(db);
            dropAttentionTable(db);
            createAttentionTable(db);
        }
    }

}
