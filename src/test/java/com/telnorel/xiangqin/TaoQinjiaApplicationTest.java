/*
 * Checks the Application's static region lookups and its parsed user config, both read from the
 * assets when Robolectric starts the Application from the manifest. The region test covers the
 * one-id origin lookup and the three-id and two-id address lookups, each with an unknown id. The
 * config test reads maps and lists from the base and requirement parts. It then drives
 * XMLContentHandler directly with SAX events, to show that text split over two characters() calls
 * becomes a single item.
 */
package com.telnorel.xiangqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.service.XMLContentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Application as Robolectric starts it from the manifest: the region lookups and the user
 * config read from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoQinjiaApplicationTest {

    @Test
    public void regionLookupsAnswerFromTheAssets() {
        assertEquals("上海市", TaoQinjiaApplication.getOriginById("9"));
        assertEquals("浙江省", TaoQinjiaApplication.getOriginById("11"));
        assertNull(TaoQinjiaApplication.getOriginById("999"));

        assertEquals("现居上海黄浦区", TaoQinjiaApplication.getAddressById("9", "73", "719"));
        assertEquals("现居浙江杭州西湖区", TaoQinjiaApplication.getAddressById("11", "88", "801"));
        // An unknown district id with known province and city ids still gives null, not a partial
        // address.
        assertNull(TaoQinjiaApplication.getAddressById("11", "88", "999"));

        // The two-id form differs from the three-id form: it has no province part and a trailing
        // comma, and it gives an empty string rather than null for an unknown city id.
        assertEquals("现居杭州西湖区,", TaoQinjiaApplication.getAddressById("88", "801"));
        assertEquals("", TaoQinjiaApplication.getAddressById("999", "801"));
    }

    @Test
    public void userConfigHoldsTheItemsOfTheConfigFile() throws Exception {
        BaseConfig base = TaoQinjiaApplication.getUsrInfoConfig().getBase();
        assertEquals("国企", base.getCompany().get("gq"));
        assertEquals("sydw", base.getCompany_value().get("事业单位"));
        assertEquals("高中", base.getEducationls().get(0));
        assertEquals("知识分子家庭", base.getAffiliations().get("4"));

        RequirementConfig requirement = TaoQinjiaApplication.getUsrInfoConfig().getRequirement();
        assertEquals("不限", requirement.getEducations().get(0));
        assertEquals("有担当", requirement.getLabelFemale().get("3"));
        assertEquals("孝顺", requirement.getLabel().get("1"));

        // An item's text that the parser hands over in two pieces is one entry.
        XMLContentHandler handler = new XMLContentHandler();
        AttributesImpl value = new AttributesImpl();
        value.addAttribute("", "value", "value", "CDATA", "9");
        handler.startDocument();
        handler.startElement("", "basis", "basis", new AttributesImpl());
        handler.startElement("", "weight", "weight", new AttributesImpl());
        // The value attribute "9" becomes the map key, and the item's text becomes the value once
        // endElement arrives.
        handler.startElement("", "item", "item", value);
        // Each call hands over one char of the same two-char array, first at offset 0 and then at
        // offset 1.
        handler.characters("偏瘦".toCharArray(), 0, 1);
        handler.characters("偏瘦".toCharArray(), 1, 1);
        handler.endElement("", "item", "item");
        // The handler writes into the same BaseConfig read from getUsrInfoConfig above, since base
        // is checked here without being fetched again.
        assertEquals("偏瘦", base.getWeight().get("9"));
        // The list of weights must not hold the first fragment on its own.
        assertFalse(base.getWeightls().contains("偏"));
    }
}
