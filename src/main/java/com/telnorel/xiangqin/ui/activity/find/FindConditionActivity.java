/*
 * Collects search filters for gender, birth-year range, minimum height, education and monthly
 * income, each held as display text in a TextView that a wheel dialog fills in. onClick opens the
 * matching dialog, seeded from the text the row currently shows. The search button reads those
 * same TextViews back in getFindCondation, turns them into request codes, and passes them as a
 * serialized FindCondition to FindResultActivity. The year and height lists are built in onCreate
 * after initView, before any row can be tapped. FindResultActivity's labels rebuild the two-digit
 * age forms parsed here from the stored codes.
 */
package com.telnorel.xiangqin.ui.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.entity.FindCondition;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionAgeDialog;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindConditionActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Each view holds the current choice as display text, and the search reads them back, so their
	 * text is the state of the form.
	 */
	private TextView gender, age, height, education, income;
	private WheelSelectionDialog dialog;
	/**
	 * Created once and then reused, so the start and end positions passed at construction apply
	 * only the first time the age dialog opens.
	 */
	private WheelSelectionAgeDialog agedialog;
	private List<String> selectionItem;
	/**
	 * Index 0 is "不限", then years 1997 down to 1927, so a year y sits at index 1 + 1997 - y; for
	 * example, 1982 is at 16.
	 */
	private List<String> yearList = new ArrayList<String>();
	/**
	 * Index 0 is "不限", then 200 down to 140, giving 62 entries in all.
	 */
	private List<String> heightList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find2);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.btn_label_selection);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView done = (TextView) findViewById(R.id.setting);
		done.setVisibility(View.GONE);
		initView();
		yearList.add("不限");
		for (int i = 1997; i >= 1927; i--) {
			yearList.add(String.valueOf(i));
		}
		heightList.add("不限");
		for (int i = 200; i >= 140; i--) {
			heightList.add(String.valueOf(i));
		}

	}

	private void initView() {
		gender = (TextView) findViewById(R.id.base_gender);
		age = (TextView) findViewById(R.id.base_age);
		height = (TextView) findViewById(R.id.base_height);
		education = (TextView) findViewById(R.id.base_education);
		income = (TextView) findViewById(R.id.base_income);
		LinearLayout accuFind = (LinearLayout) findViewById(R.id.et_search);
		LinearLayout genderLayout = (LinearLayout) findViewById(R.id.base_gender_layout);
		LinearLayout ageLayout = (LinearLayout) findViewById(R.id.base_age_layout);
		LinearLayout heightLayout = (LinearLayout) findViewById(R.id.base_height_layout);
		LinearLayout educationLayout = (LinearLayout) findViewById(R.id.base_education_layout);
		LinearLayout incomeLayout = (LinearLayout) findViewById(R.id.base_income_layout);

		Button search = (Button) findViewById(R.id.btn_search);
		UserConfigPreference config = UserConfigPreference.getInstance(this);
		// A stored child sex of 1 preselects "女"; any other value shows "男".
		if (config.getChildsex() == 1) {
			gender.setText("女");
		} else {
			gender.setText("男");
		}

		accuFind.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		educationLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		search.setOnClickListener(this);

	}

	/**
	 * Turns the age text into "start|end" two-digit years for the dialog, with 0 for an open end:
	 * "82到87年" gives "82|87", "80年以前" gives "80|0" and "90年以后" gives "0|90". Empty text, the
	 * no-limit string or any other form gives null.
	 */
	private String getValueOfAge(TextView tv) {
		String agearea = null;
		if (tv.getText().length() > 0
				&& !tv.getText().toString()
						.equals(getResources().getString(R.string.no_limit))) {
			if (tv.getText().toString().contains("到")) {
				agearea = tv.getText().toString().replace("到", "|")
						.replace("年", "");
			} else if (tv.getText().toString().endsWith("年以前")) {
				// Only the first two characters are kept, so the text must start with a two-digit
				// year.
				agearea = tv.getText().toString().substring(0, 2) + "|0";

			} else if (tv.getText().toString().endsWith("年以后")) {
				agearea = "0|" + tv.getText().toString().substring(0, 2);
			}
		}
		return agearea;
	}

	/**
	 * Maps each two-digit year back to a yearList position by prefixing "19", and an open end
	 * keeps index 0, the "不限" entry; "82|87" gives 16 and 11. Without parsable text the wheels
	 * start at 1982 and 1987.
	 */
	private void showSelectionAgeDialog(TextView tv, String title,
			List<String> listItem, String type) {
		String agearea = getValueOfAge(tv);
		if (agearea != null) {
			String[] age = agearea.split("\\|");
			int index = 0;
			int index2 = 0;
			if (!age[0].equals("0"))
				index = listItem.indexOf("19" + age[0]);

			if (!age[1].equals("0"))
				index2 = listItem.indexOf("19" + age[1]);
			if (agedialog == null) {
				agedialog = new WheelSelectionAgeDialog(this, listItem, index,
						index2, tv);
			}
		} else {
			if (agedialog == null) {
				agedialog = new WheelSelectionAgeDialog(this, listItem,
						listItem.indexOf("1982"), listItem.indexOf("1987"), tv);
			}
		}
		agedialog.setTitleTxt(title);
		agedialog.show(getSupportFragmentManager(), type);
	}

	private void showSelectionDialog(TextView tv, String title,
			List<String> listItem, String type) {
		selectionItem = listItem;
		// A new dialog is built on every call, positioned at the entry equal to the row's current
		// text; indexOf returns -1 when that text is not in the list.
		if (dialog != null) {
			dialog = new WheelSelectionDialog(FindConditionActivity.this,
					selectionItem,
					selectionItem.indexOf(tv.getText().toString()), tv);
		} else {
			dialog = new WheelSelectionDialog(FindConditionActivity.this,
					selectionItem,
					selectionItem.indexOf(tv.getText().toString()), tv);
		}
		dialog.setTitleTxt(title);
		dialog.show(getSupportFragmentManager(), type);
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click, but only the education and income cases use it, for their option
		// lists.
		UserInfoConfig userConfig = TaoQinjiaApplication.getUsrInfoConfig();
		switch (v.getId()) {
		case R.id.et_search:
			goToAccuSearchActivity();
			break;
		case R.id.base_gender_layout:
			String[] genderItem = { "男", "女" };
			showSelectionDialog(gender, "选择性别",
					Arrays.asList(genderItem), "childsex");
			break;
		case R.id.btn_search:
			goToFindResultActivity();
			break;
		case R.id.base_age_layout:
			showSelectionAgeDialog(age, "选择年龄段", yearList, "borthday");
			break;
		case R.id.base_height_layout:
			showSelectionDialog(height, "选择身高", heightList, "r_height_l");
			break;
		case R.id.base_education_layout:
			showSelectionDialog(education, "学历", userConfig.getRequirement()
					.getEducations(), "");
			break;
		case R.id.base_income_layout:
			showSelectionDialog(income, "月收入", userConfig.getRequirement()
					.getIncomes(), "");
			break;
		default:
			break;

		}

	}

	private void goToAccuSearchActivity() {
		Intent intent = new Intent();
		intent.setClass(FindConditionActivity.this, FindAccuResultActivity.class);
		startActivity(intent);
	}

	private void goToFindResultActivity() {
		Intent intent = getFindCondation();
		intent.setClass(FindConditionActivity.this, FindResultActivity.class);
		startActivity(intent);
	}

	/**
	 * Produces {birthday_l, birthday_h} as four-digit years with the range reversed: "82到87年"
	 * becomes {"1987", "1982"}, so the low field holds the later year. "90年以后" gives {"0", "1990"}
	 * and "80年以前" gives {"1980", "0"}. The no-limit string or an unrecognised form gives null, and
	 * then no age condition is set.
	 */
	private String[] getSubValueOfAge(TextView tv) {
		String borthday = tv.getText().toString();
		String[] birthday = null;
		if (!borthday
				.equals(getResources().getString(R.string.no_limit))) {
			birthday = new String[2];
			String centray = "19";
			if (borthday.contains("到")) {
				String[] ss = borthday.replace("年", "").replace("到", "|")
						.split("\\|");
				birthday[0] = centray + ss[1];
				birthday[1] = centray + ss[0];
			} else if (borthday.endsWith("年以后")) {
				birthday[0] = "0";
				birthday[1] = centray
						+ borthday.substring(0, 2);
			} else if (borthday.endsWith("年以前")) {
				birthday[0] = centray
						+ borthday.substring(0, 2);
				birthday[1] = "0";
			} else {
				birthday = null;
			}
		}
		return birthday;

	}

	private Intent getFindCondation() {
		UserInfoConfig userConfig = TaoQinjiaApplication.getUsrInfoConfig();
		RequirementConfig requirement = userConfig.getRequirement();
		Intent intent = new Intent();
		FindCondition findcondition = new FindCondition();
		String childsex = "";
		// Only "男" maps to "1"; every other text, including "女", becomes "2".
		if ("男".equals(gender.getText().toString())) {
			childsex = "1";
		} else {
			childsex = "2";
		}
		findcondition.setChildsex(childsex);
		String[] ageArea = getSubValueOfAge(age);
		// With no age range both birthday fields stay unset, so the result screen neither labels
		// nor sends them.
		if (ageArea != null) {
			findcondition.setBirthday_l(ageArea[0]);
			findcondition.setBirthday_h(ageArea[1]);
		}

		// The height wheel offers bare numbers such as "170"; the replace strips "cm以上" only when
		// the text carries that suffix.
		if (!height.getText().toString()
				.equals(getResources().getString(R.string.no_limit)))
			findcondition.setHeight_l(height.getText().toString()
					.replace("cm以上", ""));
		// Display text is looked up in the requirement's text-to-value maps; if a lookup yields
		// null the field stays null, and FindResultActivity then skips it.
		findcondition.setEducation(requirement.getEducation_value()
				.get(education.getText().toString()));
		findcondition.setSalary(requirement.getIncome_value().get(
				income.getText().toString()));
		Bundle fdCondition = new Bundle();
		// The key "conditions" is the one FindResultActivity reads back in its onCreate.
		fdCondition.putSerializable("conditions", findcondition);

		intent.putExtras(fdCondition);
		return intent;
	}
}
