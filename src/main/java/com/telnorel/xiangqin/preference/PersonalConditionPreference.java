/*
 * Stores the user's own profile answers and their partner requirements as separate string entries
 * in the "personalcondition" preference file. Each field has a getter that returns null when the
 * entry is absent and a saver that commits one key at a time. Values are kept as text, with no
 * parsing or validation. Own-profile keys are plain lowercase words, while requirement keys carry
 * a "re" prefix, so the two sets never collide.
 */
package com.telnorel.xiangqin.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorel.xiangqin.entity.PersonalEditItem;

/**
 * Implements the two key interfaces, yet every accessor below uses literal key strings.
 */
public final class PersonalConditionPreference implements PersonalEditItem.EditBaseKey,
        PersonalEditItem.EditRequirementKey {

    private SharedPreferences preference;

    private static PersonalConditionPreference instance;

    /**
     * Opened with MODE_PRIVATE, so other apps cannot read the file.
     */
    private PersonalConditionPreference(Context context) {
        preference = context.getSharedPreferences("personalcondition", 
                Context.MODE_PRIVATE);
    }

    /**
     * Built once from the first context given; later contexts are ignored, and all callers share
     * one SharedPreferences handle.
     */
    public static PersonalConditionPreference getInstance(Context context) {
        synchronized (PersonalConditionPreference.class) {
            if (instance == null) {
                synchronized (PersonalConditionPreference.class) {
                    instance = new PersonalConditionPreference(context);
                }
            }
        }
        return instance;
    }

    public String getHeight() {
        // Absent entries come back as null, so callers must handle null before using the text.
        return preference.getString("height", null);
    }

    public void saveHeight(String height) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // discarded; passing null stores nothing and removes the key.
        preference.edit().putString("height", height).commit();
    }

    public String getBirthday() {
        return preference.getString("birthday", null);
    }

    public void saveBirthday(String birthday) {
        preference.edit().putString("birthday", birthday).commit();
    }

    public String getAddress() {
        return preference.getString("address", null);
    }

    public void saveAddress(String address) {
        preference.edit().putString("address", address).commit();
    }

    public String getOrigin() {
        return preference.getString("origin", null);
    }

    public void saveOrigin(String origin) {
        preference.edit().putString("origin", origin).commit();
    }

    public String getHousing() {
        return preference.getString("housing", null);
    }

    public void saveHousing(String housing) {
        preference.edit().putString("housing", housing).commit();
    }

    public String getEducation() {
        return preference.getString("education", null);
    }

    public void saveEducation(String education) {
        preference.edit().putString("education", education).commit();
    }

    public String getCompany() {
        return preference.getString("company", null);
    }

    public void saveCompany(String company) {
        preference.edit().putString("company", company).commit();
    }

    public String getOccupation() {
        return preference.getString("occupation", null);
    }

    public void saveOccupation(String occupation) {
        preference.edit().putString("occupation", occupation).commit();
    }

    public String getIncome() {
        return preference.getString("income", null);
    }

    public void saveIncome(String income) {
        preference.edit().putString("income", income).commit();
    }

    public String getMarriage() {
        return preference.getString("marriage", null);
    }

    public void saveMarriage(String marriage) {
        preference.edit().putString("marriage", marriage).commit();
    }

    /**
     * Labels are held as one string; any list separator is up to the caller.
     */
    public String getLabels() {
        return preference.getString("labels", null);
    }

    public void saveLabels(String labels) {
        preference.edit().putString("labels", labels).commit();
    }

    public String getFamily() {
        return preference.getString("family", null);
    }

    public void saveFamily(String family) {
        preference.edit().putString("family", family).commit();
    }
    
    /**
     * Reads the "familyInfo" key, the same one saveFamilyInfo writes, despite the differing method
     * spellings.
     */
    public String getFamilayInfo() {
        return preference.getString("familyInfo", null);
    }

    public void saveFamilyInfo(String familyinfo) {
        preference.edit().putString("familyInfo", familyinfo).commit();
    }

    /**
     * The partner-requirement entries start here; each "re" key pairs a getter and a saver on the
     * same string.
     */
    public String getReage() {
        return preference.getString("reAge", null);
    }

    public void saveReage(String age) {
        preference.edit().putString("reAge", age).commit();
    }

    public String getReheight() {
        return preference.getString("reHeight", null);
    }

    public void saveReheight(String height) {
        preference.edit().putString("reHeight", height).commit();
    }

    public String getReeducation() {
        return preference.getString("reEducation", null);
    }

    /**
     * Writes "reEducation", the key that getReeducation reads.
     */
    public void saveReeudcation(String education) {
        preference.edit().putString("reEducation", education)
                .commit();
    }

    public String getReincome() {
        return preference.getString("reIncome", null);
    }

    public void saveReincome(String income) {
        preference.edit().putString("reIncome", income).commit();
    }

    public String getReorigin() {
        return preference.getString("reOrigin", null);
    }

    public void saveReorigin(String origin) {
        preference.edit().putString("reOrigin", origin).commit();
    }

    public String getReaddress() {
        return preference.getString("reAddress", null);
    }

    public void saveReaddress(String address) {
        preference.edit().putString("reAddress", address).commit();
    }

    /**
     * The saver is listed before its getter; both use "reHousing".
     */
    public void saveRehousing(String housing) {
        preference.edit().putString("reHousing", housing).commit();
    }

    public String getRehousing() {
        return preference.getString("reHousing", null);
    }

    public String getRemarriage() {
        return preference.getString("reMarriage", null);
    }

    public void saveRemarriage(String marriage) {
        preference.edit().putString("reMarriage", marriage)
                .commit();
    }

    /**
     * Unlike the other requirement keys, "relabels" is all lowercase, so any code reading it
     * directly must match that spelling.
     */
    public String getRelabels() {
        return preference.getString("relabels", null);
    }

    public void saveRelabels(String labels) {
        preference.edit().putString("relabels", labels).commit();
    }


}
