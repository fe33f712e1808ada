/*
 * A SAX handler that collects the ID and DistrictName attributes of every District element into an
 * id-to-name map. It skips other elements. Call getAllDistricts after the parse ends.
 */
package com.telnorel.xiangqin.service;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads every {@code <District ID=".." DistrictName=".."/>} into a map from id to name.
 */
public class XmlParserAllDistrictsHandler extends DefaultHandler {
    private Map<String, String> allDistricts = new HashMap<String, String>();

    public Map<String, String> getAllDistricts() {
        return allDistricts;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // A later District with the same ID overwrites the earlier name. An absent attribute puts
        // null into the map.
        if ("District".equals(qName)) {
            allDistricts.put(attributes.getValue("ID"), attributes.getValue("DistrictName"));
        }
    }
}
