/*
 * Holds the lookup data for a user's basic profile in one shared object, with collections for each
 * category: affiliations, weight, housing, company, occupation, income, education, marriage and
 * label. Each category has three parallel holders: a map under the plain name, a map with the
 * _value suffix, and a list. The getters hand out the live collections, so whoever loads the data
 * fills them in place and every later reader sees the same contents through getInstance.
 */
package com.telnorel.xiangqin.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单例模式 基本资料
 */
public class BaseConfig {
    /**
     * Category key strings; each equals the name of the matching map field below, for example
     * AFFFILIATIONS is "affiliations" and EDUCATION is "education".
     */
    public static final String AFFFILIATIONS = "affiliations";
    public static final String WEIGHT = "weight";
    public static final String HOUSING = "housing";
    public static final String COMPANY = "company";
    public static final String OCCUPATION = "occupation";
    public static final String INCOME = "income";
    public static final String EDUCATION = "education";
    public static final String MARRIAGE = "marriage";
    public static final String LABEL = "label";
    /**
     * Maps start empty rather than null, so a getter called before any data is loaded returns an
     * empty map and lookups miss instead of throwing.
     */
    private Map<String, String> affiliations = new HashMap<String, String>();
    private Map<String, String> weight = new HashMap<String, String>();
    private Map<String, String> housing = new HashMap<String, String>();
    private Map<String, String> company = new HashMap<String, String>();
    private Map<String, String> occupation = new HashMap<String, String>();
    private Map<String, String> income = new HashMap<String, String>();
    private Map<String, String> education = new HashMap<String, String>();
    private Map<String, String> marriage = new HashMap<String, String>();
    private Map<String, String> label = new HashMap<String, String>();
    /**
     * Second map per category, paired by name with the map above it; it is also created empty and
     * filled only through the reference its getter returns.
     */
    private Map<String, String> affiliations_value = new HashMap<String, String>();
    private Map<String, String> weight_value = new HashMap<String, String>();
    private Map<String, String> housing_value = new HashMap<String, String>();
    private Map<String, String> company_value = new HashMap<String, String>();
    private Map<String, String> occupation_value = new HashMap<String, String>();
    private Map<String, String> income_value = new HashMap<String, String>();
    private Map<String, String> education_value = new HashMap<String, String>();
    private Map<String, String> marriage_value = new HashMap<String, String>();
    private Map<String, String> label_value = new HashMap<String, String>();
    private Map<String, String> maps_value;

    /**
     * One ordered list per category; an ArrayList keeps insertion order, so the order items are
     * added is the order readers see.
     */
    private List<String> affiliationls = new ArrayList<String>();
    private List<String> weightls = new ArrayList<String>();
    private List<String> housingls = new ArrayList<String>();
    private List<String> companyls = new ArrayList<String>();
    private List<String> occupationls = new ArrayList<String>();
    private List<String> incomels = new ArrayList<String>();
    private List<String> educationls = new ArrayList<String>();
    private List<String> marriagels = new ArrayList<String>();
    private List<String> labels = new ArrayList<String>();


    public List<String> getAffiliationls() {
        return affiliationls;
    }

    public List<String> getWeightls() {
        return weightls;
    }

    public List<String> getHousingls() {
        return housingls;
    }

    public List<String> getCompanyls() {
        return companyls;
    }

    public List<String> getOccupationls() {
        return occupationls;
    }

    public List<String> getIncomels() {
        return incomels;
    }

    public List<String> getEducationls() {
        return educationls;
    }

    public List<String> getMarriagels() {
        return marriagels;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Shared instance, created on the first getInstance call and kept from then on.
     */
    private static BaseConfig instance;

    private BaseConfig() {

    }

    /**
     * The whole method is synchronized, so two threads calling it at once cannot both see null and
     * build two objects; the first call creates the instance and each later call returns that same
     * one.
     */
    public static synchronized BaseConfig getInstance() {
        if (instance == null) {
            synchronized (BaseConfig.class) {
                instance = new BaseConfig();
            }
        }
        return instance;
    }

    public Map<String, String> getEducation() {
        return education;
    }

    /**
     * Replaces the map object rather than its contents, so a reference taken earlier from
     * getEducation still points at the old map; passing null makes later getEducation calls return
     * null.
     */
    public void setEducation(Map<String, String> education) {
        this.education = education;
    }

    public Map<String, String> getLabel() {
        return label;
    }

    /**
     * Works like setEducation; only education and label can be swapped whole, and every other
     * category keeps the object created here, filled in place.
     */
    public void setLabel(Map<String, String> label) {
        this.label = label;
    }

    public Map<String, String> getAffiliations() {
        return affiliations;
    }

    public Map<String, String> getWeight() {
        return weight;
    }

    public Map<String, String> getHousing() {
        return housing;
    }

    public Map<String, String> getCompany() {
        return company;
    }

    public Map<String, String> getOccupation() {
        return occupation;
    }

    public Map<String, String> getIncome() {
        return income;
    }

    public Map<String, String> getMarriage() {
        return marriage;
    }

    public Map<String, String> getAffiliations_value() {
        return affiliations_value;
    }

    public Map<String, String> getWeight_value() {
        return weight_value;
    }

    public Map<String, String> getHousing_value() {
        return housing_value;
    }

    public Map<String, String> getCompany_value() {
        return company_value;
    }

    public Map<String, String> getOccupation_value() {
        return occupation_value;
    }

    public Map<String, String> getIncome_value() {
        return income_value;
    }

    public Map<String, String> getEducation_value() {
        return education_value;
    }

    public Map<String, String> getMarriage_value() {
        return marriage_value;
    }

    public Map<String, String> getLabel_value() {
        return label_value;
    }

    public Map<String, String> getMaps_value() {
        return maps_value;
    }
}
