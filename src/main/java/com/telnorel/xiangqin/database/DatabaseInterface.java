/*
 * Offers static helpers that read and write base, requirement and attention records through a
 * ContentResolver, passing each call on to the matching entity class. getPersonInfo joins the base
 * and requirement lists in memory by uid to build one PersonalInfo per base record.
 */
package com.telnorel.xiangqin.database;

import android.content.ContentResolver;

import com.telnorel.xiangqin.entity.AttentionInfo;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseInterface {

    /**
     * Builds one PersonalInfo per Base, in the order getBases returns them, and attaches the
     * Requirement whose uid equals the base's uid. The inner loop has no break, so if two
     * requirements share a uid the later one in the list wins. A base with no match keeps whatever
     * requirement a new PersonalInfo starts with. The cost is bases times requirements
     * comparisons.
     */
    public static List<PersonalInfo> getPersonInfo(ContentResolver contentResolver) {
        List<PersonalInfo> psInfos = new ArrayList<PersonalInfo>() ;
        List<Base> bases = getBases(contentResolver);
        List<Requirement> requires = getRequirements(contentResolver);
        for (Base base : bases) {
            PersonalInfo ps = new PersonalInfo();
            ps.setBase(base);
            for (Requirement rq : requires) {
                if (base.getUid().equals(rq.getUid())){
                    ps.setRequirement(rq);
                }
            }
            psInfos.add(ps);
        }
        return psInfos;
    }

    public static List<Base> getBases(ContentResolver contentResolver) {
        return Base.getBases(contentResolver, null, null, null);
    }

    public static List<Requirement> getRequirements(ContentResolver contentResolver) {
        return Requirement.getRequirements(contentResolver, null, null, null);
    }

    public static List<AttentionInfo> getAttentionInfos(ContentResolver contentResolver){
        return AttentionInfo.getAttentionInfos(contentResolver, null, null, null);
    }

    public static long insertBase(ContentResolver contentResolver,Base base){
        return Base.addBase(contentResolver,base);
    }

    public static long insertRequirement(ContentResolver contentResolver,Requirement requirement){
        return Requirement.addRequirement(contentResolver, requirement);
    }

    public static long insertAttentionInfo(ContentResolver contentResolver,AttentionInfo attention){
        return AttentionInfo.addAttentionInfo(contentResolver, attention);
    }
}
