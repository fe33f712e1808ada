/*
 * Holds one person's profile record and moves it between four forms: rows of the content provider
 * at CONTENT_URI, JSON objects, a Parcel, and Java serialization. Static helpers wrap the provider
 * calls. createContentValues turns the fields into a row, the Cursor constructor reads a row back
 * by fixed column position, and addBase, updateBase and deleteBase key on the row id held in _id,
 * with INVALID_ID marking an object not yet stored. Reads always request QUERY_COLUMNS, whose
 * order must match the *_INDEX constants, and the Parcel writer and reader share one fixed field
 * order as well. JSON parsing starts from a default object whose text fields are empty strings, so
 * keys that are absent or null keep those defaults.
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

public class Base implements Serializable, Parcelable, PersonContract.BaseInfoColumns {

	/**
	 * Fixed so that Java serialization does not reject previously serialized instances when the
	 * class is recompiled, as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = -2653240905879785888L;
	/**
	 * Marks an object with no database row: the no-arg constructor sets it, JSON parsing never
	 * replaces it, and updateBase and deleteBase return it when nothing was changed.
	 */
	private static final int INVALID_ID = -1;
	/**
	 * Positions of the columns in QUERY_COLUMNS, and therefore in any cursor queried with it; each
	 * is one more than the one before, running from 0 for "_id" to 47 for "info4". Adding a column
	 * means inserting its name in QUERY_COLUMNS at the same position and shifting every constant
	 * after it, or Base(Cursor) reads the wrong values.
	 */
	public static final int ID_INDEX = 0;
	public static final int UID_INDEX = ID_INDEX + 1;
	public static final int MOBILE_INDEX = UID_INDEX + 1;
	public static final int SURNAME_INDEX = MOBILE_INDEX + 1;
	public static final int SEX_INDEX = SURNAME_INDEX + 1;
	public static final int FVOCATION_INDEX = SEX_INDEX + 1;
	public static final int WVOCATION_INDEX = FVOCATION_INDEX + 1;
	public static final int FAMILYCONDITI_INDEX = WVOCATION_INDEX + 1;
	public static final int FAMILYCONDITION1_INDEX = FAMILYCONDITI_INDEX + 1;
	public static final int CHILDSEX_INDEX = FAMILYCONDITION1_INDEX + 1;
	public static final int AVATAR_INDEX = CHILDSEX_INDEX + 1;
	public static final int PHOTOS_INDEX = AVATAR_INDEX + 1;
	public static final int BIRTHDAY_INDEX = PHOTOS_INDEX + 1;
	public static final int AGE_INDEX = BIRTHDAY_INDEX + 1;
	public static final int GENUS_INDEX = AGE_INDEX + 1;
	public static final int HEIGHT_INDEX = GENUS_INDEX + 1;
	public static final int EDUCATION_INDEX = HEIGHT_INDEX + 1;
	public static final int ORIGIN_INDEX = EDUCATION_INDEX + 1;
	public static final int ADDRESS_INDEX = ORIGIN_INDEX + 1;
	public static final int HOUSING_INDEX = ADDRESS_INDEX + 1;
	public static final int COMPANY_INDEX = HOUSING_INDEX + 1;
	public static final int OCCUPATION_INDEX = COMPANY_INDEX + 1;
	public static final int INCOME_INDEX = OCCUPATION_INDEX + 1;
	public static final int MARRIAGE_INDEX = INCOME_INDEX + 1;
	public static final int LABEL_INDEX = MARRIAGE_INDEX + 1;
	public static final int INTRODUCE_INDEX = LABEL_INDEX + 1;
	public static final int BROWSE_INDEX = INTRODUCE_INDEX + 1;
	public static final int ATTENTION_INDEX = BROWSE_INDEX + 1;
	public static final int ORIGINID_INDEX = ATTENTION_INDEX + 1;
	public static final int ADDRESSPID_INDEX = ORIGINID_INDEX + 1;
	public static final int ADDRESSCID_INDEX = ADDRESSPID_INDEX + 1;
	public static final int ADDRESSID_INDEX = ADDRESSCID_INDEX + 1;
	public static final int PROVINCEID_INDEX = ADDRESSID_INDEX + 1;
	public static final int CITYID_INDEX = PROVINCEID_INDEX + 1;
	public static final int DISTRICTID_INDEX = CITYID_INDEX + 1;
	public static final int SALARY_INDEX = DISTRICTID_INDEX + 1;
	public static final int PERCENT_INDEX = SALARY_INDEX + 1;
	public static final int ITEMS_INDEX = PERCENT_INDEX + 1;
	public static final int NEWFLAG_INDEX = ITEMS_INDEX + 1;
	public static final int UPDATEDATE_INDEX = NEWFLAG_INDEX + 1;
	public static final int BGZDATE_INDEX = UPDATEDATE_INDEX +1;
	public static final int GZ_FALG_INDEX = BGZDATE_INDEX +1;
	public static final int BGZ_FLAG_INDEX = GZ_FALG_INDEX +1;
	public static final int ISBEFOREATTENTION_INDEX = BGZ_FLAG_INDEX +1;
	public static final int INFO1_INDEX = ISBEFOREATTENTION_INDEX + 1;
	public static final int INFO2_INDEX = INFO1_INDEX + 1;
	public static final int INFO3_INDEX = INFO2_INDEX + 1;
	public static final int INFO4_INDEX = INFO3_INDEX + 1;
	/**
	 * Passed only to the cursor loader: newest updatedate first, and rows with equal updatedate
	 * are ordered by higher _id first.
	 */
	private static final String DEFAULT_SORT_ORDER = "updatedate DESC, _id DESC";

	/**
	 * One more than the last index, so 47 + 1 = 48, which equals the number of names in
	 * QUERY_COLUMNS.
	 */
	private static final int COLUMN_COUNT = INFO4_INDEX + 1;

	/**
	 * Row id in the provider, or INVALID_ID until addBase stores the object or a cursor or parcel
	 * supplies a stored id.
	 */
	private long _id;
	private String uid;
	private String mobile;
	private String surname;
	private String sex;
	private String fvocation;
	private String wvocation;
	private String familycondition;
	private String familycondition1;
	private String childsex;
	private String avatar;
	private String photos;
	private String birthday;
	private String age;
	private String genus;
	private String height;
	private String education;
	private String origin;
	private String address;
	private String housing;
	private String company;
	private String occupation;
	private String income;
	private String marriage;
	private String label;
	private String introduce;
	private String browse;
	private String attention;

	private String originid;
	private String addresspid;
	private String addresscid;
	private String addressid;
	private String provinceid;
	private String cityid;
	private String districtid;
	private String salary;
	private String percent;
	private String items;
	private String newflag;
	private String updatedate;
	private String bgzDate;
	/**
	 * Unlike the other fields these three are ints, so they go through getInt, writeInt and
	 * readInt and default to 0 rather than an empty string.
	 */
	private int gz_flag;
	private int bgz_flag;
	private int isBeforeAttention;
	private String info1,info2,info3,info4;


	/**
	 * Projection used by every query here; the order of these names is what the *_INDEX constants
	 * point into, so it must not change without them.
	 */
	private static final String[] QUERY_COLUMNS = { "_id", "uid", "mobile", "surname",
			"sex", "fvocation", "wvocation", "familycondition", "familycondition1",
			"childsex", "avatar", "photos", "birthday", "age", "genus", "height", "education",
			"origin", "address", "housing", "company", "occupation", "income", "marriage",
			"label", "introduce", "browse", "attention", "originid", "addresspid",
			"addresscid", "addressid", "provinceid", "cityid", "districtid", "salary",
			"percent", "items", "newflag", "updatedate","bgzDate","gz_flag","bgz_flag","isBeforeAttention" ,"info1","info2","info3","info4" };

	public static ContentValues createContentValues(Base base){
		// COLUMN_COUNT + 1 = 49 is only an initial capacity hint for the 48 possible entries;
		// ContentValues grows if more are put.
		ContentValues values = new ContentValues(COLUMN_COUNT + 1);
		// "_id" is put only for a stored object, so an insert of a new one (INVALID_ID) lets the
		// database assign the id.
		if (base._id != INVALID_ID) {
			values.put("_id", base._id);
		}
		values.put("uid", base.uid);
		values.put("mobile", base.mobile);
		values.put("surname", base.surname);
		values.put("sex", base.sex);
		values.put("fvocation", base.fvocation);
		values.put("wvocation", base.wvocation);
		values.put("familycondition", base.familycondition);
		values.put("familycondition1", base.familycondition1);
		values.put("childsex", base.childsex);
		values.put("avatar", base.avatar);
		values.put("photos", base.photos);
		values.put("birthday", base.birthday);
		values.put("age", base.age);
		values.put("genus", base.genus);
		values.put("height", base.height);
		values.put("education", base.education);
		values.put("origin", base.origin);
		values.put("address", base.address);
		values.put("housing", base.housing);
		values.put("company", base.company);
		values.put("occupation", base.occupation);
		values.put("income", base.income);
		values.put("marriage", base.marriage);
		values.put("label", base.label);
		values.put("introduce", base.introduce);
		values.put("browse", base.browse);
		values.put("attention", base.attention);
		values.put("originid", base.originid);
		values.put("addresspid", base.addresspid);
		values.put("addresscid", base.addresscid);
		values.put("addressid", base.addressid);
		values.put("provinceid", base.provinceid);
		values.put("cityid", base.cityid);
		values.put("districtid", base.districtid);
		values.put("salary", base.salary);
		values.put("percent", base.percent);
		values.put("items", base.items);
		values.put("newflag", base.newflag);
		values.put("updatedate", base.updatedate);
		values.put("bgzDate", base.bgzDate);
		values.put("gz_flag", base.gz_flag);
		values.put("bgz_flag", base.bgz_flag);
		values.put("isBeforeAttention", base.isBeforeAttention);
		values.put("info1", "");
		values.put("info2", "");
		values.put("info3", "");
		values.put("info4", "");
		return values;
	}

	/**
	 * Builds an intent whose data is the item URI, for example id 42 gives CONTENT_URI with "/42"
	 * appended, so a receiver can recover the id with getId.
	 */
	public static Intent createIntent(String action, long spDetailId) {
		return new Intent(action).setData(getUri(spDetailId));
	}

	/**
	 * Explicit variant aimed at one component class, carrying the same item URI as its data.
	 */
	public static Intent createIntent(Context context,
			Class<?> receiverInstance, long spDetailId) {
		return new Intent(context, receiverInstance)
				.setData(getUri(spDetailId));
	}

	/**
	 * Appends the id as the last path segment of CONTENT_URI; getId is the inverse.
	 */
	public static Uri getUri(long spDetailId) {
		return ContentUris.withAppendedId(CONTENT_URI, spDetailId);
	}

	/**
	 * ContentUris.parseId reads the last path segment as a number, so a URI not ending in a
	 * numeric segment makes it throw.
	 */
	public static long getId(Uri contentUri) {
		return ContentUris.parseId(contentUri);
	}

	/**
	 * Loads every row with the full projection and the default sort, for list screens that watch
	 * the provider.
	 */
	public static CursorLoader getCloudBasesCursorLoader(Context context) {
		return new CursorLoader(context, CONTENT_URI,
				QUERY_COLUMNS, null, null, DEFAULT_SORT_ORDER);
	}

	public static Base getBase(ContentResolver resolver, long sDetailId) {
		Uri itemUri = getUri(sDetailId);
		// Queries the single-item URI with no selection, so the provider alone decides which row
		// matches the id.
		Cursor cursor = resolver.query(itemUri, QUERY_COLUMNS, null, null, null);
		Base base = null;
		if (cursor != null) {
			try {
				// Only the first row is used; null is returned if the cursor is null or empty.
				if (cursor.moveToFirst()) {
					base = new Base(cursor);
				}
			} finally {
				// Closed in finally so the cursor is released even if building the Base throws.
				cursor.close();
			}
		}
		return base;
	}

	public static List<Base> getBases(ContentResolver resolver,
			String selection, String[] selectionArgs, String sortOrder) {
		// selection may hold ? placeholders that the provider fills from selectionArgs in order;
		// null for both returns all rows.
		Cursor cursor = resolver.query(CONTENT_URI, QUERY_COLUMNS, selection,
				selectionArgs, sortOrder);
		// Never null: a null cursor or zero rows yields an empty list.
		List<Base> bases = new LinkedList<Base>();
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						bases.add(new Base(cursor));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		return bases;
	}

	/**
	 * Bulk update by selection; the result is the number of rows the provider reports changed,
	 * widened to long.
	 */
	public static long updateBases(ContentResolver resolver,
			ContentValues values, String selection,
			String... selectionArgs) {
		return resolver.update(CONTENT_URI, values, selection, selectionArgs);
	}

	/**
	 * Bulk delete by selection; returns the provider's deleted-row count.
	 */
	public static long deleteBases(ContentResolver resolver, String selection,
			String[] selectionArgs) {
		return resolver.delete(CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * Because createContentValues leaves "_id" out while the id is INVALID_ID, the provider
	 * assigns the id; that id is parsed from the returned URI and written back into content, so
	 * the same object can then be passed to updateBase or deleteBase.
	 */
	public static long addBase(ContentResolver resolver, Base content) {
		ContentValues values = createContentValues(content);
		Uri uri = resolver.insert(CONTENT_URI, values);
		content._id = getId(uri);
		return content._id;
	}

	public static long updateBase(ContentResolver resolver, Base content) {
		// Starts at INVALID_ID and is only replaced when the update succeeds.
		long id = INVALID_ID;
		if (content._id != INVALID_ID) {
			ContentValues values = createContentValues(content);
			long result = resolver.update(getUri(content._id), values, null,
					null);
			// Success means exactly one row changed; for id 7, a count of 1 returns 7, while 0 (no
			// such row) or any other count returns INVALID_ID.
			if (result == 1) {
				id = content._id;
			}
		}
		return id;
	}

	public static long deleteBase(ContentResolver resolver, long id) {
		// An unsaved object is never sent to the provider.
		if (id == INVALID_ID) {
			return INVALID_ID;
		}

		// Deletes through the item URI so only the row with this id is targeted; a count of 1
		// returns the id, anything else returns INVALID_ID.
		int count = resolver.delete(getUri(id), "", null);
		if (count != 1) {
			id = INVALID_ID;
		}
		return id;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order is a contract with Base(Parcel): the long id, 40 strings from uid to bgzDate,
		// three ints, then info1 to info4. A change here must be mirrored there.
		out.writeLong(_id);
		out.writeString(uid);
		out.writeString(mobile);
		out.writeString(surname);
		out.writeString(sex);
		out.writeString(fvocation);
		out.writeString(wvocation);
		out.writeString(familycondition);
		out.writeString(familycondition1);
		out.writeString(childsex);
		out.writeString(avatar);
		out.writeString(photos);
		out.writeString(birthday);
		out.writeString(age);
		out.writeString(genus);
		out.writeString(height);
		out.writeString(education);
		out.writeString(origin);
		out.writeString(address);
		out.writeString(housing);
		out.writeString(company);
		out.writeString(occupation);
		out.writeString(income);
		out.writeString(marriage);
		out.writeString(label);
		out.writeString(introduce);
		out.writeString(browse);
		out.writeString(attention);
		out.writeString(originid);
		out.writeString(addresspid);
		out.writeString(addresscid);
		out.writeString(addressid);
		out.writeString(provinceid);
		out.writeString(cityid);
		out.writeString(districtid);
		out.writeString(salary);
		out.writeString(percent);
		out.writeString(items);
		out.writeString(newflag);
		out.writeString(updatedate);
		out.writeString(bgzDate);
		// The three flags are written as ints at this point in the sequence, matching the readInt
		// calls in the parcel constructor.
		out.writeInt(gz_flag);
		out.writeInt(bgz_flag);
		out.writeInt(isBeforeAttention);
		out.writeString(info1);
		out.writeString(info2);
		out.writeString(info3);
		out.writeString(info4);
	}

	public Base() {
		// Every text field starts as an empty string and every flag as 0, so a fresh object or one
		// filled only partly from JSON has no null fields, and INVALID_ID makes the first save an
		// insert.
		_id = INVALID_ID;
		uid = "";
		mobile = "";
		surname = "";
		sex = "";
		fvocation = "";
		wvocation = "";
		familycondition = "";
		familycondition1 = "";
		childsex = "";
		avatar = "";
		photos = "";
		birthday = "";
		age = "";
		genus = "";
		height = "";
		education = "";
		origin = "";
		address = "";
		housing = "";
		company = "";
		occupation = "";
		income = "";
		marriage = "";
		label = "";
		introduce = "";
		browse = "";
		attention = "";
		originid = "";
		addresspid = "";
		addresscid = "";
		addressid = "";
		provinceid = "";
		cityid = "";
		districtid = "";
		salary = "";
		percent = "";
		items = "";
		newflag = "";
		updatedate = "";
		bgzDate = "";
		gz_flag = 0;
		bgz_flag = 0;
		isBeforeAttention = 0;
		info1 = "";info2 = "";info3 = "";info4 = "";
	}

	public Base(Cursor cursor) {
		// Reads by fixed position, so the cursor must come from a query using QUERY_COLUMNS (or
		// the same order) and already be positioned on a row; getBase and getBases move it before
		// calling this.
		_id = cursor.getLong(ID_INDEX);
		uid = cursor.getString(UID_INDEX);
		mobile = cursor.getString(MOBILE_INDEX);
		surname = cursor.getString(SURNAME_INDEX);
		sex = cursor.getString(SEX_INDEX);
		fvocation = cursor.getString(FVOCATION_INDEX);
		wvocation = cursor.getString(WVOCATION_INDEX);
		familycondition = cursor.getString(FAMILYCONDITI_INDEX);
		familycondition1 = cursor.getString(FAMILYCONDITION1_INDEX);
		childsex = cursor.getString(CHILDSEX_INDEX);
		avatar = cursor.getString(AVATAR_INDEX);
		photos = cursor.getString(PHOTOS_INDEX);
		birthday = cursor.getString(BIRTHDAY_INDEX);
		age = cursor.getString(AGE_INDEX);
		genus = cursor.getString(GENUS_INDEX);
		height = cursor.getString(HEIGHT_INDEX);
		education = cursor.getString(EDUCATION_INDEX);
		origin = cursor.getString(ORIGIN_INDEX);
		address = cursor.getString(ADDRESS_INDEX);
		housing = cursor.getString(HOUSING_INDEX);
		company = cursor.getString(COMPANY_INDEX);
		occupation = cursor.getString(OCCUPATION_INDEX);
		income = cursor.getString(INCOME_INDEX);
		marriage = cursor.getString(MARRIAGE_INDEX);
		label = cursor.getString(LABEL_INDEX);
		introduce = cursor.getString(INTRODUCE_INDEX);
		browse = cursor.getString(BROWSE_INDEX);
		attention = cursor.getString(ATTENTION_INDEX);
		originid = cursor.getString(ORIGINID_INDEX);
		addresspid = cursor.getString(ADDRESSPID_INDEX);
		addresscid = cursor.getString(ADDRESSCID_INDEX);
		addressid = cursor.getString(ADDRESSID_INDEX);
		provinceid = cursor.getString(PROVINCEID_INDEX);
		cityid = cursor.getString(CITYID_INDEX);
		districtid = cursor.getString(DISTRICTID_INDEX);
		salary = cursor.getString(SALARY_INDEX);
		percent = cursor.getString(PERCENT_INDEX);
		items = cursor.getString(ITEMS_INDEX);
		newflag = cursor.getString(NEWFLAG_INDEX);
		updatedate = cursor.getString(UPDATEDATE_INDEX);
		bgzDate = cursor.getString(BGZDATE_INDEX);
		// These columns are read with getInt to fill the int fields.
		gz_flag = cursor.getInt(GZ_FALG_INDEX);
		bgz_flag = cursor.getInt(BGZ_FLAG_INDEX);
		isBeforeAttention = cursor.getInt(ISBEFOREATTENTION_INDEX);
		info1 = cursor.getString(INFO1_INDEX);
		info2 = cursor.getString(INFO2_INDEX);
		info3 = cursor.getString(INFO3_INDEX);
		info4 = cursor.getString(INFO4_INDEX);
	}

	Base(Parcel in) {
		// Reads back in exactly the order writeToParcel wrote; any mismatch shifts every later
		// field.
		_id = in.readLong();
		uid = in.readString();
		mobile = in.readString();
		surname = in.readString();
		sex = in.readString();
		fvocation = in.readString();
		wvocation = in.readString();
		familycondition = in.readString();
		familycondition1 = in.readString();
		childsex = in.readString();
		avatar = in.readString();
		photos = in.readString();
		birthday = in.readString();
		age = in.readString();
		genus = in.readString();
		height = in.readString();
		education = in.readString();
		origin = in.readString();
		address = in.readString();
		housing = in.readString();
		company = in.readString();
		occupation = in.readString();
		income = in.readString();
		marriage = in.readString();
		label = in.readString();
		introduce = in.readString();
		browse = in.readString();
		attention = in.readString();
		originid = in.readString();
		addresspid = in.readString();
		addresscid = in.readString();
		addressid = in.readString();
		provinceid = in.readString();
		cityid = in.readString();
		districtid = in.readString();
		salary = in.readString();
		percent = in.readString();
		items = in.readString();
		newflag = in.readString();
		updatedate = in.readString();
		bgzDate = in.readString();
		gz_flag = in.readInt();
		bgz_flag = in.readInt();
		isBeforeAttention = in.readInt();
		info1 = in.readString();
		info2 = in.readString();
		info3 = in.readString();
		info4 = in.readString();
	}

	/**
	 * Parcelable requires this static field named CREATOR; the platform uses it to rebuild Base
	 * objects and arrays from a parcel.
	 */
	public static final Creator<Base> CREATOR = new Creator<Base>() {
		@Override
		public Base createFromParcel(Parcel in) {
			return new Base(in);
		}

		@Override
		public Base[] newArray(int size) {
			return new Base[size];
		}
	};

	/** 从JsonObject数据里解析获取base信息 */
	public static Base parseDataFromJson(JSONObject info) {
		// Begins from the default object, so _id stays INVALID_ID and info1 to info4 stay empty,
		// since none of them is read from JSON.
		Base base = new Base();
		try {
			// uid, mobile and surname are read without a null check, so a missing key throws
			// JSONException and the whole result becomes null.
			base.setUid(info.getString("uid"));
			base.setMobile(info.getString("mobile"));
			base.setSurname(info.getString("surname"));
			// isNull is true both for a missing key and for a JSON null, so every optional field
			// is left at its default in either case.
			if (!info.isNull("sex")) {
				base.setSex(info.getString("sex"));
			}
			if (!info.isNull("fvocation")) {
				base.setFvocation(info.getString("fvocation"));
			}
			if (!info.isNull("wvocation")) {
				base.setWvocation(info.getString("wvocation"));
			}
			if (!info.isNull("familycondition")) {
				base.setFamilycondition(info.getString("familycondition"));
			}
			if (!info.isNull("familycondition1")) {
				base.setFamilycondition1(info.getString("familycondition1"));
			}
			if (!info.isNull("childsex")) {
				base.setChildsex(info.getString("childsex"));
			}
			if (!info.isNull("avatar")) {
				base.setAvatar(info.getString("avatar"));
			}
			if (!info.isNull("photos")) {
				base.setPhotos(info.getString("photos"));
			}
			if (!info.isNull("birthday")) {
				base.setBirthday(info.getString("birthday"));
			}
			if (!info.isNull("age")) {
				base.setAge(info.getString("age"));
			}
			if (!info.isNull("genus")) {
				base.setGenus(info.getString("genus"));
			}
			if (!info.isNull("height")) {
				base.setHeight(info.getString("height"));
			}
			if (!info.isNull("education")) {
				base.setEducation(info.getString("education"));
			}
			if (!info.isNull("origin")) {
				base.setOrigin(info.getString("origin"));
			}
			if (!info.isNull("address")) {
				base.setAddress(info.getString("address"));
			}
			if (!info.isNull("housing")) {
				base.setHousing(info.getString("housing"));
			}
			if (!info.isNull("company")) {
				base.setCompany(info.getString("company"));
			}
			if (!info.isNull("occupation")) {
				base.setOccupation(info.getString("occupation"));
			}
			if (!info.isNull("income")) {
				base.setIncome(info.getString("income"));
			}
			if (!info.isNull("marriage")) {
				base.setMarriage(info.getString("marriage"));
			}
			if (!info.isNull("label")) {
				base.setLabel(info.getString("label"));
			}
			if (!info.isNull("introduce")) {
				base.setIntroduce(info.getString("introduce"));
			}
			if (!info.isNull("browse")) {
				base.setBrowse(info.getString("browse"));
			}
			if (!info.isNull("attention")) {
				base.setAttention(info.getString("attention"));
			}
			// The JSON keys for these four ids use underscores (origin_id, address_pid,
			// address_cid, address_id), while the fields and columns do not.
			if (!info.isNull("origin_id")) {
				base.setOriginid(info.getString("origin_id"));
			}
			if (!info.isNull("address_pid")) {
				base.setAddresspid(info.getString("address_pid"));
			}
			if (!info.isNull("address_cid")) {
				base.setAddresscid(info.getString("address_cid"));
			}
			if (!info.isNull("address_id")) {
				base.setAddressid(info.getString("address_id"));
			}
			if (!info.isNull("provinceid")) {
				base.setProvinceid(info.getString("provinceid"));
			}
			if (!info.isNull("cityid")) {
				base.setCityid(info.getString("cityid"));
			}
			if (!info.isNull("districtid")) {
				base.setDistrictid(info.getString("districtid"));
			}
			if (!info.isNull("salary")) {
				base.setSalary(info.getString("salary"));
			}
			if (!info.isNull("percent")) {
				base.setPercent(info.getString("percent"));
			}
			if (!info.isNull("items")) {
				base.setItems(info.getString("items"));
			}
			if (!info.isNull("newflag")) {
				base.setNewflag(info.getString("newflag"));
			}
			if (!info.isNull("updatedate")) {
				base.setUpdatedate(info.getString("updatedate"));
			}
			if (!info.isNull("bgzDate")) {
				base.setBgzDate(info.getString("bgzDate"));
			}
			// getInt throws JSONException when the value cannot be read as a number, which also
			// makes the method return null.
			if (!info.isNull("gz_flag")) {
				base.setGz_flag(info.getInt("gz_flag"));
			}
			if (!info.isNull("bgz_flag")) {
				base.setBgz_flag(info.getInt("bgz_flag"));
			}
			if (!info.isNull("isBeforeAttention")) {
				base.setIsBeforeAttention(info.getInt("isBeforeAttention"));
			}
		} catch (JSONException e) {
			// Any parse error discards the partly filled object, so callers get either a complete
			// parse or null.
			e.printStackTrace();
			base = null;
		}
		return base;
	}

	public static Base newInstanceFromJson(JSONArray data, int index) {
		// Returns null on any failure: index out of range, an element that is not an object, a
		// missing or non-object "base" key, or a null from parseDataFromJson.
		Base base = null;
		try {
			// Each array element wraps the profile fields inside its "base" object.
			JSONObject info = data.getJSONObject(index).getJSONObject("base");
			base = parseDataFromJson(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

	/**
	 * Returns INVALID_ID for an object never stored or read from a cursor or parcel.
	 */
	public long get_id() {
		return _id;
	}

	/**
	 * Changing the id changes which row updateBase and deleteBase touch; setting INVALID_ID makes
	 * the next createContentValues leave "_id" out.
	 */
	public void set_id(long _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFvocation() {
		return fvocation;
	}

	public void setFvocation(String vocation) {
		this.fvocation = vocation;
	}

	public String getWvocation() {
		return wvocation;
	}

	public void setWvocation(String vocation) {
		this.wvocation = vocation;
	}

	public String getFamilycondition() {
		return familycondition;
	}

	public void setFamilycondition(String familycondition) {
		this.familycondition = familycondition;
	}

	
	public String getFamilycondition1() {
		return familycondition1;
	}

	public void setFamilycondition1(String familycondition1) {
		this.familycondition1 = familycondition1;
	}
	
	
	public String getChildsex() {
		return childsex;
	}

	public void setChildsex(String childsex) {
		this.childsex = childsex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGenus() {
		return genus;
	}

	public void setGenus(String genus) {
		this.genus = genus;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHousing() {
		return housing;
	}

	public void setHousing(String housing) {
		this.housing = housing;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBrowse() {
		return browse;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getOriginid() {
		return originid;
	}

	public void setOriginid(String originid) {
		this.originid = originid;
	}

	public String getAddresspid() {
		return addresspid;
	}

	public void setAddresspid(String addresspid) {
		this.addresspid = addresspid;
	}

	public String getAddresscid() {
		return addresscid;
	}

	public void setAddresscid(String addresscid) {
		this.addresscid = addresscid;
	}

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getDistrictid() {
		return districtid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getNewflag() {
		return newflag;
	}

	public void setNewflag(String newflag) {
		this.newflag = newflag;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getBgzDate() {
		return bgzDate;
	}

	public void setBgzDate(String bgzDate) {
		this.bgzDate = bgzDate;
	}

	/**
	 * This flag and the two after it default to 0 and are read from JSON with getInt, so a flag
	 * that is missing or null stays 0.
	 */
	public int getGz_flag() {
		return gz_flag;
	}

	public void setGz_flag(int gz_flag) {
		this.gz_flag = gz_flag;
	}

	public int getBgz_flag() {
		return bgz_flag;
	}

	public void setBgz_flag(int bgz_flag) {
		this.bgz_flag = bgz_flag;
	}

	public int getIsBeforeAttention() {
		return isBeforeAttention;
	}

	public void setIsBeforeAttention(int isBeforeAttention) {
		this.isBeforeAttention = isBeforeAttention;
	}

	/**
	 * info1 to info4 are filled only from a cursor or parcel and set here; JSON parsing never
	 * reads them.
	 */
	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	public String getInfo4() {
		return info4;
	}

	public void setInfo4(String info4) {
		this.info4 = info4;
	}
}
