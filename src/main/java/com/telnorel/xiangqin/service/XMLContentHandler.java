/*
 * SAX handler that loads option tables from an XML document into a UserInfoConfig, which
 * startDocument obtains and getUserConfig returns. startElement tracks the section (basis or
 * requirement) and the field element. For each item it records the value and sex attributes and
 * starts buffering the item's text, which characters then collects. endElement replays the whole
 * buffered text into characters, which stores it, and then clears the attributes. Each stored
 * entry goes into three structures for its field: a value-to-text map, a text-to-value map and a
 * text list. The config is held in a static field, so every instance shares it.
 */
package com.telnorel.xiangqin.service;

import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	/**
	 * Attribute and element names the parser looks for; MALE, FEMALE and ALL are the accepted sex
	 * attribute values, with ALL meaning both.
	 */
	private static final String VALUE = "value";
	private static final String ITEM = "item";
	private static final String SEX = "sex";
	private static final String MALE = "1";
	private static final String FEMALE = "2";
	private static final String ALL = "3";
	/**
	 * Attributes of the current item; they are reset to "" and null after each item, so an item
	 * lacking them does not inherit the previous item's values.
	 */
	private String mValue = "";
	private String mSex = null;
	/**
	 * Set by an item's start tag and cleared by the next start tag of any element; text is
	 * gathered only while it is set.
	 */
	private boolean isContent = false;
	private String mTag; // 记录是basis或requirement
	private String mLocalName;
	private StringBuilder mText = new StringBuilder(); // item的文字，解析器可能分几段送来
	/**
	 * True only while endElement replays the buffered text, which switches characters from
	 * gathering text to storing it.
	 */
	private boolean isItemEnd = false;
	private static UserInfoConfig mUserConfig;

	public UserInfoConfig getUserConfig() {
		return mUserConfig;
	}

	@Override
	public void startDocument() throws SAXException {
		// SAX calls this before any element event, so the config exists by the time items are
		// stored.
		mUserConfig = UserInfoConfig.getInstance(BaseConfig.getInstance(),
				RequirementConfig.getInstance());
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Cleared on every start tag, so only the item branch below turns text gathering back on.
		isContent = false;

		// Section elements: the name decides which config, base or requirement, the later items
		// fill.
		if (localName.equals("basis") || localName.equals("requirement")) {
			mTag = localName;
		} else if (localName.equals("affiliations")
				|| localName.equals("weight") || localName.equals("housing")
				|| localName.equals("company")
				|| localName.equals("occupation")
				|| localName.equals("income") || localName.equals("education")
				|| localName.equals("marriage") || localName.equals("label")||
				localName.equals("age")||localName.equals("height")|| localName.equals("education")
				||localName.equals("income")||localName.equals("company")||localName.equals("height")
				||localName.equals("marriage")||localName.equals("label")
				) {
			// Field elements: the name picks which maps and list the following items go into;
			// endElement clears it when the field closes.
			mLocalName = localName;
		} else if (localName.equals(ITEM)) {
			isContent = true;
			// Starts a fresh buffer, dropping any whitespace gathered between the previous item's
			// end tag and this tag.
			mText.setLength(0);
			for (int i = 0; i < atts.getLength(); i++) {
				if (VALUE.equals(atts.getQName(i)))
					mValue = atts.getValue(i);
				if (SEX.equals(atts.getQName(i)))
					mSex = atts.getValue(i);		
			}
		} else {
			isContent = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// characters may be delivered in several chunks for one item; they are gathered until
		// endElement hands the whole text back here, where it is stored as one entry.
		if (isContent && !isItemEnd) {
			mText.append(ch, start, length);
			return;
		}
		if (isContent) {
			// Here the text is the whole item, replayed from endElement; results that are blank
			// after StringUtil.replaceBlank are skipped, so empty items add no entry.
			String data = new String(ch, start, length);
			data = StringUtil.replaceBlank(data);
			if (data == null || "".equals(data) || "\n".equals(data))
				return;
			if (mTag.equals("basis")) {
				if (mLocalName.equals("affiliations")) {
					// Example: <item value="2">A</item> inside basis/affiliations puts 2 to A in
					// the first map, A to 2 in the second, and appends A to the list.
					mUserConfig.getBase().getAffiliations().put(mValue, data);
					mUserConfig.getBase().getAffiliations_value().put(data, mValue);
					mUserConfig.getBase().getAffiliationls().add(data);
				} else if (mLocalName.equals("weight")) {
					mUserConfig.getBase().getWeight().put(mValue, data);
					mUserConfig.getBase().getWeight_value().put(data, mValue);
					mUserConfig.getBase().getWeightls().add(data);
				} else if (mLocalName.equals("housing")) {
					mUserConfig.getBase().getHousing().put(mValue, data);
					mUserConfig.getBase().getHousing_value().put(data, mValue);
					mUserConfig.getBase().getHousingls().add(data);
				} else if (mLocalName.equals("company")) {
					mUserConfig.getBase().getCompany().put(mValue, data);
					mUserConfig.getBase().getCompany_value().put(data, mValue);
					mUserConfig.getBase().getCompanyls().add(data);
				} else if (mLocalName.equals("occupation")) {
					mUserConfig.getBase().getOccupation().put(mValue, data);
					mUserConfig.getBase().getOccupation_value().put(data, mValue);
					mUserConfig.getBase().getOccupationls().add(data);
				} else if (mLocalName.equals("income")) {
					mUserConfig.getBase().getIncome().put(mValue, data);
					mUserConfig.getBase().getIncome_value().put(data, mValue);
					mUserConfig.getBase().getIncomels().add(data);
				} else if (mLocalName.equals("education")) {
					mUserConfig.getBase().getEducation().put(mValue, data);
					mUserConfig.getBase().getEducation_value().put(data, mValue);
					mUserConfig.getBase().getEducationls().add(data);
				} else if (mLocalName.equals("marriage")) {
					mUserConfig.getBase().getMarriage().put(mValue, data);
					mUserConfig.getBase().getMarriage_value().put(data, mValue);
					mUserConfig.getBase().getMarriagels().add(data);
				} else if (mLocalName.equals("label")) {
					mUserConfig.getBase().getLabel().put(mValue, data);
					mUserConfig.getBase().getLabel_value().put(data, mValue);
					mUserConfig.getBase().getLabels().add(data);
				}
			} else if (mTag.equals("requirement")) {
				if (mLocalName.equals("age")) {
					mUserConfig.getRequirement().getAge().put(mValue, data);
					mUserConfig.getRequirement().getAge_value().put(data, mValue);
					mUserConfig.getRequirement().getAges().add(data);
				} else if (mLocalName.equals("height")) {
					mUserConfig.getRequirement().getHeight()
							.put(mValue, data);
					mUserConfig.getRequirement().getHeight_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getHeights().add(data);
				} else if (mLocalName.equals("education")) {
					mUserConfig.getRequirement().getEducation()
							.put(mValue, data);
					mUserConfig.getRequirement().getEducation_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getEducations().add(data);
				} else if (mLocalName.equals("income")) {
					mUserConfig.getRequirement().getIncome()
							.put(mValue, data);
					mUserConfig.getRequirement().getIncome_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getIncomes().add(data);
				} else if (mLocalName.equals("company")) {
					mUserConfig.getRequirement().getCompany()
							.put(mValue, data);
					mUserConfig.getRequirement().getCompany_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getCompanys().add(data);
				} else if (mLocalName.equals("housing")) {
					mUserConfig.getRequirement().getHousing()
							.put(mValue, data);
					mUserConfig.getRequirement().getHousing_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getHousings().add(data);
				} else if (mLocalName.equals("marriage")) {
					mUserConfig.getRequirement().getMarriage()
							.put(mValue, data);
					mUserConfig.getRequirement().getMarriage_value()
							.put(data, mValue);
					mUserConfig.getRequirement().getMarriages().add(data);
				} else if (mLocalName.equals("label")) {
					// Requirement labels are split by the item's sex attribute: 1 goes to the male
					// tables, 2 to the female ones and 3 to both; a missing or other value stores
					// the label nowhere.
					if(MALE.equals(mSex)||ALL.equals(mSex)){
					  mUserConfig.getRequirement().getLabel()
							.put(mValue, data);
					  mUserConfig.getRequirement().getLabel_value()
							.put(data, mValue);
					  mUserConfig.getRequirement().getLabels().add(data);
					}
					
					if(FEMALE.equals(mSex)||ALL.equals(mSex)){
					  mUserConfig.getRequirement().getLabelFemale()
							.put(mValue, data);
					  mUserConfig.getRequirement().getLabelFemale_value()
							.put(data, mValue);
					  mUserConfig.getRequirement().getLabels_female().add(data);
					}
					
				}
			}
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equals(ITEM)){
			isItemEnd = true;
			// Replays the gathered text as one chunk with isItemEnd set, so characters stores it
			// instead of buffering it again.
			characters(mText.toString().toCharArray(), 0, mText.length());
			isItemEnd = false;
			// The attributes are cleared only after the entry is stored, because characters reads
			// them.
			mValue="";
			mSex=null;
		}
		if(localName.equals("affiliations")
				|| localName.equals("weight") || localName.equals("housing")
				|| localName.equals("company")
				|| localName.equals("occupation")
				|| localName.equals("income") || localName.equals("education")
				|| localName.equals("marriage") || localName.equals("label")
				|| localName.equals("age")|| localName.equals("height")
				|| localName.equals("education")  ||localName.equals("income")
				||localName.equals("company")||localName.equals("height")
				|| localName.equals("marriage")||localName.equals("label")
				)
			mLocalName="";
	}
}
