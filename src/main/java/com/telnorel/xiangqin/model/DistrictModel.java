/*
 * Holds one district's id and name, set once by the constructor. Nothing in it links back to its
 * city.
 */
package com.telnorel.xiangqin.model;

/**
 * 区县, read from assets/Districts.xml.
 */
public class DistrictModel {
    private String id;
    private String name;

    public DistrictModel(String id, String name) {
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
