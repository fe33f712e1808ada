/*
 * Holds one province's id and name, both set once by the constructor and read through the two
 * getters.
 */
package com.telnorel.xiangqin.model;

/**
 * 省份, read from assets/Provinces.xml.
 */
public class ProvinceModel {
    private String id;
    private String name;

    public ProvinceModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
