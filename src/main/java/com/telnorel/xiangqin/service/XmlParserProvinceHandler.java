/*
 * A SAX handler that turns each Province element's ID and ProvinceName into a ProvinceModel, kept
 * in document order. getDataList returns the list after the parse ends.
 */
package com.telnorel.xiangqin.service;

import com.telnorel.xiangqin.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads {@code <Province ID=".." ProvinceName=".."/>} elements in document order.
 */
public class XmlParserProvinceHandler extends DefaultHandler {
    private List<ProvinceModel> dataList = new ArrayList<ProvinceModel>();

    public List<ProvinceModel> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Elements of any other name are ignored, so the XML may nest provinces inside any
        // wrapper.
        if ("Province".equals(qName)) {
            dataList.add(new ProvinceModel(attributes.getValue("ID"), attributes.getValue("ProvinceName")));
        }
    }
}
