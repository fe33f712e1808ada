/*
 * Parses a JSON array of course categories into ItemCourse objects, each with an id, a name and
 * its own list of ContentCourse entries. The nested "list" array is handed to
 * ContentCourse.getContentCourseListByJson, so one call here parses two levels.
 */
package com.telnorel.xiangqin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程的item
 * 
 * 
 */
public class ItemCourse {
	/**
	 * {
	 * "ctypeid":2,//item的id号
	 * "typename":"string",//item的名字
	 * "list":[{里面是String的字段信息}]
	 * }
	 */
	private String ctypeid;
	private String typename;
	private List<ContentCourse> list;

	public static List<ItemCourse> getItemCoursesByJson(JSONArray jsonArray) {
		// A null or empty input array gives an empty list rather than null.
		List<ItemCourse> itemCourses = new ArrayList<ItemCourse>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ItemCourse itemCourse = new ItemCourse();
				try {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					if (jsonObject.has("ctypeid"))
						itemCourse.setCtypeid(jsonObject.getString("ctypeid"));

					if (jsonObject.has("typename"))
						itemCourse.setTypename(jsonObject
								.getString("typename"));

					// Without a "list" key the item's list stays null, while an empty array gives
					// an empty list. Errors inside single entries are caught by the nested parser
					// and do not drop the item.
					if (jsonObject.has("list")) {
						itemCourse
								.setList(ContentCourse
										.getContentCourseListByJson(jsonObject
												.getJSONArray("list")));
					}
					// Reached only if no read above threw. A JSONException, for example when
					// "list" does not hold an array, drops the whole item and the loop continues.
					itemCourses.add(itemCourse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return itemCourses;
		}
		return itemCourses;
	}

	public String getCtypeid() {
		return ctypeid;
	}

	public void setCtypeid(String ctypeid) {
		this.ctypeid = ctypeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public List<ContentCourse> getList() {
		return list;
	}

	public void setList(List<ContentCourse> list) {
		this.list = list;
	}

}
