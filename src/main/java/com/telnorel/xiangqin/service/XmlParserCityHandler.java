/*
 * A SAX handler that builds CityModel objects, each with an empty district list, for the City
 * elements that belong to the province id given to the constructor. getCityList returns them after
 * parsing.
 */
package com.telnorel.xiangqin.service;

import com.telnorel.xiangqin.model.CityModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the {@code <City ID=".." CityName=".." PID=".."/>} elements of one province.
 */
public class XmlParserCityHandler extends DefaultHandler {
    private String pId;
    private List<CityModel> cityList = new ArrayList<CityModel>();

    public XmlParserCityHandler(String pId) {
        this.pId = pId;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Only a City whose PID equals the constructor's id is kept, in document order. A null pId
        // never matches, because equals(null) is false.
        if ("City".equals(qName) && attributes.getValue("PID").equals(pId)) {
            cityList.add(new CityModel(attributes.getValue("ID"), attributes.getValue("CityName")));
        }
    }
}
