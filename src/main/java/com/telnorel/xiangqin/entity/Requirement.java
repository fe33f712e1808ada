/*
 * Holds one member's partner requirements and moves them between four forms: JSON objects, rows
 * behind a content provider, Android Parcels and Java serialization. JSON enters through
 * newInstanceFromJson, which finds the "requirement" object in an array element and hands it to
 * parseDataFromJson. Rows are read with the QUERY_COLUMNS projection and decoded by the Cursor
 * constructor through the fixed *_INDEX positions. They are written back through
 * createContentValues, which the add and update helpers share. The _id field ties an object to its
 * row: it is -1 until an insert or a load sets it, and the update and delete helpers act only on
 * real ids.
 */
package com.telnorel.xiangqin.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnorel.xiangqin.database.PersonContract;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

  /**
    * {
    * "uid":"string",//会员id
    * "action":"string",//行为要求
    * "address":"string",//工作地点要求
    * "devicemark":"string",//标识
    * "devicetype":"string",//设备类型
    * "education":"string",//学历要求
    * "age":"string“,//年龄要求
    * "height":"string",//身高要求
    * "hope":"string",//期望安排
    * "housing":"string",//住房要求
    * "income":"string",//收入要求
    * "introduce":"string",//新人简介要求
    * "marriage":"string",//婚姻要求
    * "origin":"string",//籍贯要求
    * "rangeage":"string",//年龄范围
    * "percent": 0,  计算出的百分比数值
    * "items": 1      项目标签
    * }
    */

public class Requirement implements Serializable, Parcelable, PersonContract.RequirementColumns
{
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized Requirement
     * objects unreadable.
     */
    private static final long serialVersionUID = 2610947237676822463L;
    // 默认的排序方式
    private static final String DEFAULT_SORT_ORDER =
        "require_percent DESC, _id DESC";

    // 作为cursorLoader的project参数
    private final static String[] QUERY_COLUMNS =
        {"_id", "require_uid",
            "require_action",
            "require_address",
            "require_devicemark",
            "require_devicetype",
            "require_education",
            "require_age", "require_height",
            "require_hope",
            "require_housing",
            "require_income",
            "require_introduce",
            "require_marriage",
            "require_origin",
            "require_rangeage",
            "require_originid",
            "require_salary",
            "require_birthday_l",
            "require_birthday_h",
            "require_height_l",
            "require_percent",
            "require_items",
            "require_info1",
            "require_info2",
            "require_info3",
            "require_info4"};

