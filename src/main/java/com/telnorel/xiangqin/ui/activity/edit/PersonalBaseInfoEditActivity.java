/*
 * Edit screen for a user's basic dating profile: it fills rows of text views from a serialized
 * PersonalInfo, lets the user change each row through wheel pickers, a city picker, an occupation
 * screen, two free-text boxes and a grid of label checkboxes, and posts the result to the server.
 * On load, stored codes become display text through lookup maps in the user config; on save and on
 * return, display text becomes codes again through the matching *_value maps, so both directions
 * rely on those maps agreeing. Unsaved changes are tracked by the isNeedSaved field together with
 * isNeedSaved() of the two picker dialogs, and back, skip and save all consult them. Launched with
 * parent_tag PersonalGuideActivity, the screen runs as a first-time guide step that ends by
 * opening PersonalRequireInfoEditActivity; otherwise it finishes with the updated person as its
 * result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.DistrictModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.dialog.ChangeAvatarDialog;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionCityDialog;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionDialog;
import com.telnorel.xiangqin.xmlparse.CityXmlParse;
import com.telnorel.xiangqin.xmlparse.DistrictsXmlParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友资料编辑界面
 * 
 */
public class PersonalBaseInfoEditActivity extends FragmentActivity implements ConnectURL.RequestURL,
		ConnectURL.Action, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		WheelSelectionCityDialog.WheelSelectionFinishDeal {
	/**
	 * Application-wide config; supplies the code/text lookup maps and option lists used by every
	 * picker, and is rebuilt in onCreate when the application holds none.
	 */
	private UserInfoConfig		userConfig;
	/**
	 * Profile being edited; taken from the person_info bundle or created empty, then updated by
	 * resetPerson and parseResultJson before it is returned to the caller.
	 */
	private PersonalInfo		person;
	/**
	 * Created on the first exit with unsaved changes and reused afterwards.
	 */
	private ChangeAvatarDialog	saveDialog;
	/**
	 * A single wheel picker shared by every list-type row; showSelectionDialog retargets it to the
	 * tapped TextView, so its isNeedSaved() covers all of those rows.
	 */
	private WheelSelectionDialog dialog;
	/**
	 * Created on the first address tap with the starting wheel positions from
	 * initChoiceCityDialog; later taps reuse it.
	 */
	private WheelSelectionCityDialog selectionCityDialog;
	private ImageView			heightArrow;
	private ImageView			birthdayArrow;
	/**
	 * Posted once at the end of initData so that indexs is emptied only after the checkboxes set
	 * there have reported to onCheckedChanged.
	 */
	private static final int	INIT_COMPLETE				= 0x9002;
	private static final int	REQUEST_EDIT_OCCUPATION		= 0x9001;

	/**
	 * Filled in onCreate with 200 down to 140 (61 entries), so index i holds height 200 - i.
	 */
	private List<String>		heightList					= new ArrayList<String>();
	/**
	 * Filled in onCreate with 1997 down to 1927 (71 entries), so index i holds year 1997 - i.
	 */
	private List<String>		yearList					= new ArrayList<String>();
	/**
	 * Name of the launching screen; the value PersonalGuideActivity switches every exit path into
	 * the first-time guide flow.
	 */
	private String				parentTag					= null;
	/**
	 * Dirty flag for changes the picker dialogs do not track: the two text boxes, the occupation
	 * screen and the label checkboxes.
	 */
	private boolean				isNeedSaved					= false;
	private TextView			tvHeight;
	private TextView			tvYear;
	private TextView			tvAddress;
	private TextView			tvOrigin;
	private TextView			tvHousing;
	private TextView			tvEduction;
	private TextView			tvCompany;
	private TextView			tvOcc;
	private TextView			tvIncome;
	private TextView			tvMarriage;
	private TableLayout			tableLayout;
	private EditText			tvPersonnalInstradution;
	private EditText			familyInstradution;
	private CheckBox[]			checkbox					= null;
	/**
	 * Static, so it is shared by every instance and replaced on each initView; index i gives the
	 * text of checkbox i.
	 */
	private static List<String>	labels						= null;
	private TextView			family;
	/**
	 * Checkbox positions checked by initData; onCheckedChanged ignores changes to these until the
	 * INIT_COMPLETE message empties the list.
	 */
	private List<Integer>		indexs						= new ArrayList<Integer>();
	/**
	 * Number of checkboxes including the invisible padding cells, always a multiple of three.
	 */
	private int					iTotalItem					= 0;
	/**
	 * Starting wheel positions for the city picker, set by initChoiceCityDialog and left at 0 when
	 * no saved address matches.
	 */
	private int					provinceItem				= 0;
	private int					cityItem					= 0;
	private int					districtItem				= 0;
	/**
	 * District position last reported by onDeal; used with cityModel to pick the address_id that
	 * is sent and stored.
	 */
	private int 				districtIndex;
	
	/**
	 * Fifteen seconds after a save request starts, the waiting dialog is hidden even if no
	 * response has arrived.
	 */
	private static final int	REQUEST_TIME_OUT			= 15 * 1000;
	private static final int	WHAT_REQUEST_TIMEOUT		= 0xccf1;					// 请求超时标志
	private ProgressDialog		requestWaitingDialog;
	/**
	 * Runs on the main thread; the timeout case only hides the waiting dialog and does not stop
	 * the request.
	 */
	private Handler				handler						= new Handler() {

																@Override
																public void handleMessage(Message msg) {
																	switch (msg.what) {
																	case WHAT_REQUEST_TIMEOUT:
																		if (requestWaitingDialog != null
																				&& requestWaitingDialog
																						.isShowing()) {
																			requestWaitingDialog
																					.dismiss();

																		}
																		break;
																	case INIT_COMPLETE:
																		// When this queued message runs, the listener calls
																		// made by initData's setChecked have already
																		// returned, so every later checkbox change counts as
																		// an edit.
																		indexs.clear();
																		break;
																	default:
																		break;
																	}
																}

															};
	/**
	 * Choice handler of the unsaved-changes dialog, which reuses the avatar dialog's two button
	 * ids: the first saves, the second leaves without saving.
	 */
	private ChangeAvatarDialog.AvatarDealMath		dialogListener				= new ChangeAvatarDialog.AvatarDealMath() {

																@Override
																public void deal(int id) {
																	switch (id) {
																	case R.id.from_camera:
																		saveUserChangedInfo();
																		break;
																	case R.id.from_gallery:
																		doBack();
																		break;
																	default:
																		break;
																	}
																}
															};
 /**
  * Province and city chosen in the address picker during this session; both stay null until onDeal
  * runs, and the address is sent or stored only when they are set.
  */
 private CityModel cityModel=null;
 private ProvinceModel provinceModel=null;
 /**
  * Province list from the application, used for origin lookups by id or name and for the address
  * picker's province position.
  */
 private List<ProvinceModel> provineList;
 /**
  * Cities of the saved address province together with their districts, loaded in
  * initChoiceCityDialog.
  */
 private List<CityModel> cityList;
	/**
	 * Builds the dialog once with its title and two button labels, then shows the same instance on
	 * every call.
	 */
	private void showSaveDialog() {
		if (saveDialog == null) {
			String title = "资料尚未保存，您现在可以";
			String text1 = "保存后退出";
			String text2 = "直接退出";
			saveDialog = new ChangeAvatarDialog(dialogListener, true, true, text1, text2, title);
		}
		saveDialog.show(getSupportFragmentManager(), "savechange");
	}

	/** 基本资料是否已全部填写 */
	private boolean	isBaseInfoAllSuccess	= false;

	/**
	 * Order matters here: person must exist before initView, whose text watchers take their
	 * starting values from it, and initView must run before initData, which writes into the views
	 * it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentTag =getIntent().getStringExtra("parent_tag");
		userConfig =TaoQinjiaApplication.getUsrInfoConfig();
		provineList= TaoQinjiaApplication.getProvinceList();
		// When the application holds no config yet, initConfig builds it so the lookups below have
		// maps to read.
		if(null==userConfig){
			TaoQinjiaApplication.initConfig(this);
			userConfig =TaoQinjiaApplication.getUsrInfoConfig();
		}
		Bundle bundle =getIntent().getBundleExtra("person_info");
		if(null!=bundle){
			person =(PersonalInfo) bundle.getSerializable("person");
		}else{
			// Without an incoming bundle an empty Base is used, so every row starts unfilled.
			person =new PersonalInfo(new Base(), null);
		}
		setContentView(R.layout.activity_edit_personnal_info);
		((TextView)findViewById(R.id.title)).setText(R.string.base_info);
		TextView tvback=(TextView)findViewById(R.id.back);
		// In the guide flow the back button reads skip and the first-input preference is set to
		// true; saveUserChangedInfo sets it to false after a complete save.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			UserConfigPreference.getInstance(this).saveIsFirstInputPersonInfo(true);
			tvback.setText(R.string.skip_jump);
		}else {
			tvback.setText(R.string.back);
		}
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exeBack();
			}
		});
		TextView setting =(TextView)findViewById(R.id.setting);
		setting.setText(R.string.save);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saving is attempted only when something changed; with nothing changed, a launch
				// without parent_tag and with unfilled rows gets the fill-in prompt, and every
				// other case leaves through exeBack.
				boolean isNeedSave = dialog!=null &&dialog.isNeedSaved()
						||selectionCityDialog!=null &&selectionCityDialog.isNeedSaved()
						|| PersonalBaseInfoEditActivity.this.isNeedSaved;
				if(isNeedSave) {
					saveUserChangedInfo();
				}else {
					boolean isIncomplete =parentTag == null && !"PersonalGuideActivity".equals(parentTag)&&!isCompleteInfo();
					if(isIncomplete) {
						showCompleteInfoDialog2();
					}else {
						exeBack();
					}
				}
			}
		});
		initView();
		// The guide flow shows a registration notice instead of loading the saved values into the
		// rows.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			showRegisterSuccessDialog();
		} else if (person!=null&&person.getBase() != null){
				initData();
		}

		// The picker lists are filled after the views are built; they are read only when a row is
		// tapped.
		for (int i = 200; i >= 140; i--) {
			heightList.add(String.valueOf(i));
		}
		for (int i = 1997; i >= 1927; i--) {
			yearList.add(String.valueOf(i));
		}
	}

	/**
	 * Binds the rows, attaches the dirty-tracking text watchers, routes every row tap to onClick
	 * and builds the label checkbox grid three to a row.
	 */
	@SuppressLint("InflateParams")
	private void initView() {

		tvHeight = (TextView) this.findViewById(R.id.base_height);
		tvYear = (TextView) this.findViewById(R.id.base_birthday);
		heightArrow = (ImageView) this.findViewById(R.id.height_right_arrow);
		birthdayArrow = (ImageView) this.findViewById(R.id.birthday_right_arrow);
		tvAddress = (TextView) this.findViewById(R.id.base_address);
		tvOrigin = (TextView) this.findViewById(R.id.base_origin);
		tvHousing = (TextView) this.findViewById(R.id.base_housing);
		tvEduction = (TextView) this.findViewById(R.id.base_education);
		tvCompany = (TextView) this.findViewById(R.id.base_company);
		tvOcc = (TextView) this.findViewById(R.id.base_worker);
		tvIncome = (TextView) this.findViewById(R.id.base_income);
		tvMarriage = (TextView) this.findViewById(R.id.base_marriage);
		tableLayout = (TableLayout) findViewById(R.id.table_layout);
		tvPersonnalInstradution = (EditText) this.findViewById(R.id.child_intradution);
		tvPersonnalInstradution.addTextChangedListener(new TextWatcher() {
						// Snapshot of the stored introduction, taken before initData fills the
						// box, so filling it with the same text does not count as an edit.
						String text = (null!=person && null!=person.getBase() && null!=person.getBase().getIntroduce())?
								person.getBase().getIntroduce():"";
						@Override
						public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
							// Any difference from the snapshot marks the screen dirty; typing back
							// to the original text does not clear the flag.
							if(!text.equals(arg0.toString())){
								isNeedSaved=true;
							}
						}
					});
		family = (TextView) this.findViewById(R.id.base_family);
		familyInstradution = (EditText) this.findViewById(R.id.base_family_instraduation);
		familyInstradution.addTextChangedListener(new TextWatcher() {
						// Same snapshot rule as the introduction box, using the stored family
						// description.
						String text = (null!=person && null!=person.getBase() && null!=person.getBase().getFamilycondition1())?
								person.getBase().getFamilycondition1():"";
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(!text.equals(arg0.toString())){
					isNeedSaved=true;
				}
			}
		});
		LinearLayout ltHeight = (LinearLayout) this.findViewById(R.id.base_height_layout);
		LinearLayout ltYear = (LinearLayout) this.findViewById(R.id.base_birthday_layout);
		LinearLayout ltAddress = (LinearLayout) this.findViewById(R.id.base_address_layout);
		LinearLayout ltOrigin = (LinearLayout) this.findViewById(R.id.base_origin_layout);
		LinearLayout ltHousing = (LinearLayout) this.findViewById(R.id.base_housing_layout);
		LinearLayout ltEducation = (LinearLayout) this.findViewById(R.id.base_education_layout);
		LinearLayout ltCompany = (LinearLayout) this.findViewById(R.id.base_company_layout);
		LinearLayout ltOcc = (LinearLayout) this.findViewById(R.id.base_work_layout);
		LinearLayout ltIncome = (LinearLayout) this.findViewById(R.id.base_income_layout);
		LinearLayout ltMarriage = (LinearLayout) this.findViewById(R.id.base_marriage_layout);
		LinearLayout ltFamily = (LinearLayout) this.findViewById(R.id.base_family_layout);

		ltHeight.setOnClickListener(this);
		ltYear.setOnClickListener(this);
		ltAddress.setOnClickListener(this);
		ltOrigin.setOnClickListener(this);
		ltHousing.setOnClickListener(this);
		ltEducation.setOnClickListener(this);
		ltCompany.setOnClickListener(this);
		ltOcc.setOnClickListener(this);
		ltIncome.setOnClickListener(this);
		ltMarriage.setOnClickListener(this);
		ltFamily.setOnClickListener(this);
		// A height already on record locks the row: the arrow is hidden and the row made
		// unclickable. This has to follow setOnClickListener, which makes a view clickable again.
		if (person.getBase().getHeight() != null && !person.getBase().getHeight().isEmpty()&&!person.getBase().getHeight().equals("0")) {
			heightArrow.setVisibility(View.INVISIBLE);
			ltHeight.setClickable(false);
		}
		// Birthday is locked the same way once it holds a value other than empty or 0.
		if (person.getBase().getBirthday() != null && !person.getBase().getBirthday().isEmpty()&&!person.getBase().getBirthday().equals("0")) {
			birthdayArrow.setVisibility(View.INVISIBLE);
			ltYear.setClickable(false);
		}

		labels = TaoQinjiaApplication.getUsrInfoConfig().getBase().getLabels();
		// Rows needed for three checkboxes per row, rounded up: 7 labels give 3 rows and 9
		// checkboxes, with the last 2 blank and invisible so the grid stays aligned.
		int col = ((labels.size() % 3) == 0) ? (labels.size() / 3) : (labels.size() / 3 + 1);
		iTotalItem = col * 3;
		checkbox = new CheckBox[col * 3];
		for (int i = 0; i < col; i++) {
			TableRow row = new TableRow(this);
			row.setWeightSum(3);
			for (int j = 0; j < 3; j++) {
				checkbox[i * 3 + j] = (CheckBox) LayoutInflater.from(this).inflate(R.layout.cb, null);
				if (i * 3 + j < labels.size()) {
					checkbox[i * 3 + j].setText(labels.get(i * 3 + j));
					checkbox[i * 3 + j].setVisibility(View.VISIBLE);
				} else {
					checkbox[i * 3 + j].setText("");
					checkbox[i * 3 + j].setVisibility(View.INVISIBLE);
				}
				// Weight 1 in a row whose weight sum is 3 gives each box a third of the width.
				checkbox[i * 3 + j].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
				row.addView(checkbox[i * 3 + j]);
				checkbox[i * 3 + j].setOnCheckedChangeListener(this);
			}
			tableLayout.addView(row);
		}
	}

	/**
	 * 初始化户口所在地

	 * @param tv
	 */
	private void initTvOrigin(TextView tv){
		// Finds the province whose id equals the stored origin id; when none matches, p_index ends
		// at the list size and the text view is left as it was.
		String pid =person.getBase().getOriginid();
		int p_index =0;
		for (ProvinceModel province : provineList) {
			if(province.getId().equals(pid)) break;
			p_index++;
		}
		if(p_index<provineList.size()){
			ProvinceModel model = provineList.get(p_index);
			String province = model.getName();
			tv.setText(province);
		}
	}
	/**
	 * Copies stored values into the rows, treating null, empty and 0 as unfilled; coded fields are
	 * turned into display text through the user config maps.
	 */
	private void initData() {
		if (person.getBase().getHeight() != null && !person.getBase().getHeight().equals("")&&!person.getBase().getHeight().equals("0")) {
			tvHeight.setText(person.getBase().getHeight() + "cm");
		}
		if (person.getBase().getBirthday() != null && !person.getBase().getBirthday().equals("")&&!person.getBase().getBirthday().equals("0")) {
			tvYear.setText(person.getBase().getBirthday() + "年");
		}
		// The address text is built by the application from the three stored ids; a null result
		// leaves the row unchanged.
		if (person.getBase().getAddressid() != null && !person.getBase().getAddressid().equals("")&&!person.getBase().getAddressid().equals("0")) {
			String address =TaoQinjiaApplication.getAddressById(person.getBase().getAddresspid(),
					person.getBase().getAddresscid(),person.getBase().getAddressid());
			if(address !=null)
			tvAddress.setText(address);
		}
		if (person.getBase().getOriginid() != null && !person.getBase().getOriginid().equals("")&&!person.getBase().getOriginid().equals("0")) {
			this.initTvOrigin(tvOrigin);
		}
		if (person.getBase().getHousing() != null && !person.getBase().getHousing().equals("")&&!person.getBase().getHousing().equals("0")) {
			tvHousing.setText(userConfig.getBase().getHousing().get(person.getBase().getHousing()));
		}
		if (person.getBase().getEducation() != null && !person.getBase().getEducation().equals("")&&!person.getBase().getEducation().equals("0")) {
			tvEduction.setText(userConfig.getBase().getEducation().get(person.getBase().getEducation()));
		}
		if (person.getBase().getCompany() != null && !person.getBase().getCompany().equals("")&&!person.getBase().getCompany().equals("0")) {
			tvCompany.setText(userConfig.getBase().getCompany().get(person.getBase().getCompany()));
		}
		if (person.getBase().getOccupation() != null && !person.getBase().getOccupation().equals("")&&!person.getBase().getOccupation().equals("0")) {
			tvOcc.setText(person.getBase().getOccupation());
		}
		if (person.getBase().getSalary() != null && !person.getBase().getSalary().equals("")&&!person.getBase().getSalary().equals("0")) {
			tvIncome.setText(userConfig.getBase().getIncome().get(person.getBase().getSalary()));
		}
		if (person.getBase().getMarriage() != null && !person.getBase().getMarriage().equals("")&&!person.getBase().getMarriage().equals("0")) {
			tvMarriage.setText(userConfig.getBase().getMarriage().get(person.getBase().getMarriage()));
		}
		tvPersonnalInstradution.setText(person.getBase().getIntroduce());
		// Stored labels are codes joined by |, for example 2|5; each code is mapped to its label
		// text, and the first checkbox with that text is checked and its position recorded in
		// indexs.
		String[] arrLabel = person.getBase().getLabel() == null ? new String[0] : person.getBase().getLabel().split("\\|");
		for (int i = 0; i < arrLabel.length; i++) {
			for (int j = 0; j < iTotalItem; j++) {
				if (checkbox[j].getText().equals(userConfig.getBase().getLabel().get(arrLabel[i]))) {
					indexs.add(j);
					checkbox[j].setChecked(true);
					break;
				}
			}
		}
		// The list is cleared only when this message is handled, after the setChecked calls above
		// have reported to onCheckedChanged.
		handler.sendEmptyMessage(INIT_COMPLETE);
		family.setText(userConfig.getBase().getAffiliations().get(person.getBase().getFamilycondition()));
		familyInstradution.setText(person.getBase().getFamilycondition1());
	}

	/**
	 * 遍历checkbox,获取CheckBox的选中值
	 * 
	 * @return
	 */
	private String getCheckBoxState() {
		// Each checked box's label text is mapped back to its code, and the codes are joined with
		// |: checked codes 2 and 5 give 2|5. With nothing checked the buffer is empty and null is
		// returned, which callers turn into an empty label.
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < iTotalItem; i++) {
			if (checkbox[i].isChecked()) {
				strBuf.append(userConfig.getBase().getLabel_value().get(labels.get(i)) + "|");
			}
		}
		return strBuf.length() > 1 ? strBuf.substring(0, strBuf.length() - 1) : null;
	}

	/**
	 * 检查基本资料是否完整填充完整
	 * 
	 * @return
	 */
	private boolean isCompleteInfo() {
		// A row counts as filled when its text differs from the empty string resource; the family
		// row and the two text boxes are not part of this check.
		final String empty =getResources().getString(R.string.empty);
		return !tvHeight.getText().toString().equals(empty)
				&& !tvYear.getText().toString().equals(empty)
				&& !tvAddress.getText().toString().equals(empty)
				&& !tvOrigin.getText().toString().equals(empty)
				&& !tvHousing.getText().toString().equals(empty)
				&& !tvEduction.getText().toString().equals(empty)
				&& !tvCompany.getText().toString().equals(empty)
				&& !tvOcc.getText().toString().equals(empty)
				&& !tvIncome.getText().toString().equals(empty)
				&& !tvMarriage.getText().toString().equals(empty);
	}

	/**
	 * 保存基本资料到服务器
	 */
	private void saveUserChangedInfo() {
		// In the guide flow an incomplete profile gets a prompt that can still move on; elsewhere
		// the prompt only sends the user back to fill in rows.
		if (!isCompleteInfo()) {
			if (parentTag != null && "PersonalGuideActivity".equals(parentTag)) {
				showCompleteInfoDialog();
				return;
			}
			showCompleteInfoDialog2();
			return;
		}
		// Set only here, after the completeness check, so requestComplent can tell a complete save
		// apart from the guide's move-on path.
		isBaseInfoAllSuccess = true;
		// 只有第一次才执行，以后都没有引导完善资料阶段
		UserConfigPreference.getInstance(this).saveIsFirstInputPersonInfo(false);
		requestUpdateUserInfo();
	}

	/**
	 * 更新资料到服务器
	 */
	private void requestUpdateUserInfo() {
		// The waiting dialog is created once and reused; the timeout message is posted before the
		// request so that a lost response still hides it.
		if (requestWaitingDialog == null) {
			requestWaitingDialog = new ProgressDialog(this);
			requestWaitingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		requestWaitingDialog.show();
		// 提交服务器修改基本资料请求
		this.updateUserBaseToServlet();
	}

	/**
	 * Reverse of initTvOrigin: maps a province name to its id and returns 0 when no name matches,
	 * so callers can leave the field out.
	 */
	private String getOriginId(String str) {
		String origin ="0";
		for (ProvinceModel province : provineList) {
			if(province.getName().equals(str))
			{
				origin = province.getId();
				break;
			}
		}
		return origin;
	}
	/**
	 * 更新基本资料请求到服务器
	 */
	private void updateUserBaseToServlet() {
		// Rows still showing 未填写 are left out of the POST; coded rows are mapped from display text
		// to codes through the *_value maps.
		BaseConfig base = userConfig.getBase();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "base"));
		if (!tvYear.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("birthday", tvYear.getText().toString().replace("年", "")));
		}
		if (!tvHeight.getText().toString().equals("未填写")) {
			String height =tvHeight.getText().toString().replace("cm", "");
			params.add(new BasicNameValuePair("height", height));
		}
		if (!tvEduction.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("education", base.getEducation_value().get(tvEduction.getText().toString())));
		}
		if (!tvOrigin.getText().toString().equals("未填写")) {
			String originid = getOriginId(tvOrigin.getText().toString());
			if (!"0".equals(originid)) {
				params.add(new BasicNameValuePair("origin_id", originid));
			}
		}
		// The address is sent only if the picker was used in this session, because provinceModel
		// and cityModel are set only in onDeal.
		if (!tvAddress.getText().toString().equals("未填写")) {
			if(provinceModel !=null && cityModel !=null){
			params.add(new BasicNameValuePair("address_pid", provinceModel.getId()));
			params.add(new BasicNameValuePair("address_cid", cityModel.getId()));
			params.add(new BasicNameValuePair("address_id", cityModel.getDistrictList().get(districtIndex).getId()));
			}
		}
		if (!tvHousing.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("housing", base.getHousing_value().get(tvHousing.getText().toString())));
		}

		if (!tvCompany.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("company", base.getCompany_value().get(tvCompany.getText().toString())));
		}

		if (!tvOcc.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("occupation", tvOcc.getText().toString()));
		}

		if (!tvIncome.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("salary", base.getIncome_value().get(tvIncome.getText().toString())));
		}
		if (!tvMarriage.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("marriage", base.getMarriage_value().get(tvMarriage.getText().toString())));
		}
		// The label field is always sent, empty when nothing is checked, so unchecking every box
		// sends an empty label list.
		if (getCheckBoxState() != null) {
			params.add(new BasicNameValuePair("label", getCheckBoxState()));
		} else {
			params.add(new BasicNameValuePair("label", ""));
		}
		if (!family.getText().toString().equals("未填写")) {
			params.add(new BasicNameValuePair("familycondition", base.getAffiliations_value().get(family.getText().toString())));
		}
		// Empty text boxes are left out of the request, so clearing a box sends nothing for that
		// field.
		if (!tvPersonnalInstradution.getText().toString().equals("")) {
			params.add(new BasicNameValuePair("introduce", tvPersonnalInstradution.getText().toString()));
		}
		if (!familyInstradution.getText().toString().equals("")) {
			params.add(new BasicNameValuePair("familycondition1", familyInstradution.getText().toString()));
		}
		final Request request =new Request(Request.METHOD.POST, "/User/updateUserInfoServlet");
		request.setmPostParams(params);
		// onPostExecute runs on the main thread, so it can cancel the timeout message and close
		// the dialog directly.
		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
				if (requestWaitingDialog != null && requestWaitingDialog.isShowing()) {
					requestWaitingDialog.dismiss();
				}
				// The status is read through the request object; 1 counts as success, and any
				// other value keeps the screen open with a toast.
				int status =request.parseJsonReturnInt("status");
				if (status == 1) {
					parseResultJson(result);
					requestComplent();
				} else {
					Toast.makeText(PersonalBaseInfoEditActivity.this, "数据更新到服务器失败", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(request);
	}
	
	/**
	 * 解析响应的结果
	 * @param result
	 */
	private void parseResultJson(String result){
		// Copies the server's percent and items from the data object into person, so they travel
		// back to the caller with setResultData.
		try {
			JSONObject response =new JSONObject(result);
			JSONObject data =response.optJSONObject("data");
			if(null!=person &&null!=person.getBase()){
				person.getBase().setPercent(data.getString("percent"));
				person.getBase().setItems(data.optString("items"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动PersonalRequireInfoEditActivity
	 */
	private void startContinueRequireMentInfoActivity() {
		// parent_tag is passed on so the next screen stays in the guide flow, and this screen
		// finishes so back does not return here.
		Intent intent = new Intent(PersonalBaseInfoEditActivity.this, PersonalRequireInfoEditActivity.class);
		intent.putExtra("parent_tag", parentTag);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示完美基本资料成功对话框（用于选择完善择友要求资料）
	 */
	private void showNoticeRequireDialog() {
		// Not cancelable, so the only way out is OK, which moves on to the next profile screen.
		new AlertDialog.Builder(PersonalBaseInfoEditActivity.this, R.style.myDialogTheme).setCancelable(false)
				.setMessage(R.string.baseinfo_success).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startContinueRequireMentInfoActivity();
					}

				}).create().show();
	}

	/**
	 * 请求完成
	 */
	private void requestComplent() {
		// In the guide flow a complete save shows the success notice first, while a save reached
		// from the move-on button goes straight to the next screen; outside the guide the updated
		// person is returned and the screen closes.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			if (isBaseInfoAllSuccess) {
				showNoticeRequireDialog();
			} else {
				startContinueRequireMentInfoActivity();
			}
		} else {
			this.setResultData();
			finish();
		}
	}

	/**
	 * 用界面上的数据更新person
	 */
	private void resetPerson() {
		// Writes the rows back into person as codes, using the same mappings and conditions as the
		// upload, so the caller sees what was sent.
		BaseConfig base = userConfig.getBase();
		if (null != person && null != person.getBase()) {
			if (!tvHeight.getText().equals("未填写")) {
				person.getBase().setHeight(tvHeight.getText().toString().replace("cm", ""));
			}
			if (!tvYear.getText().equals("未填写")) {
				person.getBase().setBirthday(tvYear.getText().toString().replace("年",""));
			}
			if (!tvAddress.getText().equals("未填写")) {
				if(provinceModel !=null && cityModel !=null){
				person.getBase().setAddresspid(provinceModel.getId());
				person.getBase().setAddresscid(cityModel.getId());
				person.getBase().setAddressid(cityModel.getDistrictList().get(districtIndex).getId());
				}
			}
			if (!tvOrigin.getText().equals("未填写")) {
				String originid = getOriginId(tvOrigin.getText().toString());
				if (!"0".equals(originid)) {
					person.getBase().setOriginid(originid);
				}
			}

			if (!tvHousing.getText().equals("未填写")) {
				person.getBase().setHousing(base.getHousing_value().get(tvHousing.getText().toString()));
			}
			if (!tvEduction.getText().equals("未填写")) {
				person.getBase().setEducation(base.getEducation_value().get(tvEduction.getText().toString()));
			}
			if (!tvCompany.getText().equals("未填写")) {
				person.getBase().setCompany(base.getCompany_value().get(tvCompany.getText().toString()));
			}
			if (!tvOcc.getText().equals("未填写")) {
				person.getBase().setOccupation(tvOcc.getText().toString());
			}
			if (!tvIncome.getText().equals("未填写")) {
				person.getBase().setSalary(base.getIncome_value().get(tvIncome.getText().toString()));
			}
			if (!tvMarriage.getText().equals("未填写")) {
				person.getBase().setMarriage(base.getMarriage_value().get(tvMarriage.getText().toString()));
			}
			// Labels are always overwritten, with an empty string when nothing is checked.
			if (getCheckBoxState() != null) {
				person.getBase().setLabel(getCheckBoxState());
			} else {
				person.getBase().setLabel("");
			}

			if (tvPersonnalInstradution.getText().length() > 0) {
				person.getBase().setIntroduce(tvPersonnalInstradution.getText().toString());
			}

			if (family.getText().length() > 0) {
				person.getBase().setFamilycondition(base.getAffiliations_value().get(family.getText().toString()));
			}
			if (familyInstradution.getText().length() > 0) {
				person.getBase().setFamilycondition1(familyInstradution.getText().toString());
			}
		}
	}

	/**
	 * 将结果返回给父Activity
	 */
	private void setResultData() {
		// person is refreshed from the rows first, then returned as a Serializable under person
		// inside a bundle extra named bundle.
		resetPerson();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", person);
		intent.putExtra("bundle", bundle);
		this.setResult(RESULT_OK, intent);
	}
	/**
	 * Computes starting wheel positions from the stored address; if any of the three ids is null,
	 * empty or 0, it returns early and the positions keep their earlier values.
	 */
	private void initChoiceCityDialog(){
		String did = person.getBase().getAddressid();
		String cid = person.getBase().getAddresscid();
		String pid = person.getBase().getAddresspid();
		if(null==pid||pid.isEmpty()||pid.equals("0")||
				null==cid||cid.isEmpty()||cid.equals("0")||
				null==did||did.isEmpty()||did.equals("0")){
			return ;
		}
		// Cities of the stored province are loaded and then given their districts before the
		// searches below.
		cityList =CityXmlParse.getCityList(pid);
		cityList =DistrictsXmlParse.getDistrictsList(cityList);
		//===查询城市的索引====
		int p_index=0;
		// Each search keeps the earlier value when nothing matches; a province found third in the
		// list sets provinceItem to 2.
		for(ProvinceModel province :provineList){
			if(province.getId().equals(pid)){
				provinceItem=p_index;
				break;
			}
			p_index++;
		}
		int c_index=0;
		for(CityModel city :cityList){
			if(city.getId().equals(cid)){
				cityItem=c_index;
				break;
			}
			c_index++;
		}
		int d_index=0;
		// Districts are searched inside the city picked by cityItem, so the city search has to
		// come first.
		for(DistrictModel district:cityList.get(cityItem).getDistrictList()){
			if(district.getId().equals(did)){
				districtItem=d_index;
				break;
			}
			d_index++;
		}
	}
	private void showChoiceCityDialog() {

		if(selectionCityDialog ==null){
			this.initChoiceCityDialog();
			// The positions are read only here, when the dialog is first built; later calls reuse
			// the dialog without reading them again.
			selectionCityDialog =new WheelSelectionCityDialog(provinceItem, cityItem, districtItem);
			selectionCityDialog.setTitleTxt("选择居住地");
			selectionCityDialog.setDeal(this);
			selectionCityDialog.setShowDistrict(true);
			selectionCityDialog.setShowCity(true);
		}
		selectionCityDialog.show(getSupportFragmentManager(), "switchcity");
	}
	/**
	 * Points the shared wheel dialog at one row. An unfilled row starts at the default value, with
	 * the female default used only for height when the preference's child sex is 2; a filled row
	 * starts at its current text with the unit removed, so 175cm becomes 175, index 25 of the
	 * height list. A null default gives index 0, while indexOf gives -1 for a value absent from
	 * the list, and that index is passed on unchanged.
	 */
	private void showSelectionDialog(final TextView tv, final String title, List<String> listItem, final String defaultMaleValue, final String defaultFemaleValue, final String unit, final String type) {
		int defaultMaleIndex =0;int defaultFemaleIndex =0;
		if(null!=defaultMaleValue){
			defaultMaleIndex =listItem.indexOf(defaultMaleValue);
		}
		if(null!=defaultFemaleValue){
			defaultFemaleIndex =listItem.indexOf(defaultFemaleValue);
		}
		UserConfigPreference config =UserConfigPreference.getInstance(this);
		if (dialog==null) {
			if(tv.getText().equals("未填写")){
				if("height".equals(type)&&config.getChildsex()==2){
					dialog	=new WheelSelectionDialog(this, listItem, defaultFemaleIndex, tv);
				}else {
					dialog	= new WheelSelectionDialog(this, listItem, defaultMaleIndex, tv);
				}
			}else{
				dialog	= new WheelSelectionDialog(this, listItem, listItem.indexOf(tv.getText().toString().replace(unit, "")), tv);
			}
		} else {
			if(tv.getText().equals("未填写")){
				if("height".equals(type)&& config.getChildsex()==2){
					dialog.setTvList(listItem, defaultFemaleIndex, tv);
				}else {
					dialog.setTvList(listItem, defaultMaleIndex, tv);
				}
			}else{
				dialog.setTvList(listItem, listItem.indexOf(tv.getText().toString().replace(unit, "")), tv);	
			}
		}
		dialog.setTitleTxt(title);
		// The type string doubles as the fragment tag.
		dialog.show(getSupportFragmentManager(), type);
	}

	/**
	 * Shows the height limit notice first; only OK opens the picker, starting at 175, or at 165
	 * when child sex is 2.
	 */
	private void showHeightLimitDialog() {
		new AlertDialog.Builder(PersonalBaseInfoEditActivity.this, R.style.myDialogTheme).setMessage(getResources().getString(R.string.height_edit_limit))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSelectionDialog(tvHeight,"选择身高",heightList,"175","165", "cm","height");
					}
				}).create().show();
	}

	/**
	 * Same notice step for the birthday, with 1985 as the starting year, index 12 of the year
	 * list.
	 */
	private void showBirthdayLimitDialog() {
		new AlertDialog.Builder(PersonalBaseInfoEditActivity.this, R.style.myDialogTheme).setMessage(getResources().getString(R.string.birthday_edit_limit))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSelectionDialog(tvYear,"出生年份",yearList,"1985","","年","year");
					}
				}).create().show();
	}

	@Override
	public void onClick(View v) {

		// Each row's layout id selects its picker; list rows other than height and birthday pass a
		// null default, so an unfilled row starts at the first entry.
		switch (v.getId()) {
		case R.id.base_height_layout:
			showHeightLimitDialog();
			break;
		case R.id.base_birthday_layout:
			showBirthdayLimitDialog();
			break;

		case R.id.base_address_layout:
			showChoiceCityDialog();
			break;
		case R.id.base_origin_layout:
			{
				// Origin choices come from a string array resource, and their text must match
				// province names for getOriginId to find an id.
				String[] origins =getResources().getStringArray(R.array.origin_content);
				showSelectionDialog(tvOrigin, "选择户籍", Arrays.asList(origins), null, "", "",
						"origin");
			}
			break;
			
		case R.id.base_housing_layout:
			showSelectionDialog(tvHousing, "住房情况", userConfig.getBase().getHousingls(), null, "", "", "housing");
			break;
			
		case R.id.base_education_layout:
			showSelectionDialog(tvEduction, "学历", userConfig.getBase().getEducationls(), null, "", "", "education");
			break;
			
		case R.id.base_company_layout:
			showSelectionDialog(tvCompany,"单位性质", userConfig.getBase().getCompanyls(), null,	"", "", "company");
			break;
			
		// Occupation is edited on its own screen, and the result comes back in onActivityResult.
		case R.id.base_work_layout:
			startOccupationActivity();
			break;
			
		case R.id.base_income_layout:
			showSelectionDialog(tvIncome, "月收入", userConfig.getBase().getIncomels(), null, "", "", "income");
			break;
			
		case R.id.base_marriage_layout:
			showSelectionDialog(tvMarriage, "婚姻状况", userConfig.getBase().getMarriagels(), null, "", "", "marriage");
			break;
		case R.id.base_family_layout:
			showSelectionDialog(family, "家庭背景", userConfig.getBase().getAffiliationls(), null, "", "", "familay");
			break;
		default:
			break;
			
		}
	}

	/**
	 * 启动职业选择界面
	 */
	private void startOccupationActivity() {
		// The current text is passed in as occupation, including the 未填写 text when the row is
		// unfilled.
		Intent intent = new Intent(this, OccupationEditActivity.class);
		intent.putExtra("occupation", tvOcc.getText().toString());
		startActivityForResult(intent, REQUEST_EDIT_OCCUPATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new occupation from the edit screen is shown and marks the screen dirty; a cancelled
		// screen or a result without extras changes nothing.
		if (requestCode == REQUEST_EDIT_OCCUPATION && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				tvOcc.setText(bundle.getString("occupation"));
				isNeedSaved = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Informational only; OK just closes it.
	 */
	private void showRegisterSuccessDialog() {
		new AlertDialog.Builder(PersonalBaseInfoEditActivity.this, R.style.myDialogTheme).setMessage(R.string.register_success)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).create().show();
	}

	/**
	 * 显示提示用户填写完整个人信息的对话框
	 */
	private void showCompleteInfoDialog() {
		// Guide-flow prompt: goto_complete closes it so the user can keep editing, while goto_next
		// saves pending changes if there are any and otherwise moves straight on to the next
		// screen.
		new AlertDialog.Builder(this, R.style.myDialogTheme).setCancelable(false).setMessage(R.string.complete_info_notice)
				.setPositiveButton(R.string.goto_complete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				}).setNegativeButton(R.string.goto_next, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						boolean isNeedSave =	 (dialog !=null &&dialog.isNeedSaved())
								||(null !=selectionCityDialog&&selectionCityDialog.isNeedSaved())
								|| PersonalBaseInfoEditActivity.this.isNeedSaved;
						if (isNeedSave) {
							// This path bypasses saveUserChangedInfo, so it neither runs the
							// completeness check nor sets isBaseInfoAllSuccess.
							requestUpdateUserInfo();
						} else {
							startContinueRequireMentInfoActivity();
						}
					}
				}).create().show();
	}

	/**
	 * 显示提示用户填写完整个人信息的对话框
	 */
	private void showCompleteInfoDialog2() {
		// Non-guide prompt with a single button that closes it and leaves the user on the screen.
		new AlertDialog.Builder(this, R.style.myDialogTheme).setCancelable(false).setMessage(R.string.complete_info_notice)
				.setPositiveButton(R.string.goto_complete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				}).create().show();
	}

	/**
	 * num counts the entries of indexs before a match, so num reaching indexs.size() means the box
	 * is not one that initData checked, and the change marks the screen dirty. While initData
	 * runs, its own checks are found and ignored; once INIT_COMPLETE empties the list, every
	 * change counts.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		int num=0;
		for (int i : this.indexs) {
			if (checkbox[i] == arg0) {
				break;
			}
			num++;
		}
		if (num >= indexs.size()) {
			isNeedSaved = true;
		}
	}
	/**
	 * 完最初的引导完善基本资料后直接或取消后导航到择友要求
	 */
	private void doBack(){
		// Leaves without saving: the guide flow still moves on through the success notice, while
		// other launches finish without setting a result.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			showNoticeRequireDialog();
		} else {
			PersonalBaseInfoEditActivity.this.finish();
		}
	}
	/**
	 * 返回操作
	 */
	private void exeBack(){
		// Shared by the back button, the back key and the save button's nothing-changed path. The
		// guide flow always shows its move-on prompt; otherwise unsaved changes bring up the
		// save-or-exit dialog, and with no changes the screen closes.
		if (parentTag != null && parentTag.equals("PersonalGuideActivity")) {
			showCompleteInfoDialog();
		} else if (null !=dialog &&dialog.isNeedSaved() 
				||null!=selectionCityDialog	&& selectionCityDialog.isNeedSaved()
				|| isNeedSaved) {
			showSaveDialog();
		} else {
			doBack();
		}
	}
	@Override
	public void onBackPressed() {
		exeBack();
	}

	/**
	 * Called by the city picker with its selection; the models and district index are kept for the
	 * upload and for resetPerson, and the address row is rebuilt. Province 广东省 with city 广州市 and
	 * district 天河区 shows 广东广州天河区, while the four municipalities listed below show only the city
	 * and district.
	 */
	@Override
	public void onDeal(ProvinceModel province,CityModel city,int districtIndex) {
		if(selectionCityDialog.isShowCity()){	
			if(null!=province &&null!=city){
				this.provinceModel =province;
				this.cityModel =city;
				this.districtIndex=districtIndex;
				String provinceTxt=province.getName().replace("省", "");
				// Without a district list the row text is left unchanged, although the models
				// above are already stored.
				if(city.getDistrictList()!=null ){
					// 直辖市只显示市名和区名
					if(!provinceTxt.equals("上海市")&&  !provinceTxt.equals("北京市")
							&&!provinceTxt.equals("天津市")&&!provinceTxt.equals("重庆市")){
						tvAddress.setText(provinceTxt.replace("市", "")+
								city.getName().replace("市", "")+		
								city.getDistrictList().get(districtIndex).getName());
					}else {
						tvAddress.setText(city.getName().replace("市", "")+		
								city.getDistrictList().get(districtIndex).getName());
					} 
				}
			}
		}
	}
}
