/*
 * Maps one person in the attention lists between three forms: a row of the attention table, the
 * ContentValues written to it, and a server JSON entry. The cursor constructor and QUERY_COLUMNS
 * must list the columns in the same order, because the constructor reads by position.
 * getAttentionInfos queries with QUERY_COLUMNS and builds one object per row. addAttentionInfo
 * writes createContentValues and stores the new row id back on the object. A freshly built object
 * holds "" strings, zero ints and an _id of INVALID_ID until a cursor, an insert or
 * newInstanceFromJson fills it.
 */
package com.telnorel.xiangqin.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.telnorel.xiangqin.database.PersonContract;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person in one of the attention lists (gzList, bgzList, xhgzList), one row of the attention
 * table. The server sends each entry as a flat object keyed by the AttentionColumns names.
 */
public class AttentionInfo implements Serializable, PersonContract.AttentionColumns {

    private static final long serialVersionUID = 4380187465273012645L;
    /**
     * Marks an object that has not been read from or inserted into the table. The cursor
     * constructor and addAttentionInfo replace it.
     */
    private static final int INVALID_ID = -1;

    /**
     * AttentionInfo(Cursor) reads by position in this order.
     */
    private static final String[] QUERY_COLUMNS = { _ID, UID, MOBILE, SEX, CHILDSEX, BIRTHDAY,
            AGE, SURNAME, COMPANY, ADDRESS, EDUCATION, HOUSING, OCCUPATION, HEIGHT, AVATAR, BROWSE,
            ATTENTION, EACHOTHER, ISREAD, GZDATE, ADDRESSPID, ADDRESSCID, ADDRESSID,
            ISBEFOREATTENTION, VOIPACCOUNT };

    /**
     * Stays INVALID_ID for objects made by newInstanceFromJson until addAttentionInfo stores them.
     */
    private long _id = INVALID_ID;
    private String uid = "";
    private String mobile = "";
    private String sex = "";
    private String childsex = "";
    private String birthday = "";
    private String age = "";
    private String surname = "";
    private String company = "";
    private String address = "";
    private String education = "";
    private String housing = "";
    private String occupation = "";
    private String height = "";
    private String avatar = "";
    private String browse = "";
    private String attention = "";
    /**
     * Read with getInt from the cursor and with optInt from JSON, so it is 0 when the JSON lacks
     * it.
     */
    private int eachother;
    private String isRead = "";
    private String gzDate = "";
    private String addresspid = "";
    private String addresscid = "";
    private String addressid = "";
    private int isBeforeAttention;
    private String voipaccount = "";

    /**
     * Used by newInstanceFromJson. Every field keeps its default until parsing sets it.
     */
    public AttentionInfo() {
    }

    /**
     * The cursor must be positioned on a row and built with QUERY_COLUMNS.
     */
    public AttentionInfo(Cursor cursor) {
        // i moves on by one for each read. A new column must be added to QUERY_COLUMNS and read
        // here at the same position, or every later field shifts.
        int i = 0;
        _id = cursor.getLong(i++);
        uid = cursor.getString(i++);
        mobile = cursor.getString(i++);
        sex = cursor.getString(i++);
        childsex = cursor.getString(i++);
        birthday = cursor.getString(i++);
        age = cursor.getString(i++);
        surname = cursor.getString(i++);
        company = cursor.getString(i++);
        address = cursor.getString(i++);
        education = cursor.getString(i++);
        housing = cursor.getString(i++);
        occupation = cursor.getString(i++);
        height = cursor.getString(i++);
        avatar = cursor.getString(i++);
        browse = cursor.getString(i++);
        attention = cursor.getString(i++);
        // Index 17 here, read as an int like ISBEFOREATTENTION at index 23. The other columns are
        // read as strings.
        eachother = cursor.getInt(i++);
        isRead = cursor.getString(i++);
        gzDate = cursor.getString(i++);
        addresspid = cursor.getString(i++);
        addresscid = cursor.getString(i++);
        addressid = cursor.getString(i++);
        isBeforeAttention = cursor.getInt(i++);
        // i is 24 here, the last of the 25 entries in QUERY_COLUMNS, so it is not advanced.
        voipaccount = cursor.getString(i);
    }

