/*
 * Edits a user's partner requirements (age range, height, origin, housing, education, income,
 * marriage, hoped-for labels and an introduction) and posts them to the server. onCreate loads the
 * person passed in, or starts from an empty Requirement in the guide flow, then fills the rows and
 * builds a grid of label checkboxes. Each row opens a wheel dialog that writes its choice back
 * into the row's TextView, so the TextViews hold the current form state. On save, the displayed
 * texts are mapped back to server codes and posted, and on success the edited person is returned
 * to the caller. Leaving with unsaved changes, or leaving in the guide flow, goes through a save
 * prompt.
 */
package com.telnorel.xiangqin.ui.activity.edit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.dialog.ChangeAvatarDialog;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionAgeDialog;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRequireInfoEditActivity extends FragmentActivity implements ConnectURL.RequestURL, ConnectURL.Action, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	public static final String REQURIEMENT = "requirementlabel";
	public static final String BASE = "baselabel";
	private PersonalInfo person;
	private TextView tvAge;
	private TextView tvHeight;
	private TextView tvOrigin;
	private TextView tvHousing;
	private TextView tvEduction;
	private TextView tvIncome;
	private TextView tvMarriage;
	private TableLayout tableLayout;
	private EditText tvPersonnalInstradution;
	/**
	 * Parallel by index to labels; its length is labels.size() rounded up to a multiple of 3, and
	 * slots past the last label stay blank and invisible.
	 */
	CheckBox checkbox[] = null;
	static List<String> labels = null;
	private WheelSelectionDialog dialog;
	private WheelSelectionAgeDialog agedialog;
	private List<String> yearList = new ArrayList<String>();
	private List<String> heightList = new ArrayList<String>();
	private UserInfoConfig userConfig;
	/**
	 * Set by the introduction watcher and by checkbox changes; together with the dialogs' own
	 * isNeedSaved flags it decides whether saving or the leave prompt is needed.
	 */
	private boolean isNeedSaved = false;
	/**
	 * Checkbox positions that initData checks from saved data, so onCheckedChanged can tell those
	 * programmatic checks from user clicks until INIT_COMPLETE clears the list.
	 */
	private List<Integer> indexs = new ArrayList<Integer>();
	private int iTotalItem = 0;
	private String parentTag = null;
	private List<ProvinceModel> provineList;
	static String sCurrLabel = null;
	private UserConfigPreference configInfo;
	private ProgressDialog requestWaitingDialog;
	private static final int REQUEST_TIME_OUT = 15000;
	private static final int INIT_COMPLETE = 52466;
	private static final int WHAT_REQUEST_TIMEOUT = 52465;
	/**
	 * Runs on the main thread: the timeout message closes the waiting dialog if no reply has come,
	 * and INIT_COMPLETE empties indexs once initData's checkbox setup is done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				if (requestWaitingDialog != null && requestWaitingDialog.isShowing()) {
					requestWaitingDialog.dismiss();
				}
				break;
			case INIT_COMPLETE:
				indexs.clear();
				break;
			}
		}
	};
	private ChangeAvatarDialog saveDialog;
	
	/**
	 * Callback for the save prompt: R.id.from_camera is handled as save-then-leave and
	 * R.id.from_gallery as leaving without saving.
	 */
	private ChangeAvatarDialog.AvatarDealMath dialogListener = new ChangeAvatarDialog.AvatarDealMath() {
		@Override
		public void deal(int vId) {
			switch (vId) {
			case R.id.from_camera:
				saveUserChangedInfo();
				break;
			case R.id.from_gallery:
				doBack();
				break;
			}
		}
	};
	private boolean isSaveRequireInfoSuccess = false;
	/**
	 * Builds the prompt once and reuses it on later back presses.
	 */
	private void showSaveDialog(){
		if (saveDialog == null) {
			String title = "资料尚未保存，您现在可以";
			String text1 = "保存后退出";
			String text2 = "直接退出";
			saveDialog = new ChangeAvatarDialog(dialogListener, true, true, text1, text2, title);
		}
		saveDialog.show(getSupportFragmentManager(), "savechange");
	}
	/**
	 * The caller either passes a serialized person under "person_info"/"person", or passes no
	 * bundle and a "parent_tag"; parentTag is read only in the second case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		configInfo=UserConfigPreference.getInstance(this);
		userConfig = TaoQinjiaApplication.getUsrInfoConfig();
		provineList = TaoQinjiaApplication.getProvinceList();
		if (userConfig == null) {
			TaoQinjiaApplication.initConfig(this);
			userConfig = TaoQinjiaApplication.getUsrInfoConfig();
		}
		Bundle bundle = getIntent().getBundleExtra("person_info");
		if (bundle != null) {
			person = (PersonalInfo) bundle.getSerializable("person");
		} else {
			parentTag = getIntent().getStringExtra("parent_tag");
		}
		setContentView(R.layout.activity_edit_requirement_info);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.edit_info);
		TextView back = (TextView) findViewById(R.id.back);
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			back.setText(R.string.skip_jump);
		} else {
			back.setText(R.string.back);
		}
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exeBack();
			}
		});

		TextView right = (TextView) findViewById(R.id.setting);
		right.setText(R.string.save);
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing changed the save still counts as successful, so the guide flow
				// shows its success dialog before moving on.
				if ((dialog != null && dialog.isNeedSaved())
						|| (agedialog != null && agedialog.isNeedSaved()) || isNeedSaved) {
					saveUserChangedInfo();
				} else {
					isSaveRequireInfoSuccess = true;
					doBack();
				}

			}
		});

		initView();
		// The guide flow gets a fresh person with an empty Requirement; without requirement data
		// only the label grid is built, and otherwise initData fills every row and calls
		// showHopeLabelItem itself.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			person = new PersonalInfo(null, new Requirement());
			showHopeLabelItem();
		} else if (person == null || person.getRequirement() == null) {
			showHopeLabelItem();
		} else {
			initData();
		}
		// yearList holds "不限" then 1997 down to 1927 (72 entries) and heightList holds "不限" then
		// 200 down to 140 (62 entries); both are read only when a row is tapped.
		int i;
		yearList.add("不限");
		for (i = 1997; i >= 1927; i--) {
			yearList.add(String.valueOf(i));
		}
		heightList.add("不限");
		for (i = 200; i >= 140; i--) {
			heightList.add(String.valueOf(i));
		}
	}

	/**
	 * Childsex code 2 picks the general label list and any other code the female one, whether or
	 * not person is set; labels are laid out three per TableRow with equal weight.
	 */
	@SuppressLint("InflateParams")
	private void showHopeLabelItem() {
		if (person != null) {
			if (configInfo.getChildsex() == 2) {
				labels = TaoQinjiaApplication.getUsrInfoConfig().getRequirement()
						.getLabels();
			} else {
				labels = TaoQinjiaApplication.getUsrInfoConfig().getRequirement()
						.getLabels_female();
			}
		} else {
			if (configInfo.getChildsex() == 2) {
				labels = TaoQinjiaApplication.getUsrInfoConfig().getRequirement()
						.getLabels();
			} else {
				labels = TaoQinjiaApplication.getUsrInfoConfig().getRequirement()
						.getLabels_female();
			}
		}
		// Rounds up to whole rows, for example 10 labels give 4 rows and 12 checkboxes, with the
		// last two blank.
		if (labels.size() % 3 == 0) {
			iTotalItem = labels.size() / 3;
		} else {
			iTotalItem = labels.size() / 3 + 1;
		}
		iTotalItem = iTotalItem * 3;
		checkbox = new CheckBox[iTotalItem];
		for (int i = 0; i < (iTotalItem / 3); i++) {
			TableRow tableRow = new TableRow(this);
			tableRow.setWeightSum(3);
			for (int j = 0; j < 3; j++) {
				checkbox[i * 3 + j] = (CheckBox) LayoutInflater.from(this).inflate(R.layout.cb,
						null);
				if ((i * 3 + j) < labels.size()) {
					checkbox[i * 3 + j].setText(labels.get(i * 3 + j));
					checkbox[i * 3 + j].setVisibility(View.VISIBLE);
				} else {
					// Filler cells are INVISIBLE rather than GONE so they still take their share
					// of the row width.
					checkbox[i * 3 + j].setText("");
					checkbox[i * 3 + j].setVisibility(View.INVISIBLE);
				}
				checkbox[i * 3 + j].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
				tableRow.addView(checkbox[i * 3 + j]);
				checkbox[i * 3 + j].setOnCheckedChangeListener(this);
			}
			tableLayout.addView(tableRow);
		}
	}

	/**
	 * Binds the rows and routes their clicks to onClick; it must run before initData or
	 * showHopeLabelItem, which write into these views.
	 */
	private void initView() {
		tvAge = (TextView) findViewById(R.id.requirement_age);
		tvHeight = (TextView) findViewById(R.id.requirement_height);
		tvOrigin = (TextView) findViewById(R.id.requirement_origin);
		tvHousing = (TextView) findViewById(R.id.requirement_housing);
		tvEduction = (TextView) findViewById(R.id.requirement_education);
		tvIncome = (TextView) findViewById(R.id.requirement_income);
		tvMarriage = (TextView) findViewById(R.id.requirement_marriage);
		tableLayout = (TableLayout) findViewById(R.id.table_layout);
		tvPersonnalInstradution = (EditText) findViewById(R.id.child_intradution);
		tvPersonnalInstradution.addTextChangedListener(new TextWatcher() {
			// Captures the stored introduction when the watcher is built, so initData's own
			// setText of the same text does not mark the form changed; in the guide flow person is
			// still null here, so the baseline is "".
			private String text = (person != null && person.getRequirement() != null) ? person
					.getRequirement().getIntroduce() : "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (text == null || !text.equals(s.toString())) {
					isNeedSaved = true;
				}
			}
		});
		LinearLayout ltHeight = (LinearLayout) findViewById(R.id.requirement_height_layout);
		LinearLayout ltAge = (LinearLayout) findViewById(R.id.requirement_age_layout);
		LinearLayout ltAddress = (LinearLayout) findViewById(R.id.requirement_address_layout);
		LinearLayout ltOrigin = (LinearLayout) findViewById(R.id.requirement_origin_layout);
		LinearLayout ltHousing = (LinearLayout) findViewById(R.id.requirement_housing_layout);
		LinearLayout ltEducation = (LinearLayout) findViewById(R.id.requirement_education_layout);
		LinearLayout ltIncome = (LinearLayout) findViewById(R.id.requirement_income_layout);
		LinearLayout ltMarriage = (LinearLayout) findViewById(R.id.requirement_marriage_layout);
		ltHeight.setOnClickListener(this);
		ltAge.setOnClickListener(this);
		ltAddress.setOnClickListener(this);
		ltOrigin.setOnClickListener(this);
		ltHousing.setOnClickListener(this);
		ltEducation.setOnClickListener(this);
		ltIncome.setOnClickListener(this);
		ltMarriage.setOnClickListener(this);
	}

	/**
	 * Shows two-digit years taken from four-digit stored years: with l="1990" and h="1985" the row
	 * reads "85到90年"; "0" on one side means open-ended and empty values mean no limit.
	 */
	private void setAgeView(TextView tv) {
		String birthday_l = person.getRequirement().getR_birthday_l();
		String birthday_h = person.getRequirement().getR_birthday_h();
		if (birthday_l == null || birthday_l.equals("") || birthday_h == null
				|| birthday_h.equals("")) {
			tv.setText(getResources().getString(R.string.no_limit));
		} else if (!birthday_l.equals("0") && !birthday_h.equals("0")) {
			tv.setText(birthday_h.substring(2, 4) + "到" + birthday_l.substring(2, 4) + "年");
		} else if (birthday_l.equals("0") && !birthday_h.equals("0")) {
			tv.setText(birthday_h.substring(2, 4) + "年以后");
		} else if (!birthday_l.equals("0") && birthday_h.equals("0")) {
			tv.setText(birthday_l.substring(2, 4) + "年以前");
		} else {
			tv.setText(getResources().getString(R.string.no_limit));
		}
	}

	/**
	 * Initialize origin displaying
	 */
	private void initTvOrigin(TextView tv) {
		// Linear search of the province list by id; when the loop ends without a match p_index
		// equals the list size and the row falls back to no limit.
		String pid = person.getRequirement().getOriginid();
		if (pid == null || pid.isEmpty() || pid.equals("0")) {
			tv.setText(getResources().getString(R.string.no_limit));
			return;
		} else {
			int p_index = 0;
			for (ProvinceModel province : provineList) {
				if (province.getId().equals(pid)) {
					break;
				}
				p_index++;
			}
			if (p_index < provineList.size()) {
				String province = provineList.get(p_index).getName();
				tv.setText(province);
			} else {
				tv.setText(getResources().getString(R.string.no_limit));
			}
		}
	}

	/**
	 * 显示期望信息
	 */
	private void initData() {

		// Reads person's requirement into every row; person and its requirement must be non-null.
		setAgeView(tvAge);

		if (person.getRequirement().getR_height_l() == null
				|| person.getRequirement().getR_height_l().equals("")
				|| person.getRequirement().getR_height_l().equals("0")) {
			tvHeight.setText(getResources().getString(R.string.no_limit));
		} else {
			tvHeight
					.setText(person.getRequirement().getR_height_l() + "cm以上");
		}

		initTvOrigin(tvOrigin);
		// Each stored code is turned into display text through the config maps, which
		// getSubValueOfAge and the *_value maps reverse on save.
		tvHousing.setText(userConfig.getRequirement().getHousing().get(person.getRequirement().getHousing()));
		tvEduction.setText(userConfig.getRequirement().getEducation().get(person.getRequirement().getEducation()));
		tvIncome.setText(userConfig.getRequirement().getIncome().get(person.getRequirement().getSalary()));
		if (person.getRequirement().getMarriage() != null
				&& !person.getRequirement().getMarriage().equals("")) {
			tvMarriage.setText(userConfig.getRequirement().getMarriage().get(person.getRequirement().getMarriage()));
		}
		if (person.getRequirement().getIntroduce() != null
				&& !person.getRequirement().getIntroduce().equals("")) {
			tvPersonnalInstradution.setText(person.getRequirement().getIntroduce());
		}
		// The grid must exist before the saved labels can be matched against checkbox texts.
		showHopeLabelItem();
		String labelStr = person.getRequirement().getHope();
		if (labelStr != null) {
			// The hope string holds label codes joined by "|", for example "3|7"; each code is
			// mapped to its label text and the first checkbox with that text is checked.
			String arrLabel[] = labelStr.split("\\|");

			for (int i = 0; i < arrLabel.length; i++) {
				for (int j = 0; j < iTotalItem; j++) {
					if (configInfo.getChildsex() == 2) {
						if (checkbox[j].getText().equals(userConfig.getRequirement().getLabel().get(arrLabel[i]))) {
							// The index is recorded before setChecked, because setChecked fires
							// onCheckedChanged at once and needs to find it there.
							indexs.add(j);
							checkbox[j].setChecked(true);
							break;
						}
					} else {
						if (checkbox[j].getText().equals(userConfig.getRequirement().getLabelFemale().get(arrLabel[i]))) {
							indexs.add(j);
							checkbox[j].setChecked(true);
							break;
						}
					}
				}
			}
			// Posted rather than run directly, so indexs is cleared on a later turn of the message
			// loop, after these checks are done.
			handler.sendEmptyMessage(INIT_COMPLETE);
			return;
		}
	}

	/**
	 * Joins the codes of the checked labels with "|", for example checked labels mapping to "3"
	 * and "7" give "3|7", and nothing checked gives "".
	 */
	private String getCheckBoxState() {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < iTotalItem; i++) {
			if (checkbox[i].isChecked()) {
				// As in showHopeLabelItem, code 2 selects the general map and all others the
				// female one.
				if (configInfo.getChildsex() != 2) {
					strBuf.append(userConfig.getRequirement().getLabelFemale_value().get(labels.get(i))).append("|");
				} else {
					strBuf.append(userConfig.getRequirement().getLabel_value().get(labels.get(i))).append("|");
				}
			}
		}
		// Drops the trailing separator left by the loop.
		return strBuf.length() > 0 ? strBuf.substring(0, strBuf.length() - 1) : "";
	}

	/**
	 * The timeout message is queued before the request starts so the dialog is closed after 15
	 * seconds even if no reply comes; onPostExecute removes it.
	 */
	private void requestUpdateRequireInfo() {
		if (requestWaitingDialog == null) {
			requestWaitingDialog = new ProgressDialog(this);
			requestWaitingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		requestWaitingDialog.show();
		updateUserRequirementToServlet();
	}

	/**
	 * save the change of userInfo and upload to server
	 */
	private void saveUserChangedInfo() {
		// Set before the request so doBack shows the success dialog after the reply; onPostExecute
		// sets it back to false when the server reports failure.
		isSaveRequireInfoSuccess = true;
		requestUpdateRequireInfo();
	}

	/**
	 * Reverses setAgeView into {low, high} four-digit years with "0" for an open side, prefixing
	 * "19" to the two digits: "85到90年" becomes {"1990", "1985"}, "85年以后" becomes {"0", "1985"},
	 * and no limit or empty gives {"0", "0"}.
	 */
	private String[] getSubValueOfAge(TextView tv) {
		String borthday = tv.getText().toString();
		String agearea[] = { "0", "0" };
		if (getResources().getString(R.string.no_limit).equals(borthday) || getResources().getString(R.string.empty).equals(borthday)) {
			return agearea;
		} else {
			String centray = "19";
			if (borthday.contains("到")) {
				// Turns "85到90年" into "85|90" and splits it, so area[0] is the h year and area[1]
				// the l year.
				String area[] = borthday.replace("年", "").replace("到", "|").split("\\|");
				agearea[0] = centray + area[1];
				agearea[1] = centray + area[0];
			} else if (borthday.endsWith("年以后")) {
				agearea[0] = "0";
				agearea[1] = centray + borthday.substring(0, 2);
			} else if (borthday.endsWith("年以前")) {
				agearea[0] = centray + borthday.substring(0, 2);
				agearea[1] = "0";
			}
		}
		return agearea;
	}

	/**
	 * Maps a province name back to its id by linear search; no limit, empty or an unknown name
	 * gives "0".
	 */
	private String getOriginId(String provinceName) {
		if (getResources().getString(R.string.no_limit).equals(provinceName) || getResources().getString(R.string.empty).equals(provinceName)) {
			return "0";
		} else {
			for (ProvinceModel province : provineList) {
				if (province.getName().equals(provinceName)) {
					return province.getId();
				}
			}
		}
		return "0";
	}

	/**
	 * 上传期望信息给服务器
	 */
	private void updateUserRequirementToServlet() {
		// Every value is read from the displayed TextViews, so what is posted is exactly what the
		// rows show.
		RequirementConfig requirement = userConfig.getRequirement();
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "requirement"));

		String ageArea[] = getSubValueOfAge(tvAge);
		if (ageArea != null) {

			params.add(new BasicNameValuePair("r_birthday_l", ageArea[0]));
			params.add(new BasicNameValuePair("r_birthday_h", ageArea[1]));
		}

		String height = tvHeight.getText().toString();
		// "175cm以上" is posted as "175", and no limit as an empty string.
		if (!getResources().getString(R.string.no_limit).equals(height)) {
			params.add(new BasicNameValuePair("r_height_l",
					height.replace("cm以上", "")));
		} else {
			params.add(new BasicNameValuePair("r_height_l", ""));
		}

		
		// Display texts are mapped back to server codes through the *_value maps of the
		// requirement config.
		params.add(new BasicNameValuePair("education", requirement.getEducation_value().get(tvEduction.getText().toString())));

		params.add(new BasicNameValuePair("housing", requirement.getHousing_value().get(tvHousing.getText().toString())));

		params.add(new BasicNameValuePair("salary",requirement.getIncome_value().get(tvIncome.getText().toString())));
		
		params.add(new BasicNameValuePair("marriage", requirement.getMarriage_value().get(tvMarriage.getText().toString())));
		
		params.add(new BasicNameValuePair("hope", getCheckBoxState()));
		
		params.add(new BasicNameValuePair("introduce", tvPersonnalInstradution.getText().toString()));
		params.add(new BasicNameValuePair("origin_id", getOriginId(tvOrigin.getText().toString())));

		// The waiting dialog and the timeout are handled here on the main thread once the reply
		// arrives.
		final Request request = new Request(Request.METHOD.POST, "/User/updateUserInfoServlet");
		request.setmPostParams(params);
		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
				if (requestWaitingDialog != null && requestWaitingDialog.isShowing()) {
					requestWaitingDialog.dismiss();
				}
				// Status 1 means success; percent and items from the reply's "data" object are
				// copied into the requirement before the edited person is returned and the screen
				// left.
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						if(person!=null && person.getRequirement()!=null){
							JSONObject data = new JSONObject(result).optJSONObject("data");
							if(data != null && data.has("percent"))
								person.getRequirement().setPercent(data.getInt("percent"));
							if(data != null && data.has("items"))
								person.getRequirement().setItems(data.getInt("items"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setResultData();
					doBack();
				} else {
					isSaveRequireInfoSuccess = false;
					Toast.makeText(PersonalRequireInfoEditActivity.this, "数据更新到服务器失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}.execute(request);
	}

	/**
	 * Copies the displayed row values into person's requirement with the same text-to-code mapping
	 * used for the upload, creating the requirement if it is missing.
	 */
	private void resetPerson() {
		RequirementConfig requirement = userConfig.getRequirement();
		if (person != null) {
			if (person.getRequirement() == null) {
				person.setRequirement(new Requirement());
			}
			String height = tvHeight.getText().toString();
			if (!getResources().getString(R.string.no_limit).equals(height)
					&& !getResources().getString(R.string.empty).equals(height)) {
				person.getRequirement().setR_height_l(
						height.replace("cm以上", ""));
			} else {
				person.getRequirement().setR_height_l("");
			}

			String ageArea[] = getSubValueOfAge(tvAge);
			if (ageArea != null) {
				person.getRequirement().setR_birthday_l(ageArea[0]);
				person.getRequirement().setR_birthday_h(ageArea[1]);
			}

			person.getRequirement().setOriginid(getOriginId(tvOrigin.getText().toString()));
			person.getRequirement().setHousing(requirement.getHousing_value().get(tvHousing.getText().toString()));
			person.getRequirement().setEducation(requirement.getEducation_value().get(tvEduction.getText().toString()));
			person.getRequirement().setSalary(requirement.getIncome_value().get(tvIncome.getText().toString()));
			person.getRequirement().setMarriage(requirement.getMarriage_value().get(tvMarriage.getText().toString()));
			person.getRequirement().setHope(getCheckBoxState());
			person.getRequirement().setIntroduce(tvPersonnalInstradution.getText().toString());
		}
	}

	/**
	 * The guide flow returns no result; otherwise the updated person goes back under
	 * "bundle"/"person" with RESULT_OK.
	 */
	public void setResultData() {
		if (parentTag != null && "PersonalGuideActivity".equals(parentTag)) {
		} else {
			resetPerson();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", person);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Turns the age row into "first|second" two-digit years: "85到90年" gives "85|90", "85年以前" gives
	 * "85|0", "85年以后" gives "0|85", and empty, no limit or any other text gives null.
	 */
	private String getValueOfAge(TextView tv) {
		String agearea = null;
		if (tv.getText().length() > 0
				&& !tv.getText().toString().equals(getResources().getString(R.string.no_limit))) {
			if (tv.getText().toString().contains("到")) {
				agearea = tv.getText().toString().replace("到", "|").replace("年", "");
			} else if (tv.getText().toString().endsWith("年以前")) {
				agearea = tv.getText().toString().substring(0, 2) + "|0";
			} else if (tv.getText().toString().endsWith("年以后")) {
				agearea = "0|" + tv.getText().toString().substring(0, 2);
			}
		}
		return agearea;
	}

	/**
	 * Finds wheel positions for both ends in yearList by adding "19" back; one age dialog is
	 * reused for every opening and retargeted through setTvList.
	 */
	private void showSelectionAgeDialog(TextView tv, String title, List<String> listItem, String type) {

		String agearea = getValueOfAge(tv);
		if (agearea != null) {
			String age[] = agearea.split("\\|");
			int index = 0, index2 = 0;
			// For "85|90", index is the position of "1985" (13) and index2 the position of "1990"
			// (8), since 1997 sits at position 1.
			if (!age[0].equals("0") && !age[1].equals("0")) {

				index = listItem.indexOf("19" + age[0]);
				index2 = listItem.indexOf("19" + age[1]);
			} else if (!age[0].equals("0") && age[1].equals("0")) {

				index2 = listItem.indexOf("19" + age[0]);
			} else if (age[0].equals("0") && !age[1].equals("0")) {

				index = listItem.indexOf("19" + age[1]);
			}
			if (agedialog == null) {
				agedialog = new WheelSelectionAgeDialog(this, listItem, index, index2, tv);
			} else {
				agedialog.setTvList(listItem, index, index2, tv);
			}
		} else {
			if (agedialog == null) {
				// With no range set, the wheels start at 1982 (position 16) and 1987 (position
				// 11).
				agedialog = new WheelSelectionAgeDialog(this, listItem, listItem.indexOf("1982"),
						listItem.indexOf("1987"), tv);
			} else {
				agedialog.setTvList(listItem, listItem.indexOf("1982"), listItem.indexOf("1987"), tv);
			}
		}
		agedialog.setTitleTxt(title);
		agedialog.show(getSupportFragmentManager(), type);
	}

	/**
	 * Preselects the row's current text in the list; the show tag is the given type, and the
	 * height text has "cm以上" removed so it matches heightList entries.
	 */
	private void showSelectionDialog(TextView tv, String title, List<String> listItem, String type) {
		int itemIndex = 0;
		String text = tv.getText().toString();
		if (type != null && type.equals("r_height_l")) {
			text = text.replace("cm以上", "");
		}
		itemIndex = listItem.indexOf(text);
		// When the text is not in the list, height defaults to "165" for childsex 1 and "175" for
		// childsex 2, and everything else to the first entry.
		if (itemIndex < 0) {
			if (type.equals("r_height_l") && configInfo.getChildsex() == 1) {
				itemIndex = listItem.indexOf("165");
			} else if (type.equals("r_height_l") && configInfo.getChildsex() == 2) {
				itemIndex = listItem.indexOf("175");
			} else {
				itemIndex = 0;
			}

		}
		// One wheel dialog is shared by all single-choice rows and retargeted to the tapped row's
		// TextView and list.
		if (dialog == null) {
			dialog = new WheelSelectionDialog(this, listItem, itemIndex, tv);
		} else {
			dialog.setTvList(listItem, itemIndex, tv);
		}
		dialog.setTitleTxt(title);
		dialog.show(getSupportFragmentManager(), type);
	}

	/**
	 * Each row opens a dialog that writes its choice back into that row's TextView; origin choices
	 * come from a string-array resource rather than the province list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requirement_age_layout:

			showSelectionAgeDialog(tvAge, "选择年龄段", yearList, "borthday");

			break;
		case R.id.requirement_height_layout:

			showSelectionDialog(tvHeight, "选择身高", heightList, "r_height_l");

			break;
		case R.id.requirement_education_layout:

			showSelectionDialog(tvEduction, "学历", userConfig.getRequirement().getEducations(), "eduction");

			break;
		case R.id.requirement_income_layout:

			showSelectionDialog(tvIncome, "月收入", userConfig.getRequirement().getIncomes(), "income");

			break;
		case R.id.requirement_origin_layout:

			String[] origin = getResources().getStringArray(R.array.require_origin_content);
			showSelectionDialog(tvOrigin, "籍贯", Arrays.asList(origin), "origin");

			break;
		case R.id.requirement_housing_layout:

			showSelectionDialog(tvHousing, "住房情况", userConfig.getRequirement().getHousings(), "housing");

			break;
		case R.id.requirement_marriage_layout:

			showSelectionDialog(tvMarriage, "婚姻状况", userConfig.getRequirement().getMarriages(), "marriage");

			break;
		default:
			break;
		}
	}

	/**
	 * Not cancelable, so the only way out is OK, which opens the main screen.
	 */
	private void showResultDialog() {
		new AlertDialog.Builder(this, R.style.myDialogTheme)
				.setCancelable(false)
				.setMessage(R.string.requireinfo_success)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startMainActivity();
					}
				}).create().show();
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity2.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Since && binds tighter than ||, the prompt shows when there are pending changes and no
	 * parentTag, or always in the guide flow; otherwise the screen is left directly.
	 */
	private void exeBack() {
		
		if (((dialog != null && dialog.isNeedSaved())
				|| (agedialog != null && agedialog.isNeedSaved()) || isNeedSaved)
				&& parentTag == null || "PersonalGuideActivity".equals(parentTag)) {
			showSaveDialog();
		} else {
			doBack();
		}
	}
	
	/**
	 * The guide flow goes on to MainActivity2, through the success dialog when a save succeeded,
	 * while other callers just finish.
	 */
	private void doBack(){
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			if (isSaveRequireInfoSuccess) {
				showResultDialog();
			} else {
				startMainActivity();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exeBack();
	}

	/**
	 * Limits the grid to nine checked labels and marks the form changed for any check change not
	 * made by initData.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			int checkNum = 0;
			for (CheckBox cb : checkbox) {
				if (cb.isChecked()) {
					checkNum++;
				}	
			}
			// Checking a tenth box unchecks it again, which fires this listener once more with
			// isChecked false.
			if(checkNum>9){
				buttonView.setChecked(!isChecked);
			}
		}
		
		int num = 0;
		// num stops at the position of buttonView in indexs; when buttonView is not in the list,
		// num reaches indexs.size() and the change counts as a user edit.
		for (int i : indexs) {
			if (checkbox[i] == buttonView) {
				break;
			}
			num++;
		}
		if (num >= indexs.size()) {
			isNeedSaved = true;
		}
	}
}
