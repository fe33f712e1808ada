/*
 * Serves the base, requirement and attention tables as content URIs under
 * PersonContract.AUTHORITY, each reachable as a collection path or as path/<_id>. sURLMatcher maps
 * a URI to a code, and every operation switches on that code to pick the table and, for id forms,
 * an _id filter taken from the last path segment. Inserts act as upserts keyed on uid (require_uid
 * for requirements): an existing row is rewritten through update, otherwise a new row is inserted.
 * The write methods notify the resolver of the URI they touched, and query registers its URI on
 * the returned cursor. onCreate builds the database helper and must run before any other call.
 */
package com.telnorel.xiangqin.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class PersonProvider extends ContentProvider {
    /**
     * Maps incoming URIs to the six codes below. NO_MATCH is the root code, so an unregistered URI
     * reaches the default branch of each switch and throws IllegalArgumentException.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final int BASE = 1;
    private static final int BASE_ID = 2;
    private static final int REQUIREMENT = 3;
    private static final int REQUIREMENT_ID = 4;
    private static final int ATTENTION = 5;
    private static final int ATTENTION_ID = 6;

    /**
     * Static, so it is one lock shared by every PersonProvider instance in the process, whereas
     * the synchronized methods lock only their own instance. insert holds it around each uid
     * lookup and the write that follows, so two such check-then-write sequences cannot interleave
     * in this process.
     */
    private static final Object mMutex = new Object();

    static {
        // '#' matches only a numeric segment, so base/7 resolves to BASE_ID while base/abc matches
        // nothing and is rejected.
        sURLMatcher.addURI(PersonContract.AUTHORITY, "base", BASE);
        sURLMatcher.addURI(PersonContract.AUTHORITY, "base/#", BASE_ID);
        sURLMatcher.addURI(PersonContract.AUTHORITY, "requirement", REQUIREMENT);
        sURLMatcher.addURI(PersonContract.AUTHORITY, "requirement/#", REQUIREMENT_ID);
        sURLMatcher.addURI(PersonContract.AUTHORITY, "attention", ATTENTION);
        sURLMatcher.addURI(PersonContract.AUTHORITY, "attention/#", ATTENTION_ID);
    }

    /**
     * Created in onCreate; the database file opens lazily on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private PersonDatabaseHelper mOpenHelper;
    private static final String TAG = "PersonProvider";

    /**
     * Returns the number of rows deleted. A collection URI uses the caller's selection as is, and
     * a null selection deletes every row. An id URI puts the _id filter in front and wraps the
     * caller's selection in parentheses, so an OR inside it cannot widen the match: base/5 with
     * "sex=1 OR age='20'" becomes "_id=5 AND (sex=1 OR age='20')".
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sURLMatcher.match(uri)) {
            case BASE:
                count = db.delete(PersonDatabaseHelper.BASE_TABLE_NAME, selection, selectionArgs);
                break;
            case BASE_ID:
                String BaseSegment = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + BaseSegment;
                } else {
                    selection = "_id="+BaseSegment + " AND (" + selection + ")";
                }
                count = db.delete(PersonDatabaseHelper.BASE_TABLE_NAME, selection, selectionArgs);
                break;
            case REQUIREMENT:
                count = db.delete(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME, selection, selectionArgs);
                break;
            case REQUIREMENT_ID:
                String RequirementSegment = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + RequirementSegment;
                } else {
                    selection = "_id="+RequirementSegment + " AND (" + selection + ")";
                }
                count = db.delete(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME, selection, selectionArgs);
                break;
            case ATTENTION:
                count = db.delete(PersonDatabaseHelper.ATTENTION_TABLE_NAME, selection, selectionArgs);
                break;
            case ATTENTION_ID:
                String AttentionSegment = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + AttentionSegment;
                } else {
                    selection = "_id="+AttentionSegment + " AND (" + selection + ")";
                }
                count = db.delete(PersonDatabaseHelper.ATTENTION_TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Collection URIs get a dir type and id URIs an item type, for example
     * vnd.android.cursor.item/base for base/3; any other URI throws.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sURLMatcher.match(uri)) {
        case BASE:
            type = "vnd.android.cursor.dir/base";
            break;
        case BASE_ID:
            type = "vnd.android.cursor.item/base";
            break;
        case REQUIREMENT:
            type = "vnd.android.cursor.dir/requirement";
            break;
        case REQUIREMENT_ID:
            type = "vnd.android.cursor.item/requirement";
            break;
        case ATTENTION:
            type = "vnd.android.cursor.dir/attention";
            break;
        case ATTENTION_ID:
            type = "vnd.android.cursor.item/attention";
            break;
        default:
            throw new IllegalArgumentException("Unknown URL");
        }
        return type;
    }

    /**
     * Accepts only collection URIs; id URIs throw. It first looks up the uid from initialValues.
     * If a row with that uid exists, its _id is appended to the URI, the values go through update
     * (which sends its own notification), and that item URI is returned at once. Otherwise
     * db.insert adds the row and control falls through to append the new rowId. Calling the
     * synchronized update from here works because a Java monitor is reentrant for the thread that
     * already holds it.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        long rowId;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        boolean hasExist = false;
        switch (sURLMatcher.match(uri)) {
            case BASE:
                synchronized (mMutex) {
                    Cursor c = null;
                    String uid = initialValues.getAsString(PersonContract.BaseInfoColumns.UID);
                    c = db.query(PersonDatabaseHelper.BASE_TABLE_NAME, new String[]{PersonContract.BaseInfoColumns._ID},
                            "uid = ?", new String[]{uid}, null, null, null);
                    if (c != null && c.moveToNext()) {
                        hasExist = true;
                        rowId = c.getLong(0);
                        uri = ContentUris.withAppendedId(uri, rowId);
                        String where = "_id=" + rowId;
                        // update's id branch builds its own _id filter from the URI's last
                        // segment, so the appended id, not this where string, selects the row.
                        update(uri, initialValues, where, null);
                    } else {
                        rowId = db.insert(PersonDatabaseHelper.BASE_TABLE_NAME, null, initialValues);
                        uri = PersonContract.BaseInfoColumns.CONTENT_URI;
                    }
                    if (c != null)
                        c.close();
                    if (hasExist)
                        return uri;
                }

                break;
            case REQUIREMENT:
                synchronized (mMutex) {
                    Cursor c = null;
                    String uid = initialValues.getAsString(PersonContract.RequirementColumns.REQUIRE_UID);
                    c = db.query(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME, new String[]{PersonContract.RequirementColumns._ID},
                            "require_uid = ?", new String[]{uid}, null, null, null);
                    if (c != null && c.moveToNext()) {
                        hasExist = true;
                        rowId = c.getLong(0);
                        uri = ContentUris.withAppendedId(uri, rowId);
                        String where = "_id=" + rowId;
                        update(uri, initialValues, where, null);
                    } else {
                        rowId = db.insert(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME, null, initialValues);
                        uri = PersonContract.RequirementColumns.CONTENT_URI;
                    }
                    if (c != null)
                        c.close();
                    if (hasExist)
                        return uri;
                }
                break;
            case ATTENTION:
                synchronized (mMutex) {
                    Cursor c = null;
                    String uid = initialValues.getAsString(PersonContract.AttentionColumns.UID);
                    c = db.query(PersonDatabaseHelper.ATTENTION_TABLE_NAME, new String[]{PersonContract.AttentionColumns._ID},
                            "uid = ?", new String[]{uid}, null, null, null);
                    if (c != null && c.moveToNext()) {
                        hasExist = true;
                        rowId = c.getLong(0);
                        uri = ContentUris.withAppendedId(uri, rowId);
                        String where = "_id=" + rowId;
                        update(uri, initialValues, where, null);
                    } else {
                        rowId = db.insert(PersonDatabaseHelper.ATTENTION_TABLE_NAME, null, initialValues);
                        uri = PersonContract.AttentionColumns.CONTENT_URI;
                    }
                    if (c != null)
                        c.close();
                    if (hasExist)
                        return uri;
                }
                break;
            default:
                throw new IllegalArgumentException("Cannot insert from URL: " + uri);
        }
        uri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    /**
     * Only builds the helper, so provider start-up does not touch the database file. Returning
     * true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new PersonDatabaseHelper(getContext());
        return true;
    }

    /**
     * Unlike the write methods, this is not synchronized. For id URIs, appendWhere adds
     * _id=<segment>, which SQLiteQueryBuilder ANDs with the caller's selection: base/4 with
     * "sex=1" returns row 4 only if its sex is 1. A collection URI with a null selection returns
     * every row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sURLMatcher.match(uri)) {
        case BASE:
            qb.setTables(PersonDatabaseHelper.BASE_TABLE_NAME);
            break;
        case BASE_ID:
            qb.setTables(PersonDatabaseHelper.BASE_TABLE_NAME);
            qb.appendWhere("_id=");
            qb.appendWhere(uri.getLastPathSegment());
            break;
        case REQUIREMENT:
            qb.setTables(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME);
            break;
        case REQUIREMENT_ID:
            qb.setTables(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME);
            qb.appendWhere("_id=");
            qb.appendWhere(uri.getLastPathSegment());
            break;
        case ATTENTION:
            qb.setTables(PersonDatabaseHelper.ATTENTION_TABLE_NAME);
            break;
        case ATTENTION_ID:
            qb.setTables(PersonDatabaseHelper.ATTENTION_TABLE_NAME);
            qb.appendWhere("_id=");
            qb.appendWhere(uri.getLastPathSegment());
            break;
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs,
                null /* no group */, null /* no filter */, sortOrder);

        if (ret == null) {
            Log.e(TAG, "Wearable.query: failed");
        } else {
            // The cursor is registered for changes on this URI and the URIs below it, so a cursor
            // over base hears an insert notified as base/12.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    /**
     * For collection URIs, the caller's selection and args pick the rows, and a null selection
     * updates every row. For id URIs both are ignored and only _id=<segment> applies, so an update
     * of attention/9 with "isRead=0" still changes row 9 whatever its isRead value.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sURLMatcher.match(uri)) {
            case BASE:
                count = db.update(PersonDatabaseHelper.BASE_TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            case BASE_ID:
                String BaseSegment = uri.getLastPathSegment();
                count = db.update(PersonDatabaseHelper.BASE_TABLE_NAME,
                            values, "_id=" + BaseSegment, null);
                break;
            case REQUIREMENT:
                count = db.update(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            case REQUIREMENT_ID:
                String RequirementSegment = uri.getLastPathSegment();
                count = db.update(PersonDatabaseHelper.REQUIREMENT_TABLE_NAME,
                            values, "_id=" + RequirementSegment, null);
                break;
            case ATTENTION:
                count = db.update(PersonDatabaseHelper.ATTENTION_TABLE_NAME,
                        values, selection, selectionArgs);
                break;
            case ATTENTION_ID:
                String AttentionSegment = uri.getLastPathSegment();
                count = db.update(PersonDatabaseHelper.ATTENTION_TABLE_NAME,
                            values, "_id=" +AttentionSegment, null);
                break;
            default:
                throw new IllegalArgumentException("Cannot update from URL: " + uri);
        }

        // Notifies on the URI as given, so an update reached through insert announces the item URI
        // carrying the row's _id.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