    /**
     * Puts every column except _ID, so an insert lets the provider choose the id. The capacity of
     * 25 is one more than the 24 values put.
     */
    private static ContentValues createContentValues(AttentionInfo info) {
        ContentValues values = new ContentValues(QUERY_COLUMNS.length);
        values.put(UID, info.uid);
        values.put(MOBILE, info.mobile);
        values.put(SEX, info.sex);
        values.put(CHILDSEX, info.childsex);
        values.put(BIRTHDAY, info.birthday);
        values.put(AGE, info.age);
        values.put(SURNAME, info.surname);
        values.put(COMPANY, info.company);
        values.put(ADDRESS, info.address);
        values.put(EDUCATION, info.education);
        values.put(HOUSING, info.housing);
        values.put(OCCUPATION, info.occupation);
        values.put(HEIGHT, info.height);
        values.put(AVATAR, info.avatar);
        values.put(BROWSE, info.browse);
        values.put(ATTENTION, info.attention);
        values.put(EACHOTHER, info.eachother);
        values.put(ISREAD, info.isRead);
        values.put(GZDATE, info.gzDate);
        values.put(ADDRESSPID, info.addresspid);
        values.put(ADDRESSCID, info.addresscid);
        values.put(ADDRESSID, info.addressid);
        values.put(ISBEFOREATTENTION, info.isBeforeAttention);
        values.put(VOIPACCOUNT, info.voipaccount);
        return values;
    }

    /**
     * Returns an empty list, never null, when the query yields no cursor or no rows.
     */
    public static List<AttentionInfo> getAttentionInfos(ContentResolver resolver,
            String selection, String[] selectionArgs, String sortOrder) {
        // The selection, its args and the sort order go to the provider unchanged.
        Cursor cursor = resolver.query(CONTENT_URI, QUERY_COLUMNS, selection, selectionArgs,
                sortOrder);
        List<AttentionInfo> infos = new LinkedList<AttentionInfo>();
        if (cursor != null) {
            // The finally block closes the cursor even if reading a row throws.
            try {
                while (cursor.moveToNext()) {
                    infos.add(new AttentionInfo(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Inserts (the provider updates the row of an existing uid) and keeps the returned id.
     */
    public static long addAttentionInfo(ContentResolver resolver, AttentionInfo info) {
        Uri uri = resolver.insert(CONTENT_URI, createContentValues(info));
        // parseId takes the id from the last path segment of the returned URI. Storing it on info
        // lets callers use the row id straight away.
        info._id = ContentUris.parseId(uri);
        return info._id;
    }

    /**
     * data[index] is a flat object keyed by the AttentionColumns names. uid, mobile, surname,
     * childsex, isRead and gzDate are required; returns null when one is missing or the entry is
     * not an object.
     */
    public static AttentionInfo newInstanceFromJson(JSONArray data, int index) {
        AttentionInfo info = new AttentionInfo();
        try {
            // getJSONObject throws JSONException for an index out of range as well as for a
            // non-object. That exception lands in the catch and gives null.
            JSONObject json = data.getJSONObject(index);
            // getString throws JSONException when a key is absent, so a missing required key ends
            // parsing here.
            info.uid = json.getString(UID);
            info.mobile = json.getString(MOBILE);
            info.surname = json.getString(SURNAME);
            info.childsex = json.getString(CHILDSEX);
            info.isRead = json.getString(ISREAD);
            info.gzDate = json.getString(GZDATE);
            // Optional keys go through optString, so an absent or JSON-null value becomes ""
            // instead of failing.
            info.sex = optString(json, SEX);
            info.birthday = optString(json, BIRTHDAY);
            info.age = optString(json, AGE);
            info.company = optString(json, COMPANY);
            info.address = optString(json, ADDRESS);
            info.education = optString(json, EDUCATION);
            info.housing = optString(json, HOUSING);
            info.occupation = optString(json, OCCUPATION);
            info.height = optString(json, HEIGHT);
            info.avatar = optString(json, AVATAR);
            info.browse = optString(json, BROWSE);
            info.attention = optString(json, ATTENTION);
            info.addresspid = optString(json, ADDRESSPID);
            info.addresscid = optString(json, ADDRESSCID);
            info.addressid = optString(json, ADDRESSID);
            info.voipaccount = optString(json, VOIPACCOUNT);
            // optInt gives 0 when the key is absent or its value is not a number.
            info.eachother = json.optInt(EACHOTHER);
            info.isBeforeAttention = json.optInt(ISBEFOREATTENTION);
        } catch (JSONException e) {
            e.printStackTrace();
            // The partly filled object is discarded, so callers get either a full entry or null.
            info = null;
        }
        return info;
    }

    /** A missing key or a JSON null gives "". */
    private static String optString(JSONObject json, String key) {
        // Checking isNull first stops a JSON null from coming back as the text "null" from
        // optString.
        return json.isNull(key) ? "" : json.optString(key);
    }

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getChildsex() {
        return childsex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSurname() {
        return surname;
    }

    public String getCompany() {
        return company;
    }

    public String getEducation() {
        return education;
    }

    public String getHousing() {
        return housing;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getHeight() {
        return height;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getGzDate() {
        return gzDate;
    }

    public String getAddresscid() {
        return addresscid;
    }

    public String getAddressid() {
        return addressid;
    }

    /**
     * 0 unless a cursor or JSON entry set it.
     */
    public int getIsBeforeAttention() {
        return isBeforeAttention;
    }
}
