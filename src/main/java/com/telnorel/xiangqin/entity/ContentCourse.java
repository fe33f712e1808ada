/*
 * Turns a JSON array of course entries into ContentCourse beans, one per element, each holding six
 * string fields filled through its setters. ItemCourse calls the static parser with the nested
 * "list" array of each item. The class is Serializable, so a whole entry can be passed or stored
 * as one object.
 */
package com.telnorel.xiangqin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取的课程的item内容,item的基本信息
 * 
 * 
 */
public class ContentCourse implements Serializable {
	private static final long serialVersionUID = -895998371845439564L;
	/**
	 * {"sort":1,"cid":3104,"ctypeid":2,"title":"string","content":"string","imgurl":"string"}
	 */

	private String sort;

	private String cid;

	private String ctypeid;

	private String title;

	private String content;

	private String imgurl;

	/**
	 * 根据jsonObject获取ContentCourse的User集合
	 * 
	 */
	public static List<ContentCourse> getContentCourseListByJson(
			JSONArray jsonArray) {
		// The list is created before the null check, so a null or empty array yields an empty
		// list, never null.
		List<ContentCourse> contentCourses = new ArrayList<ContentCourse>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// A fresh bean per element; each read is guarded only by has(), so any key the
					// object lacks leaves its field null.
					ContentCourse cc = new ContentCourse();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					if (jsonObject.has("sort"))
						cc.setSort(jsonObject.getString("sort"));
					if (jsonObject.has("cid"))
						cc.setCid(jsonObject.getString("cid"));
					if (jsonObject.has("ctypeid"))
						cc.setCtypeid(jsonObject.getString("ctypeid"));
					if (jsonObject.has("title"))
						cc.setTitle(jsonObject.getString("title"));
					if (jsonObject.has("content"))
						cc.setContent(jsonObject.getString("content"));
					if (jsonObject.has("imgurl"))
						cc.setImgurl(jsonObject.getString("imgurl"));
					// Reached only when every read above succeeded. A JSONException from any read
					// prints its trace and drops just this element, and the loop goes on to the
					// next index.
					contentCourses.add(cc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return contentCourses;
		}
		return contentCourses;

	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort() {
		return sort;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCtypeid() {
		return ctypeid;
	}

	public void setCtypeid(String ctypeid) {
		this.ctypeid = ctypeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
