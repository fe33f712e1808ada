/*
 * A SAX handler that collects the ID and CityName attributes of every City element into an
 * id-to-name map. It ignores all other elements. Read the map with getAllCitys once parsing ends.
 */
package com.telnorel.xiangqin.service;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads every {@code <City ID=".." CityName=".."/>} into a map from id to name.
 */
public class XmlParserAllCityHandler extends DefaultHandler {
    private Map<String, String> allCitys = new HashMap<String, String>();

    public Map<String, String> getAllCitys() {
        return allCitys;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // A repeated ID replaces the earlier name. A missing attribute is stored as null, which
        // HashMap allows.
        if ("City".equals(qName)) {
            allCitys.put(attributes.getValue("ID"), attributes.getValue("CityName"));
        }
    }
}