    // QUERY_COLUMNS 中各列的下标
    public static final int REQUIRE_ID_INDEX = 0;
    /**
     * Each index is the previous one plus one, so the constants follow the order of QUERY_COLUMNS:
     * _id is 0, require_uid 1, require_percent 21 and require_info4 26. A column added to
     * QUERY_COLUMNS needs its index added here at the same place. Otherwise every later read in
     * the Cursor constructor takes the wrong column.
     */
    public static final int REQUIRE_UID_INDEX = REQUIRE_ID_INDEX + 1;
    public static final int REQUIRE_ACTION_INDEX = REQUIRE_UID_INDEX + 1;
    public static final int REQUIRE_ADDRESS_INDEX = REQUIRE_ACTION_INDEX + 1;
    public static final int REQUIRE_DEVICEMARK_INDEX = REQUIRE_ADDRESS_INDEX
        + 1;
    public static final int REQUIRE_DEVICETYPE_INDEX = REQUIRE_DEVICEMARK_INDEX
        + 1;
    public static final int REQUIRE_EDUCATION_INDEX = REQUIRE_DEVICETYPE_INDEX
        + 1;
    public static final int REQUIRE_AGE_INDEX = REQUIRE_EDUCATION_INDEX + 1;
    public static final int REQUIRE_HEIGHT_INDEX = REQUIRE_AGE_INDEX + 1;
    public static final int REQUIRE_HOPE_INDEX = REQUIRE_HEIGHT_INDEX + 1;
    public static final int REQUIRE_HOUSING_INDEX = REQUIRE_HOPE_INDEX + 1;
    public static final int REQUIRE_INCOME_INDEX = REQUIRE_HOUSING_INDEX + 1;
    public static final int REQUIRE_INTRODUCE_INDEX = REQUIRE_INCOME_INDEX + 1;
    public static final int REQUIRE_MARRIAGE_INDEX = REQUIRE_INTRODUCE_INDEX
        + 1;
    public static final int REQUIRE_ORIGIN_INDEX = REQUIRE_MARRIAGE_INDEX + 1;
    public static final int REQUIRE_RANGEAGE_INDEX = REQUIRE_ORIGIN_INDEX + 1;
    public static final int REQUIRE_ORIGINID_INDEX = REQUIRE_RANGEAGE_INDEX + 1;
    public static final int REQUIRE_SALARY_INDEX = REQUIRE_ORIGINID_INDEX + 1;
    public static final int REQUIRE_BIRTHDAYL_INDEX = REQUIRE_SALARY_INDEX + 1;
    public static final int REQUIRE_BIRTHDAYH_INDEX = REQUIRE_BIRTHDAYL_INDEX
        + 1;
    public static final int REQUIRE_HEIGHTL_INDEX = REQUIRE_BIRTHDAYH_INDEX
        + 1;
    public static final int REQUIRE_PERCENT_INDEX = REQUIRE_HEIGHTL_INDEX + 1;
    public static final int REQUIRE_ITEMS_INDEX = REQUIRE_PERCENT_INDEX + 1;
    public static final int REQUIRE_INFO1_INDEX = REQUIRE_ITEMS_INDEX + 1;
    public static final int REQUIRE_INFO2_INDEX = REQUIRE_INFO1_INDEX + 1;
    public static final int REQUIRE_INFO3_INDEX = REQUIRE_INFO2_INDEX + 1;
    public static final int REQUIRE_INFO4_INDEX = REQUIRE_INFO3_INDEX + 1;

    /**
     * Marks an object that is not yet tied to a row. The no-arg constructor sets it, and
     * createContentValues, updateRequirement and deleteRequirement test for it.
     */
    private static final int INVALID_ID = -1;

    /**
     * REQUIRE_INFO4_INDEX is 26, so this is 27, the same as the number of names in QUERY_COLUMNS.
     */
    private static final int COLUMN_COUNT = REQUIRE_INFO4_INDEX + 1;

    /**
     * Builds an Intent for the given action whose data is the row's item URI, so a receiver can
     * recover the id with getId.
     */
    public static Intent createIntent(String action, long spDetailId) {
        return new Intent(action).setData(getUri(spDetailId));
    }

    /**
     * Same data URI as the action form, but addressed to a given component class.
     */
    public static Intent createIntent(Context context, Class<?> cls,
        long spDetailId) {
        return new Intent(context, cls).setData(getUri(spDetailId));
    }

    /**
     * Appends the id as the last path segment of CONTENT_URI, which comes from the implemented
     * RequirementColumns interface; for id 5 the result is CONTENT_URI followed by /5.
     */
    public static Uri getUri(long spDetailId) {
        return ContentUris.withAppendedId(CONTENT_URI,
            spDetailId);
    }

    /**
     * Inverse of getUri: reads the last path segment as a long, so getId(getUri(5)) is 5.
     */
    public static long getId(Uri contentUri) {
        return ContentUris.parseId(contentUri);
    }

    /**
     * 添加异步加载器
     * 
     * @param context
     * @return
     */
    public static CursorLoader getCloudBasesCursorLoader(Context context) {
        // No selection, so every row is loaded, highest require_percent first, with ties ordered
        // by larger _id first. The projection fixes the column order the Cursor constructor
        // depends on.
        return new CursorLoader(
            context,
            CONTENT_URI,
            QUERY_COLUMNS,
            null,
            null,
            DEFAULT_SORT_ORDER);
    }

