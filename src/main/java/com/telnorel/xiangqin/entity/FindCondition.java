package com.telnorel.xiangqin.entity;

import java.io.Serializable;

/**
 * The search filter handed to FindResultActivity as the "conditions" extra. Codes are the
 * requirement codes of the config; null means "not set".
 */
public class FindCondition implements Serializable {

    private static final long serialVersionUID = 1297437712404383306L;

    /**
     * Every field is null until set. Null means that filter is not applied.
     */
    private String childsex;
    private String birthday_l;
    private String birthday_h;
    private String height_l;
    private String education;
    private String salary;
    private String housing;
    private String company;

    public String getChildsex() {
        return childsex;
    }

    public void setChildsex(String childsex) {
        this.childsex = childsex;
    }

    public String getBirthday_l() {
        return birthday_l;
    }

    public void setBirthday_l(String birthday_l) {
        this.birthday_l = birthday_l;
    }

    public String getBirthday_h() {
        return birthday_h;
    }

    public void setBirthday_h(String birthday_h) {
        this.birthday_h = birthday_h;
    }

    public String getHeight_l() {
        return height_l;
    }

    public void setHeight_l(String height_l) {
        this.height_l = height_l;
    }

    /** FindActivity's name for the minimum height in cm. */
    public void setHeight(String height) {
        // This writes the same field as setHeight_l, so whichever is called last wins.
        this.height_l = height;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    /** FindActivity's name for the income code. */
    public void setIncome(String income) {
        // This writes the same field as setSalary, so whichever is called last wins.
        this.salary = income;
    }

    /**
     * FindActivity's age group: the code of 85后 is the two-digit year "85", searched as born in
     * 1985 or after (birthday_h "1985" with birthday_l "0" left open, shown as "85年以后"). Null or
     * "0" (不限) sets nothing.
     */
    public void setAge(String age) {
        // setAge never clears a range set earlier. Null or "0" leaves birthday_l and birthday_h as
        // they were.
        if (age != null && !age.equals("0")) {
            this.birthday_l = "0";
            // A two-digit code becomes a year, for example "90" gives "1990".
            this.birthday_h = "19" + age;
        }
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
