package com.telnorel.xiangqin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A platform notice from /System/listNoticeServlet: a title and an HTML content.
 */
public class Notice implements Serializable {

    private static final long serialVersionUID = 5112648923476230174L;

    private String title;
    private String content;

    /**
     * Entries that are not objects are skipped. The list is an ArrayList: callers cast it to one.
     */
    public static List<Notice> getNoticeListByJson(JSONArray data) {
        // An empty array gives an empty list, never null.
        List<Notice> list = new ArrayList<Notice>();
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject returns null for entries that are not objects; those entries are
            // skipped.
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                Notice notice = new Notice();
                // A missing key gives "".
                notice.title = json.optString("title");
                notice.content = json.optString("content");
                list.add(notice);
            }
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
