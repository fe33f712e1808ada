package com.telnorel.xiangqin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市, read from assets/Cities.xml; its districts are filled from assets/Districts.xml on demand.
 */
public class CityModel {
    private String id;
    private String name;
    /**
     * Starts empty. XmlParserDistrictsHandler only appends, so parsing districts twice into the
     * same city lists each district twice.
     */
    private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

    public CityModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
