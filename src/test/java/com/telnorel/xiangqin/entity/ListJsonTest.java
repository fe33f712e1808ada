/*
 * Parses hand-written JSON arrays, shaped like the replacement server's replies, into the
 * attention and notice entities. AttentionInfo.newInstanceFromJson reads one element of a gzList
 * array, picked by index. Notice.getNoticeListByJson gets an array that mixes an object with a
 * bare string.
 */
package com.telnorel.xiangqin.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The attention and notice lists read from entries shaped as the replacement server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListJsonTest {

    @Test
    public void attentionInfoReadsAFlatEntryAndRefusesOneWithoutDate() throws Exception {
        // Element 0 carries every field, with eachother and isBeforeAttention as JSON ints beside
        // string fields. Element 1 has only five keys and no gzDate.
        JSONArray gzList = new JSONArray("[{\"uid\":\"100012\",\"mobile\":\"13800000012\",\"sex\":\"2\","
                + "\"childsex\":\"1\",\"birthday\":\"1988\",\"age\":\"\",\"surname\":\"李\",\"company\":\"gq\","
                + "\"address\":\"\",\"education\":\"3\",\"housing\":\"1\",\"occupation\":\"工程师\",\"height\":\"175\","
                + "\"avatar\":\"/avatar/100012_1.jpg\",\"browse\":\"3\",\"attention\":\"2\",\"eachother\":1,"
                + "\"isRead\":\"0\",\"gzDate\":\"2026-12-12 20:15:00\",\"addresspid\":\"11\",\"addresscid\":\"88\","
                + "\"addressid\":\"801\",\"isBeforeAttention\":1,\"voipaccount\":\"\"},"
                + "{\"uid\":\"100013\",\"mobile\":\"13800000013\",\"surname\":\"王\",\"childsex\":\"2\",\"isRead\":\"1\"}]");

        AttentionInfo person = AttentionInfo.newInstanceFromJson(gzList, 0);
        assertEquals("100012", person.getUid());
        assertEquals("李", person.getSurname());
        assertEquals("1", person.getChildsex());
        assertEquals("0", person.getIsRead());
        assertEquals("2026-12-12 20:15:00", person.getGzDate());
        assertEquals("801", person.getAddressid());
        // isBeforeAttention comes back as an int, while childsex and isRead stay strings.
        assertEquals(1, person.getIsBeforeAttention());
        // Element 1 gives null rather than a partly filled entry.
        assertNull(AttentionInfo.newInstanceFromJson(gzList, 1));
    }

    @Test
    public void noticesKeepTitleAndContentAndSkipNonObjects() throws Exception {
        // The bare string "bad" is dropped without an exception, so only the object becomes a
        // Notice.
        List<Notice> notices = Notice.getNoticeListByJson(new JSONArray(
                "[{\"title\":\"平台公告\",\"content\":\"<p>欢迎来到淘亲家</p>\"}, \"bad\"]"));
        assertEquals(1, notices.size());
        assertEquals("平台公告", notices.get(0).getTitle());
        // The content keeps its HTML tags exactly as sent.
        assertEquals("<p>欢迎来到淘亲家</p>", notices.get(0).getContent());
    }
}
