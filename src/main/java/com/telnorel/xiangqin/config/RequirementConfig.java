/*
 * Holds the lookup data for partner requirements in one shared object, with the same layout as the
 * basic-profile config. For each of age, height, education, income, company, housing, marriage and
 * label there is a plain map, a _value map and a list, plus one more set for female labels. It has
 * no setters, so it only ever holds the collections created here, and all loading happens through
 * the references the getters return.
 */
package com.telnorel.xiangqin.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单例模式 择偶要求
 */
public class RequirementConfig {
    /**
     * Several of these strings, such as "education", "income", "company", "housing", "marriage"
     * and "label", are also used by BaseConfig, so a key alone does not say which config it
     * belongs to; the config object must be chosen first.
     */
    public static final String AGE = "age";
    public static final String HEIGHT = "height";
    public static final String EDUCATION = "education";
    public static final String INCOME = "income";
    public static final String COMPANY = "company";
    public static final String HOUSING = "housing";
    public static final String MARRIAGE = "marriage";
    public static final String LABEL = "label";
    private Map<String, String> age = new HashMap<String, String>();
    private Map<String, String> height = new HashMap<String, String>();
    private Map<String, String> education = new HashMap<String, String>();
    private Map<String, String> income = new HashMap<String, String>();
    private Map<String, String> company = new HashMap<String, String>();
    private Map<String, String> housing = new HashMap<String, String>();
    private Map<String, String> marriage = new HashMap<String, String>();
    private Map<String, String> label = new HashMap<String, String>();
    /**
     * Female-label data kept apart from label; it has no matching constant in the key list above.
     */
    private Map<String, String> labelFemale = new HashMap<String, String>();
    /**
     * Paired by name with the maps above; created empty, so reads before loading return an empty
     * map rather than null.
     */
    private Map<String, String> age_value = new HashMap<String, String>();
    private Map<String, String> height_value = new HashMap<String, String>();
    private Map<String, String> education_value = new HashMap<String, String>();
    private Map<String, String> income_value = new HashMap<String, String>();
    private Map<String, String> company_value = new HashMap<String, String>();
    private Map<String, String> housing_value = new HashMap<String, String>();
    private Map<String, String> marriage_value = new HashMap<String, String>();
    private Map<String, String> label_value = new HashMap<String, String>();
    private Map<String, String> labelFemale_value = new HashMap<String, String>();

    /**
     * One ordered list per category, including labels_female for the female labels; each starts
     * empty and is filled by callers through its getter.
     */
    private List<String> ages = new ArrayList<String>();
    private List<String> heights = new ArrayList<String>();
    private List<String> educations = new ArrayList<String>();
    private List<String> incomes = new ArrayList<String>();
    private List<String> companys = new ArrayList<String>();
    private List<String> housings = new ArrayList<String>();
    private List<String> marriages = new ArrayList<String>();
    private List<String> labels = new ArrayList<String>();
    private List<String> labels_female = new ArrayList<String>();

    public List<String> getAges() {
        return ages;
    }

    public List<String> getHeights() {
        return heights;
    }

    public List<String> getEducations() {
        return educations;
    }

    public List<String> getIncomes() {
        return incomes;
    }

    public List<String> getCompanys() {
        return companys;
    }

    public List<String> getHousings() {
        return housings;
    }

    public List<String> getMarriages() {
        return marriages;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getLabels_female() {
        return labels_female;
    }

    /**
     * Created by the first getInstance call, then reused.
     */
    private static RequirementConfig instance;

    private RequirementConfig(){

    }

    /**
     * Synchronized on the class, so concurrent first calls create only one object; every call
     * after the first returns that object.
     */
    public static synchronized RequirementConfig getInstance(){
        if (instance == null) {
            synchronized (RequirementConfig.class) {
                instance = new RequirementConfig();
            }
        }
        return instance;
    }

    /**
     * Like every getter here, returns the live map, so changes made by one caller are seen by all
     * users of the instance.
     */
    public Map<String, String> getAge() {
        return age;
    }

    public Map<String, String> getHeight() {
        return height;
    }

    public Map<String, String> getEducation() {
        return education;
    }

    public Map<String, String> getIncome() {
        return income;
    }

    public Map<String, String> getCompany() {
        return company;
    }

    public Map<String, String> getHousing() {
        return housing;
    }

    public Map<String, String> getMarriage() {
        return marriage;
    }

    public Map<String, String> getLabel() {
        return label;
    }

    public Map<String, String> getAge_value() {
        return age_value;
    }

    public Map<String, String> getHeight_value() {
        return height_value;
    }

    public Map<String, String> getEducation_value() {
        return education_value;
    }

    public Map<String, String> getIncome_value() {
        return income_value;
    }

    public Map<String, String> getCompany_value() {
        return company_value;
    }

    public Map<String, String> getHousing_value() {
        return housing_value;
    }

    public Map<String, String> getMarriage_value() {
        return marriage_value;
    }

    public Map<String, String> getLabel_value() {
        return label_value;
    }

    /**
     * The female-label getters follow the same rule and return live maps kept apart from getLabel
     * and getLabel_value.
     */
    public Map<String, String> getLabelFemale() {
        return labelFemale;
    }

    public Map<String, String> getLabelFemale_value() {
        return labelFemale_value;
    }
}
