package com.telnorel.xiangqin.service;

import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.DistrictModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * Fills the district list of each given city from the {@code <District ID=".." DistrictName=".."
 * CID=".."/>} elements whose CID is that city's id.
 */
public class XmlParserDistrictsHandler extends DefaultHandler {
    private List<CityModel> cityList;

    public XmlParserDistrictsHandler(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if ("District".equals(qName)) {
            // Each district is checked against every city, so the cost is districts × cities. A
            // district goes into every city whose id matches.
            for (CityModel city : cityList) {
                // A District without CID matches no city. Every city id must be non-null or equals
                // throws.
                if (city.getId().equals(attributes.getValue("CID"))) {
                    city.getDistrictList().add(new DistrictModel(attributes.getValue("ID"),
                            attributes.getValue("DistrictName")));
                }
            }
        }
    }
}
