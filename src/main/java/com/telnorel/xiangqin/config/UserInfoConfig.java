/*
 * Bundles one basic-profile config and one requirement config into a single shared object, built
 * either by getInstance from given parts or by delegating to ConfigXmlParser.readXML.
 */
package com.telnorel.xiangqin.config;

import com.telnorel.xiangqin.xmlparse.ConfigXmlParser;

/**
 * 单例
 */
public final class UserInfoConfig {
    public static final String BASIS = "basis";
    public static final String REQUIREMENT = "requirement";
    private BaseConfig base;
    private RequirementConfig requirement;

    public BaseConfig getBase() {
        return base;
    }

    public void setBase(BaseConfig base) {
        this.base = base;
    }

    public RequirementConfig getRequirement() {
        return requirement;
    }

    public void setRequirement(RequirementConfig requirement) {
        this.requirement = requirement;
    }

    private static UserInfoConfig instance;

    private UserInfoConfig(BaseConfig base, RequirementConfig requirement) {
        this.base = base;
        this.requirement = requirement;
    }

    /**
     * The arguments count only on the first call: after getInstance(b1, r1), a call with (b2, r2)
     * still returns the object holding b1 and r1.
     */
    public static synchronized UserInfoConfig getInstance(BaseConfig base, RequirementConfig requirement) {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                instance = new UserInfoConfig(base, requirement);
            }
        }
        return instance;
    }

    /**
     * 从XML读取配置
     */
    public static UserInfoConfig newInstanceFormXML() {
        // Returns whatever the parser builds without storing it in instance, so getInstance does
        // not see it.
        return ConfigXmlParser.readXML();
    }
}