    /**
     * 根据指定的ID查询一条数据
     * 
     * @param contentResolver
     * @param sDetailId
     * @return
     */
    public static Requirement getRequirement(
        ContentResolver contentResolver,
        long sDetailId)
    {
        // Stays null when the query gives no cursor or no row for this id.
        Requirement result = null;
        Cursor cursor = contentResolver.query(
            getUri(sDetailId),
            QUERY_COLUMNS,
            null,
            null,
            null);
        if (cursor != null)
        {
            try
            {
                // Only the first row is read.
                if (cursor.moveToFirst())
                {
                    result = new Requirement(cursor);
                }
            }
            finally
            {
                // Closing in finally releases the cursor even when building the object throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取所有的Requirement
     * 
     * @param contentResolver
     * @param where
     * @param selectionArgs
     * @param sortOrder
     * @return [list<Requirement>]
     */
    public static List<Requirement> getRequirements(
        ContentResolver contentResolver,
        String where, String[] selectionArgs, String sortOrder) {
        // The caller's where, selectionArgs and sortOrder are passed straight through.
        // QUERY_COLUMNS is always the projection, so the index constants stay valid for every row.
        Cursor cursor = contentResolver.query(CONTENT_URI,
            QUERY_COLUMNS, where, selectionArgs, sortOrder);
        // An empty list, never null, comes back when there is no cursor or no rows.
        List<Requirement> result = new LinkedList<Requirement>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // moveToFirst guards the do-while, so an empty cursor adds nothing; each pass
                    // builds one Requirement from the current row.
                    do {
                        result.add(new Requirement(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更新Requirement的内容
     * 
     * @param contentResolver
     * @param values
     * @param where
     * @param selectionArgs
     * @return
     */
    public static long updateRequirements(ContentResolver contentResolver,
        ContentValues values, String where, String... selectionArgs) {
        // Returns the row count the provider reports, widened to long.
        return contentResolver.update(CONTENT_URI, values,
            where, selectionArgs);
    }

    /**
     * 删除Requirement的内容
     * 
     * @param contentResolver
     * @param where
     * @param selectionArgs
     * @return
     */
    public static long deleteRequirements(ContentResolver contentResolver,
        String where, String[] selectionArgs) {
        // Returns the number of rows the provider reports deleted, as a long.
        return contentResolver.delete(CONTENT_URI, where,
            selectionArgs);
    }

    /**
     * 向数据库中添加一条Requirement
     * 
     * @param contentResolver
     * @param requirement
     * @return
     */
    public static long addRequirement(ContentResolver contentResolver,
        Requirement requirement)
    {
        // An _id already set on the object goes into the values, so the insert asks for that row
        // id.
        ContentValues values = createContentValues(requirement);
        Uri uri = contentResolver.insert(CONTENT_URI, values);
        // The new row id is parsed from the returned URI and written back into the object, which
        // ties it to the row for later updates and deletes.
        requirement._id = getId(uri);
        return requirement._id;
    }

    /**
     * update requirement
     * 
     * @param contentResolver
     * @param requirement
     * @return
     */
    public static long updateRequirement(ContentResolver contentResolver,
        Requirement requirement)
    {
        // Returns -1 both when the object has no row yet and when the update did not touch exactly
        // one row.
        long id = INVALID_ID;
        if (requirement._id != INVALID_ID)
        {
            ContentValues values = createContentValues(requirement);
            // Targets the row by its item URI, so no where clause is needed; every column in the
            // values, including _id, is rewritten.
            if (contentResolver.update(
                    getUri(requirement._id),
                    values,
                    null,
                    null) == 1)
            {
                id = requirement._id;
            }
        }
        return id;
    }

    /**
     * 根据id删除一条requirement
     * 
     * @param contentResolver
     * @param requirementId
     * @return
     */
    public static long deleteRequirement(ContentResolver contentResolver,
        long requirementId)
    {
        // An id of -1 is returned as is and no provider call is made.
        if (requirementId == INVALID_ID)
        {
            return INVALID_ID;
        }
        // Success means exactly one row removed; zero or several rows both give -1.
        if (contentResolver.delete(getUri(requirementId), "", null) != 1)
        {
            return INVALID_ID;
        }
        return requirementId;
    }

    /**
     * 将这些字段保存到ContentValues中
     * 
     * @param requirement
     * @return
     */
    public static ContentValues createContentValues(Requirement requirement) {
        // Capacity is COLUMN_COUNT + 1, that is 28 entries, enough for every key put below.
        ContentValues values = new ContentValues(COLUMN_COUNT + 1);
        // _id is left out for unsaved objects, so the provider can assign one on insert.
        if (requirement._id != INVALID_ID) {

            values.put("_id", requirement._id);
        }
        values.put("require_uid", requirement.uid);
        values.put("require_action", requirement.action);
        values.put("require_address", requirement.address);
        values.put("require_devicemark",
            requirement.devicemark);
        values.put("require_devicetype", requirement.devicetype);
        values.put("require_education", requirement.education);
        values.put("require_age", requirement.age);
        values.put("require_height", requirement.height);
        values.put("require_hope", requirement.hope);
        values.put("require_housing", requirement.housing);
        values.put("require_income", requirement.income);
        values.put("require_introduce", requirement.introduce);
        values.put("require_marriage", requirement.marriage);
        values.put("require_origin", requirement.origin);
        values.put("require_rangeage", requirement.rangeage);
        values.put("require_originid", requirement.originid);
        values.put("require_salary", requirement.salary);

        // These three may be null: the no-arg constructor leaves them unset and parseDataFromJson
        // sets them only when the key has a value.
        values.put("require_birthday_l",
            requirement.r_birthday_l);
        values.put("require_birthday_h",
            requirement.r_birthday_h);
        values.put("require_height_l", requirement.r_height_l);

        // require_percent is the first key of DEFAULT_SORT_ORDER.
        values.put("require_percent", requirement.percent);
        values.put("require_items", requirement.items);
        values.put("require_info1", "");
        values.put("require_info2", "");
        values.put("require_info3", "");
        values.put("require_info4", "");
        return values;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order of Requirement(Parcel): _id, 17 strings,
        // the three range strings, percent, items, then info1 to info4. Adding or moving a field
        // means changing both methods in step.
        dest.writeLong(_id);
        dest.writeString(uid);
        dest.writeString(action);
        dest.writeString(address);
        dest.writeString(devicemark);
        dest.writeString(devicetype);
        dest.writeString(education);
        dest.writeString(age);
        dest.writeString(height);
        dest.writeString(hope);
        dest.writeString(housing);
        dest.writeString(income);
        dest.writeString(introduce);
        dest.writeString(marriage);
        dest.writeString(origin);
        dest.writeString(rangeage);
        dest.writeString(originid);
        dest.writeString(salary);

        // These may be null; writeString accepts null and readString gives it back as null.
        dest.writeString(r_birthday_l);
        dest.writeString(r_birthday_h);
        dest.writeString(r_height_l);

        dest.writeInt(percent);
        dest.writeInt(items);
        dest.writeString(info1);
        dest.writeString(info2);
        dest.writeString(info3);
        dest.writeString(info4);
    }

    /**
     * Starts unsaved (_id -1) with empty strings and zero counts, so JSON keys that are absent
     * still read as empty text rather than null. r_birthday_l, r_birthday_h and r_height_l are not
     * set here and stay null.
     */
    public Requirement()
    {
        _id = INVALID_ID;
        uid = "";
        action = "";
        address = "";
        devicemark = "";
        devicetype = "";
        education = "";
        age = "";
        height = "";
        hope = "";
        housing = "";
        income = "";
        introduce = "";
        marriage = "";
        origin = "";
        rangeage = "";
        originid = "";
        salary = "";

        this.percent = 0;
        this.items = 0;
        this.info1 = "";
        this.info2 = "";
        this.info3 = "";
        this.info4 = "";
    }

    public Requirement(Cursor c)
    {
        // Reads by fixed position, so the cursor must use the QUERY_COLUMNS projection in its
        // order; a cursor with other columns fills fields with the wrong values or fails.
        _id = c.getLong(REQUIRE_ID_INDEX);
        uid = c.getString(REQUIRE_UID_INDEX);
        action = c.getString(REQUIRE_ACTION_INDEX);
        address = c.getString(REQUIRE_ADDRESS_INDEX);
        devicemark = c.getString(REQUIRE_DEVICEMARK_INDEX);
        devicetype = c.getString(REQUIRE_DEVICETYPE_INDEX);
        education = c.getString(REQUIRE_EDUCATION_INDEX);
        age = c.getString(REQUIRE_AGE_INDEX);
        height = c.getString(REQUIRE_HEIGHT_INDEX);
        hope = c.getString(REQUIRE_HOPE_INDEX);
        housing = c.getString(REQUIRE_HOUSING_INDEX);
        income = c.getString(REQUIRE_INCOME_INDEX);
        introduce = c.getString(REQUIRE_INTRODUCE_INDEX);
        marriage = c.getString(REQUIRE_MARRIAGE_INDEX);
        origin = c.getString(REQUIRE_ORIGIN_INDEX);
        rangeage = c.getString(REQUIRE_RANGEAGE_INDEX);
        originid = c.getString(REQUIRE_ORIGINID_INDEX);
        salary = c.getString(REQUIRE_SALARY_INDEX);

        r_birthday_l = c.getString(REQUIRE_BIRTHDAYL_INDEX);
        r_birthday_h = c.getString(REQUIRE_BIRTHDAYH_INDEX);
        r_height_l = c.getString(REQUIRE_HEIGHTL_INDEX);

        percent = c.getInt(REQUIRE_PERCENT_INDEX);
        items = c.getInt(REQUIRE_ITEMS_INDEX);
        info1 = c.getString(REQUIRE_INFO1_INDEX);
        info2 = c.getString(REQUIRE_INFO2_INDEX);
        info3 = c.getString(REQUIRE_INFO3_INDEX);
        info4 = c.getString(REQUIRE_INFO4_INDEX);
    }

    /**
     * Package-private and reached through CREATOR; it must read in exactly the order writeToParcel
     * wrote.
     */
    Requirement(Parcel p)
    {
        _id = p.readLong();
        uid = p.readString();
        action = p.readString();
        address = p.readString();
        devicemark = p.readString();
        devicetype = p.readString();
        education = p.readString();
        age = p.readString();
        height = p.readString();
        hope = p.readString();
        housing = p.readString();
        income = p.readString();
        introduce = p.readString();
        marriage = p.readString();
        origin = p.readString();
        rangeage = p.readString();
        originid = p.readString();
        salary = p.readString();

        r_birthday_l = p.readString();
        r_birthday_h = p.readString();
        r_height_l = p.readString();

        percent = p.readInt();
        items = p.readInt();
        info1 = p.readString();
        info2 = p.readString();
        info3 = p.readString();
        info4 = p.readString();
    }

    /**
     * Row id in the provider; it is -1 (INVALID_ID) until an insert, a cursor, a parcel or set_id
     * gives it a value.
     */
    private long _id;

    private String uid;
    private String action;
    private String address;
    private String devicemark;
    private String devicetype;
    private String education;
    private String age;
    private String height;
    private String hope;
    private String housing;

    private String income;
    private String introduce;
    private String marriage;
    private String origin;
    private String rangeage;

    private String originid;
    private String salary;

    /**
     * 出生年月上限
     */
    private String r_birthday_l;
    /**
     * 出生年月下限
     */
    private String r_birthday_h;
    /**
     * 身高下限
     */
    private String r_height_l;

    /**
     * Read with getInt from JSON and from the cursor; rows are ordered by it in
     * DEFAULT_SORT_ORDER, highest first.
     */
    private int percent;
    /**
     * Integer from the JSON "items" key; 0 when absent.
     */
    private int items;
    private String info1;
    private String info2;
    private String info3;
    private String info4;

    /**
     * Required by Parcelable; Android uses it to rebuild single objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<Requirement> CREATOR =
        new Creator<Requirement>()
        {
            @Override
            public Requirement createFromParcel(Parcel p) {
                return new Requirement(p);
            }

            @Override
            public Requirement[] newArray(int size) {
                return new Requirement[size];
            }
        };

    /**
     * 根据JSONObject解析出Requirement
     */
    public static Requirement parseDataFromJson(JSONObject info) {
        try {
            // Starting from the no-arg constructor means every key skipped below keeps its
            // default: empty text, 0, or null for the three range fields.
            Requirement requirement = new Requirement();
            // isNull is true for a missing key and for JSON null, so both cases leave the default
            // in place.
            if (!info.isNull("uid"))
                requirement.setUid(info.getString("uid"));
            if (!info.isNull("action"))
                requirement.setAction(info.getString("action"));
            if (!info.isNull("address"))
                requirement.setAddress(info.getString("address"));
            if (!info.isNull("devicemark"))
                requirement.setDevicemark(info.getString("devicemark"));
            if (!info.isNull("devicetype"))
                requirement.setDevicetype(info.getString("devicetype"));
            if (!info.isNull("education"))
                requirement.setEducation(info.getString("education"));
            if (!info.isNull("height"))
                requirement.setHeight(info.getString("height"));
            if (!info.isNull("hope"))
                requirement.setHope(info.getString("hope"));
            if (!info.isNull("housing"))
                requirement.setHousing(info.getString("housing"));
            if (!info.isNull("income"))
                requirement.setIncome(info.getString("income"));
            if (!info.isNull("introduce"))
                requirement.setIntroduce(info.getString("introduce"));
            if (!info.isNull("marriage"))
                requirement.setMarriage(info.getString("marriage"));
            if (!info.isNull("origin"))
                requirement.setOrigin(info.getString("origin"));
            // When both spellings carry a value, rangeage wins.
            if (!info.isNull("rangeage"))
                requirement.setRangeage(info.getString("rangeage"));
            else if (!info.isNull("rangage"))
                requirement.setRangeage(info.getString("rangage"));// 兼容字段名 rangage

            // getInt throws JSONException for a value that cannot be read as an int, which
            // abandons the whole parse and returns null.
            if (!info.isNull("percent"))
                requirement.setPercent(info.getInt("percent"));
            if (!info.isNull("items"))
                requirement.setItems(info.getInt("items"));

            if (!info.isNull("age"))
                requirement.setAge(info.getString("age"));
            if (!info.isNull("origin_id"))
                requirement.setOriginid(info.getString("origin_id"));
            if (!info.isNull("salary"))
                requirement.setSalary(info.getString("salary"));

            if (!info.isNull("r_birthday_l"))
                requirement.setR_birthday_l(info.getString("r_birthday_l"));
            if (!info.isNull("r_birthday_h"))
                requirement.setR_birthday_h(info.getString("r_birthday_h"));
            if (!info.isNull("r_height_l"))
                requirement.setR_height_l(info.getString("r_height_l"));

            return requirement;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; callers get null, not a partly filled object.
        return null;
    }

    /**
     * 根据JSON对象信息创建Requirement实体对象。
     * 
     * @param array JSON对象参数
     * @return 返回创建完成的Requirement对象
     */
    public static Requirement newInstanceFromJson(JSONArray array, int index) {
        Requirement requirement = null;
        try {
            // A "requirement" entry that is missing, JSON null or an empty string means no
            // requirement, and null is returned without parsing.
            if (array.getJSONObject(index).isNull("requirement")
                || array.getJSONObject(index).getString("requirement")
                    .equals(""))
                return null;
            // The value must be a JSON object; otherwise getJSONObject throws and the catch leads
            // to a null result. An index outside the array ends in the same catch.
            JSONObject jsonObject = array.getJSONObject(index).getJSONObject(
                "requirement");
            // May itself be null when a field fails to read.
            requirement = parseDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requirement;
    }

    /**
     * Returns -1 until the object is tied to a row.
     */
    public long
        get_id()
        {
            return _id;
        }


        /**
         * Setting a real id makes updateRequirement act on that row and makes createContentValues
         * include _id.
         */
        public void
            set_id(long _id)
        {
            this._id = _id;
        }


        public String
            getUid()
        {
            return uid;
        }


        public void
            setUid(String uid)
        {
            this.uid = uid;
        }


        public String
            getAction()
        {
            return action;
        }


        public void
            setAction(String action)
        {
            this.action = action;
        }


        public String
            getAddress()
        {
            return address;
        }


        public void
            setAddress(String address)
        {
            this.address = address;
        }


        public String
            getDevicemark()
        {
            return devicemark;
        }


        public void
            setDevicemark(String devicemark)
        {
            this.devicemark = devicemark;
        }


        public String
            getDevicetype()
        {
            return devicetype;
        }


        public void
            setDevicetype(String devicetype)
        {
            this.devicetype = devicetype;
        }


        public String
            getEducation()
        {
            return education;
        }


        public void
            setEducation(String education)
        {
            this.education = education;
        }


        public String
            getAge()
        {
            return age;
        }


        public void
            setAge(String age)
        {
            this.age = age;
        }


        public String
            getHeight()
        {
            return height;
        }


        public void
            setHeight(String height)
        {
            this.height = height;
        }


        public String
            getHope()
        {
            return hope;
        }


        public void
            setHope(String hope)
        {
            this.hope = hope;
        }


        public String
            getHousing()
        {
            return housing;
        }


        public void
            setHousing(String housing)
        {
            this.housing = housing;
        }


        public String
            getIncome()
        {
            return income;
        }


        public void
            setIncome(String income)
        {
            this.income = income;
        }


        public String
            getIntroduce()
        {
            return introduce;
        }


        public void
            setIntroduce(String introduce)
        {
            this.introduce = introduce;
        }


        public String
            getMarriage()
        {
            return marriage;
        }


        public void
            setMarriage(String marriage)
        {
            this.marriage = marriage;
        }


        public String
            getOrigin()
        {
            return origin;
        }


        public void
            setOrigin(String origin)
        {
            this.origin = origin;
        }


        public String
            getRangeage()
        {
            return rangeage;
        }


        /**
         * parseDataFromJson feeds this from either spelling, "rangeage" or "rangage".
         */
        public void
            setRangeage(String rangeage)
        {
            this.rangeage = rangeage;
        }


        public String
            getOriginid()
        {
            return originid;
        }


        /**
         * parseDataFromJson feeds this from the JSON key "origin_id".
         */
        public void
            setOriginid(String originid)
        {
            this.originid = originid;
        }


        public String
            getSalary()
        {
            return salary;
        }


        public void
            setSalary(String salary)
        {
            this.salary = salary;
        }


        public String
            getR_birthday_l()
        {
            return r_birthday_l;
        }


        /**
         * Null unless set here, by JSON, a cursor or a parcel, since the no-arg constructor does
         * not initialise it.
         */
        public void
            setR_birthday_l(String r_birthday_l)
        {
            this.r_birthday_l = r_birthday_l;
        }


        public String
            getR_birthday_h()
        {
            return r_birthday_h;
        }


        public void
            setR_birthday_h(String r_birthday_h)
        {
            this.r_birthday_h = r_birthday_h;
        }


        public String
            getR_height_l()
        {
            return r_height_l;
        }


        public void
            setR_height_l(String r_height_l)
        {
            this.r_height_l = r_height_l;
        }


        public int
            getPercent()
        {
            return percent;
        }


        /**
         * A new percent moves this row in DEFAULT_SORT_ORDER once it is written back.
         */
        public void
            setPercent(int percent)
        {
            this.percent = percent;
        }


        public int
            getItems()
        {
            return items;
        }


        public void
            setItems(int items)
        {
            this.items = items;
        }


        /**
         * Holds what a cursor or parcel supplied; parseDataFromJson never sets it, so objects
         * built from JSON keep empty text.
         */
        public String
            getInfo1()
        {
            return info1;
        }


        public void
            setInfo1(String info1)
        {
            this.info1 = info1;
        }


        public String
            getInfo2()
        {
            return info2;
        }


        public void
            setInfo2(String info2)
        {
            this.info2 = info2;
        }


        public String
            getInfo3()
        {
            return info3;
        }


        public void
            setInfo3(String info3)
        {
            this.info3 = info3;
        }


        public String
            getInfo4()
        {
            return info4;
        }


        public void
            setInfo4(String info4)
        {
            this.info4 = info4;
        }
}
