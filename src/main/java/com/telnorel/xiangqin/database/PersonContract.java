/*
 * Defines the content URIs and column names that PersonProvider and PersonDatabaseHelper share for
 * three tables: base profiles, matching requirements and attention records. Each nested interface
 * extends BaseColumns, so it also carries the _id column. PersonDatabaseHelper makes _id the
 * integer primary key, and PersonProvider reads it from the last segment of an item URI. The
 * string constants serve both as SQL column names and as ContentValues keys, so renaming one
 * changes the schema and the keys callers must use.
 */
package com.telnorel.xiangqin.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PersonContract {
    /**
     * Authority for every CONTENT_URI below and for each pattern registered in PersonProvider's
     * URI matcher. The resolver routes a URI to the provider registered under this exact string.
     */
    public static final String AUTHORITY = "com.jrdcom.wearable.smartband2.cloud";

    /**
     * the base table
     */
    public interface BaseInfoColumns extends BaseColumns {
        /**
         * uid is the natural key of the base table. It is declared NOT NULL UNIQUE,
         * PersonProvider.insert looks rows up by it to choose between update and insert, and
         * DatabaseInterface pairs requirement rows with base rows by comparing it.
         */
        public static final String UID = "uid";    //用户编号

        public static final String MOBILE = "mobile";    //手机号

        public static final String SURNAME = "surname";

        public static final String SEX = "sex";

        public static final String FVOCATION = "fvocation";

        public static final String WVOCATION = "wvocation";

        public static final String FAMILYCONDITION = "familycondition";

        public static final String FAMILYCONDITION1 = "familycondition1";

        public static final String CHILDSEX = "childsex";

        public static final String AVATAR = "avatar";

        public static final String PHOTOS = "photos";

        public static final String BIRTHDAY = "birthday";

        public static final String AGE = "age";

        public static final String GENUS = "genus";

        public static final String HEIGHT = "height";

        public static final String EDUCATION = "education";

        public static final String ORIGIN = "origin";

        public static final String ADDRESS = "address";

        public static final String HOUSING = "housing";

        public static final String COMPANY = "company";

        public static final String OCCUPATION = "occupation";

        public static final String INCOME = "income";

        public static final String MARRIAGE = "marriage";

        public static final String LABEL = "label";

        public static final String INTRODUCE = "introduce";

        public static final String BROWSE = "browse";

        public static final String ATTENTION = "attention";

        public static final String ORIGINID = "originid";

        public static final String ADDRESSPID = "addresspid";

        public static final String ADDRESSCID = "addresscid";

        public static final String ADDRESSID = "addressid";

        public static final String PROVINCEID = "provinceid";

        public static final String CITYID = "cityid";

        public static final String DISTRICTID = "districtid";

        public static final String SALARY = "salary";

        public static final String PERCENT = "percent";

        public static final String ITEMS = "items";

        public static final String NEWFLAG = "newflag";

        public static final String UPDATEDATE = "updatedate";
        /**
         * This name is written in mixed case; SQLite compares column names case-insensitively.
         */
        public static final String BGZDATE = "bgzDate";

        /**
         * This flag and the two below are INTEGER columns in base; apart from _id and sex, every
         * other base column is TEXT.
         */
        public static final String GZ_FALG = "gz_flag";// 感兴趣标记

		public static final String BGZ_FLAG = "bgz_flag";// 被感兴趣标记

		/**
		 * The same column name exists in the attention table, where it is also INTEGER.
		 */
		public static final String ISBEFOREATTENTION = "isBeforeAttention";// 是否感兴趣

        public static final String INFO1 = "info1";

        public static final String INFO2 = "info2";

        public static final String INFO3 = "info3";

        public static final String INFO4 = "info4";

        public static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/base");

    }

    /**
     * the requirement info table
     */
    public interface RequirementColumns extends BaseColumns {
        /**
         * require_uid is NOT NULL UNIQUE in the requirement table and is the key
         * PersonProvider.insert uses to choose between update and insert. DatabaseInterface
         * matches it against a base row's uid.
         */
        public static final String REQUIRE_UID = "require_uid";

        public static final String REQUIRE_ACTION = "require_action";// 动作

        public static final String REQUIRE_ORIGINID = "require_originid";// 希望地编号（码）

        public static final String REQUIRE_ORIGIN = "require_origin";// 希望地

        /**
         * This bound and REQUIRE_RANGEAGE are TEXT columns, so comparing them in SQL without a
         * cast compares strings, and '9' sorts after '18'.
         */
        public static final String REQUIRE_AGE = "require_age";// 年龄下限

        public static final String REQUIRE_RANGEAGE = "require_rangeage";// 年龄上限

        public static final String REQUIRE_HEIGHT = "require_height";// 身高下限

        public static final String REQUIRE_HEIGHTL = "require_height_l";// 身高上限

        public static final String REQUIRE_EDUCATION = "require_education";// 学历

        public static final String REQUIRE_INTRODUCE = "require_introduce";// 自我介绍

        public static final String REQUIRE_ADDRESS = "require_address";// 所在地

        public static final String REQUIRE_HOPE = "require_hope";// 希望

        public static final String REQUIRE_MARRIAGE = "require_marriage";// 婚姻状况

        public static final String REQUIRE_HOUSING = "require_housing";// 房产

        public static final String REQUIRE_INCOME = "require_income";// 年收入
        
        public static final String REQUIRE_BIRTHDAYL = "require_birthday_l";// 生日下限
        
        public static final String REQUIRE_BIRTHDAYH = "require_birthday_h";// 生日上限

        public static final String REQUIRE_SALARY = "require_salary";// 月收入

        public static final String REQUIRE_PERCENT = "require_percent";// 匹配度

        public static final String REQUIRE_ITEMS = "require_items";// 条目

        public static final String REQUIRE_DEVICETYPE= "require_devicetype";// 定制分享客户端标识

        public static final String REQUIRE_DEVICEMARK = "require_devicemark";// 定制分享唯一识别码

        public static final String REQUIRE_INFO1 = "require_info1";// 备用字段1

        public static final String REQUIRE_INFO2 = "require_info2";// 备用字段2

        public static final String REQUIRE_INFO3 = "require_info3";// 备用字段3

        public static final String REQUIRE_INFO4 = "require_info4";// 备用字段4

        public static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/requirement");

    }

    /**
     * the attention info table
     */
    public interface AttentionColumns extends BaseColumns {
        /**
         * Attention rows are keyed by uid alone, so each uid has at most one attention row.
         * Inserting the same uid again through the provider rewrites that row.
         */
        public static final String UID = "uid";    //用户编号

        public static final String MOBILE = "mobile";    //手机号

        public static final String SEX = "sex";

        public static final String CHILDSEX = "childsex";

        public static final String BIRTHDAY = "birthday";

        public static final String AGE = "age";

        public static final String SURNAME = "surname";

        public static final String COMPANY = "company";

        public static final String ADDRESS = "address";

        public static final String EDUCATION = "education";

        public static final String HOUSING = "housing";

        public static final String OCCUPATION = "occupation";

        public static final String HEIGHT = "height";

        public static final String AVATAR = "avatar";

        public static final String BROWSE = "browse";

        public static final String ATTENTION = "attention";
        /**
         * eachother, isRead and isBeforeAttention are the INTEGER columns of the attention table;
         * the others apart from _id are declared TEXT or TXT.
         */
        public static final String EACHOTHER = "eachother";//是否互相关注

        public static final String ISREAD = "isRead";//感兴趣的人是否已读

        public static final String GZDATE = "gzDate";

        public static final String ADDRESSPID = "addresspid";

        public static final String ADDRESSCID = "addresscid";

        public static final String ADDRESSID = "addressid";
        
        public static final String ISBEFOREATTENTION = "isBeforeAttention";

        /**
         * Present only in the attention table; base has no voipaccount column.
         */
        public static final String VOIPACCOUNT = "voipaccount";

        public static final String INFO1 = "info1";

        public static final String INFO2 = "info2";

        public static final String INFO3 = "info3";

        public static final String INFO4 = "info4";

        public static final Uri CONTENT_URI = Uri.parse(
                "content://" + AUTHORITY + "/attention");

    }
}
