/*
 * Pairs a member's Base data with their Requirement data, both read from the same element of a
 * JSON array.
 */
package com.telnorel.xiangqin.entity;

import java.io.Serializable;

import org.json.JSONArray;

public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = -7785603193822768720L;

	private Base base;
	private Requirement requirement;

	public PersonalInfo() {
	}

	public PersonalInfo(Base base, Requirement requirement) {
		this.base = base;
		this.requirement = requirement;
	}

	public Base getBase() {
		return base;
	}

	public void setBase(Base base) {
		this.base = base;
	}

	public Requirement getRequirement() {
		return requirement;
	}

	public void setRequirement(Requirement requirement) {
		this.requirement = requirement;
	}

	/**
	 * Base decides whether a result exists: if Base.newInstanceFromJson gives null, the method
	 * returns null and Requirement is never parsed. A missing or unreadable requirement only
	 * leaves that field null, and the object is still returned.
	 */
	public static PersonalInfo newInstanceFromJson(JSONArray array, int index) {
		PersonalInfo user = new PersonalInfo();
		Base base = Base.newInstanceFromJson(array, index);
		if (base != null) {
			user.setBase(base);
			Requirement requirement = Requirement.newInstanceFromJson(array,
					index);
			if (requirement != null) {
				user.setRequirement(requirement);
			}
		} else {
			user = null;
		}
		return user;
	}

}
