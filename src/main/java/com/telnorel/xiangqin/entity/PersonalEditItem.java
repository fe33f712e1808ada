package com.telnorel.xiangqin.entity;

/**
 * 个人信息完善，各个键值列表
 */
public class PersonalEditItem {

	/**
	 * 个人信息键值列表
	 */
	public interface EditBaseKey {
		/**
		 * 工作地点:西安市 <br>
		 * address:String
		 */
		public static final String ADDRESS = "address";
		/**
		 * 生日:18800101 <br>
		 * birthday:String
		 */
		public static final String BIRTHDAT = "birthday";
		/**
		 * 育儿:无 <br>
		 * childbiref:String
		 */
		public static final String CHILDBIREF = "childbiref";
		/**
		 * 公司:无 <br>
		 * company:String
		 */
		public static final String COMPANY = "company";
		/**
		 * 学历:本科 <br>
		 * education:String
		 */
		public static final String EDUCATION = "education";
		/**
		 * 家庭:不详 <br>
		 * family:String
		 */
		public static final String FAMILY = "family";
		/**
		 * 家庭情况:你需要在这里填写你的家庭状况，这样会增加你的征婚成功率 <br>
		 * familyInfo:String
		 */
		public static final String FAMILYINFO = "familyInfo";
		/**
		 * 身高:160厘米 <br>
		 * height:String
		 */
		public static final String HEIGHT = "height";
		/**
		 * 住房:商品房 <br>
		 * housing:String
		 */
		public static final String HOUSING = "housing";
		/**
		 * 收入:1-2万 <br>
		 * income:String
		 */
		public static final String INCOME = "income";
		/**
		 * 标签 <br>
		 * labels:String
		 */
		public static final String LABELS = "labels";
		/**
		 * 婚姻:未婚 <br>
		 * marriage:String
		 */
		public static final String MARRIAGE = "marriage";
		/**
		 * 行业:房产/建筑/物业 <br>
		 * occupation:String
		 */
		public static final String OCCUPATION = "occupation";
		/**
		 * 籍贯: 中国陕西西安 <br>
		 * origin:String
		 */
		public static final String ORIGIN = "origin";
	}

	/**
	 * 择偶条件键值列表
	 */
	public interface EditRequirementKey {
		/**
		 * 工作地点要求:唐山、天津 <br>
		 * reAddress:String
		 */
		public static final String READDRESS = "reAddress";
		/**
		 * 年龄要求 <br>
		 * reAge:String
		 */
		public static final String REAGE = "reAge";
		/**
		 * 公司要求 <br>
		 * reCompany:String
		 */
		public static final String RECOMPANY = "reCompany";
		/**
		 * 学历要求 <br>
		 * reEducation:String
		 */
		public static final String REEDUCATION = "reEducation";
		/**
		 * 身高要求 <br>
		 * reHeight:String
		 */
		public static final String REHEIGHT = "reHeight";
		/**
		 * 住房要求 <br>
		 * reHousing:String
		 */
		public static final String REHOUSING = "reHousing";
		/**
		 * 收入要求 <br>
		 * reIncome:String
		 */
		public static final String REINCOME = "reIncome";
		/**
		 * 标签要求
		 */
		public static final String RELABELS = "relabels";
		/**
		 * 婚姻要求 <br>
		 * reMarriage:String
		 */
		public static final String REMARRIAGE = "reMarriage";
		/**
		 * 籍贯要求:中国河南等等 <br>
		 * reOrigin:String
		 */
		public static final String REORIGIN = "reOrigin";
	}
}
