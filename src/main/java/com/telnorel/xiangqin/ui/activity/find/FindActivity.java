/*
 * Provides a search-filter screen with six single-choice groups of radio buttons: age, height,
 * education, income, housing and company. Every button reports to one listener, which keeps one
 * button checked per group and stores the chosen index in that group's field. A tap on the
 * title-bar label reads those indices, looks up each chosen label in the user's RequirementConfig
 * and starts FindResultActivity with the result. A tap on the search field opens
 * FindAccuResultActivity. A floating button toggles a voice-guided overlay that highlights those
 * two controls.
 */
package com.telnorel.xiangqin.ui.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.entity.FindCondition;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.ui.fragment.HomeFragment;

/**
 * The activity is its own checked-change listener, so the single onCheckedChanged callback serves
 * every button registered in initUiView.
 */
public class FindActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "FindActivity";
    /**
     * Each count is the size of its button array and also the base of the index arithmetic in
     * onCheckedChanged. It must equal both the number of buttons and the number of switch cases
     * for that group. Adding a button means changing the count, the filling in initUiView and the
     * case chain together.
     */
    private static final int HOUSING_LIMIT_ACCOUNT = 3;
    private static final int EDUCATION_LIMIT_ACCOUNT = 4;
    private static final int AGE_LIMIT_ACCOUNT = 6;
    private static final int HEIGHT_LIMIT_ACCOUNT = 7;
    private static final int COMPANY_LIMIT_ACCOUNT = 7;
    private static final int INCOME_LIMIT_ACCOUNT = 6;

    private RadioButton[] age_limit = new RadioButton[AGE_LIMIT_ACCOUNT];
    private RadioButton[] height_limit = new RadioButton[HEIGHT_LIMIT_ACCOUNT];
    private RadioButton[] education_limit = new RadioButton[EDUCATION_LIMIT_ACCOUNT];
    private RadioButton[] income_limit = new RadioButton[INCOME_LIMIT_ACCOUNT];
    private RadioButton[] housing_limit = new RadioButton[HOUSING_LIMIT_ACCOUNT];
    private RadioButton[] company_limit = new RadioButton[COMPANY_LIMIT_ACCOUNT];

    /**
     * Index of the chosen button in each group, read by getFindCondation. Because each starts at
     * 0, the first button of a group is used until another is checked. That first button is also
     * the one unchecked when the first other choice arrives.
     */
    private int mAgeLimit = 0;
    private int mHeightLimit = 0;
    private int mEducationLimit = 0;
    private int mIncomeLimit = 0;
    private int mHousingLimit = 0;
    private int mCompanyLimit = 0;
    
    /**
     * Title-bar label that starts the filtered search. It is kept as a field because
     * initguidelayer measures its position and copies its look.
     */
    private TextView right;
    /**
     * Overlay that hosts the voice guide; its visibility is the on/off state that fabBtn toggles.
     */
    private RelativeLayout guidelayer;
    private ImageButton fabBtn;
    private EditText etSearch;
    
    /**
     * Fills the six arrays in on-screen order, so index k holds the view whose id ends in k+1.
     * onCheckedChanged derives an index from the id, and getFindCondation reads the button at that
     * index, so this order must hold. The views are looked up in the inflated layout, so this must
     * run after setContentView.
     */
    private void initUiView() {
        age_limit[0] = ((RadioButton) findViewById(R.id.age_selection_1));
        age_limit[1] = ((RadioButton) findViewById(R.id.age_selection_2));
        age_limit[2] = ((RadioButton) findViewById(R.id.age_selection_3));
        age_limit[3] = ((RadioButton) findViewById(R.id.age_selection_4));
        age_limit[4] = ((RadioButton) findViewById(R.id.age_selection_5));
        age_limit[5] = ((RadioButton) findViewById(R.id.age_selection_6));
        // Registering this activity on every button lets onCheckedChanged keep one choice per
        // group, since this code does not put the buttons in a RadioGroup.
        age_limit[0].setOnCheckedChangeListener(this);
        age_limit[1].setOnCheckedChangeListener(this);
        age_limit[2].setOnCheckedChangeListener(this);
        age_limit[3].setOnCheckedChangeListener(this);
        age_limit[4].setOnCheckedChangeListener(this);
        age_limit[5].setOnCheckedChangeListener(this);

        height_limit[0] = ((RadioButton) findViewById(R.id.height_selection_1));
        height_limit[1] = ((RadioButton) findViewById(R.id.height_selection_2));
        height_limit[2] = ((RadioButton) findViewById(R.id.height_selection_3));
        height_limit[3] = ((RadioButton) findViewById(R.id.height_selection_4));
        height_limit[4] = ((RadioButton) findViewById(R.id.height_selection_5));
        height_limit[5] = ((RadioButton) findViewById(R.id.height_selection_6));
        height_limit[6] = ((RadioButton) findViewById(R.id.height_selection_7));
        height_limit[0].setOnCheckedChangeListener(this);
        height_limit[1].setOnCheckedChangeListener(this);
        height_limit[2].setOnCheckedChangeListener(this);
        height_limit[3].setOnCheckedChangeListener(this);
        height_limit[4].setOnCheckedChangeListener(this);
        height_limit[5].setOnCheckedChangeListener(this);
        height_limit[6].setOnCheckedChangeListener(this);

        education_limit[0] = ((RadioButton) findViewById(R.id.education_selection_1));
        education_limit[1] = ((RadioButton) findViewById(R.id.education_selection_2));
        education_limit[2] = ((RadioButton) findViewById(R.id.education_selection_3));
        education_limit[3] = ((RadioButton) findViewById(R.id.education_selection_4));
        education_limit[0].setOnCheckedChangeListener(this);
        education_limit[1].setOnCheckedChangeListener(this);
        education_limit[2].setOnCheckedChangeListener(this);
        education_limit[3].setOnCheckedChangeListener(this);

        income_limit[0] = ((RadioButton) findViewById(R.id.income_selection_1));
        income_limit[1] = ((RadioButton) findViewById(R.id.income_selection_2));
        income_limit[2] = ((RadioButton) findViewById(R.id.income_selection_3));
        income_limit[3] = ((RadioButton) findViewById(R.id.income_selection_4));
        income_limit[4] = ((RadioButton) findViewById(R.id.income_selection_5));
        income_limit[5] = ((RadioButton) findViewById(R.id.income_selection_6));
        income_limit[0].setOnCheckedChangeListener(this);
        income_limit[1].setOnCheckedChangeListener(this);
        income_limit[2].setOnCheckedChangeListener(this);
        income_limit[3].setOnCheckedChangeListener(this);
        income_limit[4].setOnCheckedChangeListener(this);
        income_limit[5].setOnCheckedChangeListener(this);

        housing_limit[0] = ((RadioButton) findViewById(R.id.housing_selection_1));
        housing_limit[1] = ((RadioButton) findViewById(R.id.housing_selection_2));
        housing_limit[2] = ((RadioButton) findViewById(R.id.housing_selection_3));
        housing_limit[0].setOnCheckedChangeListener(this);
        housing_limit[1].setOnCheckedChangeListener(this);
        housing_limit[2].setOnCheckedChangeListener(this);

        company_limit[0] = ((RadioButton) findViewById(R.id.company_selection_1));
        company_limit[1] = ((RadioButton) findViewById(R.id.company_selection_2));
        company_limit[2] = ((RadioButton) findViewById(R.id.company_selection_3));
        company_limit[3] = ((RadioButton) findViewById(R.id.company_selection_4));
        company_limit[4] = ((RadioButton) findViewById(R.id.company_selection_5));
        company_limit[5] = ((RadioButton) findViewById(R.id.company_selection_6));
        company_limit[6] = ((RadioButton) findViewById(R.id.company_selection_7));
        company_limit[0].setOnCheckedChangeListener(this);
        company_limit[1].setOnCheckedChangeListener(this);
        company_limit[2].setOnCheckedChangeListener(this);
        company_limit[3].setOnCheckedChangeListener(this);
        company_limit[4].setOnCheckedChangeListener(this);
        company_limit[5].setOnCheckedChangeListener(this);
        company_limit[6].setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        // Called right after the layout is set, so the arrays are filled before any checked-change
        // callback or search tap can read them.
        initUiView();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.btn_label_selection);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindActivity.this.finish();
            }
        });
        right = (TextView) findViewById(R.id.setting);
        right.setText(R.string.find_right);
        // Starts the filtered search with whatever is selected at the moment of the tap.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	goToFindResultActivity();
            }
        });
        etSearch = (EditText) findViewById(R.id.et_search);
        // Here the field works like a button: a tap opens FindAccuResultActivity with no extras
        // instead of filtering this list.
        etSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToAccuSearchActivity();
			}
		});
        guidelayer = (RelativeLayout) findViewById(R.id.mengban);
        fabBtn = (ImageButton) findViewById(R.id.fab_button);
        fabBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
        		// Only GONE counts as closed, so an overlay in any other state is treated as open.
        		// In that case this tap closes it, stops any playing prompt and restores the off
        		// icon.
        		if(guidelayer.getVisibility() == View.GONE) {
	                GuidevoicePlayer.callGuidevoice(FindActivity.this, R.raw.yuyinyindaohou);
	                fabBtn.setBackgroundResource(R.drawable.sound_help_on);
	                guidelayer.setVisibility(View.VISIBLE);
	                // Called after the overlay is made visible, because initguidelayer builds its
	                // content only when it sees VISIBLE.
	                initguidelayer();
        		} else {
        			GuidevoicePlayer.cancelGuidevoice();
        			fabBtn.setBackgroundResource(R.drawable.sound_help_off);
        			guidelayer.setVisibility(View.GONE);
        		}
            }
        });
    }
    
    /**
     * Turns the six stored indices into a FindCondition. Each chosen button's label text is the
     * key into the matching map from the user's RequirementConfig. Only height is guarded, so
     * setHeight is skipped when its label has no entry; the other lookups are passed on even when
     * the map returns null. The condition is attached as a Serializable under the key
     * "conditions", which the receiving screen must read.
     */
    private Intent getFindCondation() {
        UserInfoConfig userConfig = TaoQinjiaApplication.getUsrInfoConfig();
        RequirementConfig requirement = userConfig.getRequirement();

        Intent intent = new Intent();
        FindCondition findcondition = new FindCondition();
        findcondition.setAge(requirement.getAge_value().get(age_limit[mAgeLimit].getText().toString()));
        if(requirement.getHeight_value().get(height_limit[mHeightLimit].getText().toString()) != null) {
        	findcondition.setHeight(requirement.getHeight_value().get(height_limit[mHeightLimit].getText().toString()));
        }
        findcondition.setEducation(requirement.getEducation_value().get(education_limit[mEducationLimit].getText().toString()));
        findcondition.setIncome(requirement.getIncome_value().get(income_limit[mIncomeLimit].getText().toString()));
        findcondition.setHousing(requirement.getHousing_value().get(housing_limit[mHousingLimit].getText().toString()));
        findcondition.setCompany(requirement.getCompany_value().get(company_limit[mCompanyLimit].getText().toString()));
        Bundle fdCondition = new Bundle();
        fdCondition.putSerializable("conditions", findcondition);
        intent.putExtras(fdCondition);
        return intent;
    }

    /**
     * The intent from getFindCondation has no target yet, so the class is set here before starting
     * it.
     */
    private void goToFindResultActivity() {
        Intent intent = getFindCondation();
        intent.setClass(FindActivity.this, FindResultActivity.class);
        startActivity(intent);
    }
    
    private void goToAccuSearchActivity() {
    	Intent intent=new Intent();  
    	intent.setClass(FindActivity.this, FindAccuResultActivity.class);  
        startActivity(intent);  
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous button (below) fires this callback again with isChecked false.
        // Ignoring that case keeps the uncheck from changing the stored index.
        if (isChecked) {
            // These local counters hide the array fields of the same names inside this method;
            // each call increments at most one of them.
            int age_limit = 0;
            int height_limit = 0;
            int education_limit = 0;
            int income_limit = 0;
            int housing_limit = 0;
            int company_limit = 0;

            // Fall-through counts how far the checked button is from the last one in its group
            switch (buttonView.getId()) {
                case R.id.age_selection_1:
                    age_limit++;
                case R.id.age_selection_2:
                    age_limit++;
                case R.id.age_selection_3:
                    age_limit++;
                case R.id.age_selection_4:
                    age_limit++;
                case R.id.age_selection_5:
                    age_limit++;
                case R.id.age_selection_6:
                    age_limit++;
                    // The index is the group count minus the number of cases that ran. Example:
                    // age_selection_2 enters at its own case and runs five increments (cases 2
                    // through 6). That gives age_limit 5 and an index of 6 - 5 = 1, which matches
                    // age_limit[1]. age_selection_6 gives 1 and index 5. Re-checking the stored
                    // button skips the uncheck, so the current choice is not cleared.
                    if(mAgeLimit != AGE_LIMIT_ACCOUNT - age_limit){
                        setAgeRadioButtonUncheck(mAgeLimit);
                        mAgeLimit = AGE_LIMIT_ACCOUNT - age_limit;
                    }
                    break;

                case R.id.height_selection_1:
                    height_limit++;
                case R.id.height_selection_2:
                    height_limit++;
                case R.id.height_selection_3:
                    height_limit++;
                case R.id.height_selection_4:
                    height_limit++;
                case R.id.height_selection_5:
                    height_limit++;
                case R.id.height_selection_6:
                    height_limit++;
                case R.id.height_selection_7:
                    height_limit++;
                    // Same scheme with seven buttons: height_selection_7 gives one increment and
                    // index 6, while height_selection_1 gives seven and index 0.
                    if(mHeightLimit != HEIGHT_LIMIT_ACCOUNT - height_limit){
                        setHeightRadioButtonUncheck(mHeightLimit);
                        mHeightLimit = HEIGHT_LIMIT_ACCOUNT - height_limit;
                    }
                    break;

                case R.id.education_selection_1:
                    education_limit++;
                case R.id.education_selection_2:
                    education_limit++;
                case R.id.education_selection_3:
                    education_limit++;
                case R.id.education_selection_4:
                    education_limit++;
                    // Four buttons: education_selection_3 runs two increments, giving index 4 - 2
                    // = 2.
                    if(mEducationLimit != EDUCATION_LIMIT_ACCOUNT - education_limit){
                        setEducationRadioButtonUncheck(mEducationLimit);
                        mEducationLimit = EDUCATION_LIMIT_ACCOUNT - education_limit;
                    }
                    break;

                case R.id.income_selection_1:
                    income_limit++;
                case R.id.income_selection_2:
                    income_limit++;
                case R.id.income_selection_3:
                    income_limit++;
                case R.id.income_selection_4:
                    income_limit++;
                case R.id.income_selection_5:
                    income_limit++;
                case R.id.income_selection_6:
                    income_limit++;
                    // income_selection_4 runs three increments, giving index 6 - 3 = 3.
                    if(mIncomeLimit != INCOME_LIMIT_ACCOUNT - income_limit){
                        setIncomeRadioButtonUncheck(mIncomeLimit);
                        mIncomeLimit = INCOME_LIMIT_ACCOUNT - income_limit;
                    }
                    break;

                case R.id.housing_selection_1:
                    housing_limit++;
                case R.id.housing_selection_2:
                    housing_limit++;
                case R.id.housing_selection_3:
                    housing_limit++;
                    // Three buttons: housing_selection_1 runs three increments, giving index 0.
                    if(mHousingLimit != HOUSING_LIMIT_ACCOUNT - housing_limit){
                        setHousingRadioButtonUncheck(mHousingLimit);
                        mHousingLimit = HOUSING_LIMIT_ACCOUNT - housing_limit;
                    }
                    break;

                case R.id.company_selection_1:
                    company_limit++;
                case R.id.company_selection_2:
                    company_limit++;
                case R.id.company_selection_3:
                    company_limit++;
                case R.id.company_selection_4:
                    company_limit++;
                case R.id.company_selection_5:
                    company_limit++;
                case R.id.company_selection_6:
                    company_limit++;
                case R.id.company_selection_7:
                    company_limit++;
                    // Seven buttons, as with height: company_selection_5 runs three increments,
                    // giving index 7 - 3 = 4.
                    if(mCompanyLimit != COMPANY_LIMIT_ACCOUNT - company_limit){
                        setCompanyRadioButtonUncheck(mCompanyLimit);
                        mCompanyLimit = COMPANY_LIMIT_ACCOUNT - company_limit;
                    }
                    break;

                // An id outside the six groups leaves every stored index unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * Clears a group's previous choice. The index comes from the stored field, which only holds 0
     * or count minus 1 to count, so it stays within the array. Setting false re-enters
     * onCheckedChanged, where the isChecked guard ignores it.
     */
    private void setAgeRadioButtonUncheck(int index) {
        age_limit[index].setChecked(false);

    }

    private void setHeightRadioButtonUncheck(int index) {
        height_limit[index].setChecked(false);

    }

    private void setEducationRadioButtonUncheck(int index) {
        education_limit[index].setChecked(false);

    }

    private void setIncomeRadioButtonUncheck(int index) {
        income_limit[index].setChecked(false);

    }

    private void setHousingRadioButtonUncheck(int index) {
        housing_limit[index].setChecked(false);

    }

    private void setCompanyRadioButtonUncheck(int index) {
        company_limit[index].setChecked(false);

    }
    
    /**
     * Places the button at the given position in its parent and sets its width and height in
     * pixels.
     */
    private void setViewRect(Button v, int iX, int iY, int iWidth, int iHeight) {
		v.setX(iX);
		v.setY(iY);
		v.setWidth(iWidth);
		v.setHeight(iHeight);
	}

	/**
	 * Rebuilds the guide overlay from scratch each time; removing the old children first stops
	 * repeated openings from stacking copies. It adds two buttons drawn with
	 * HomeFragment.getDrawable of the real views, one over the title-bar label and one over the
	 * search field. Each gets a help icon, and one hidden tip text is shared. Tapping a copy plays
	 * its prompt, hides the other copy and icon, turns its own icon into a close mark and shows
	 * the tip. A touch elsewhere on the overlay restores the start state.
	 */
	public void initguidelayer() {
		((ScrollView) findViewById(R.id.scrollview)).setScrollY(0);
		if (guidelayer.getVisibility() == View.VISIBLE) {
			guidelayer.removeAllViews();

			int statusBarHeight = TaoQinjiaApplication
					.getStatusBarHeight(FindActivity.this);
			// Space left beside a 280dp tip; half of it becomes the x offset, which centers the
			// tip. Example: a 1080 px screen where 280dp is 840 px leaves 240 px, so the tip
			// starts at x 120.
			int offsetX = TaoQinjiaApplication.getDpMetrics().widthPixels
					- (int) TaoQinjiaApplication.dip2Px(280);
			final TextView tv = new TextView(FindActivity.this);
			tv.setWidth((int) TaoQinjiaApplication.dip2Px(280));
			tv.setText("");
			tv.setX(offsetX / 2);
			tv.setTextSize(22);
			tv.setPadding(20, 20, 20, 20);
			tv.setBackgroundResource(R.drawable.sound_notice_txt_drawable);
			tv.setTextColor(getResources().getColor(R.color.color_white));
			tv.setVisibility(View.GONE);
			guidelayer.addView(tv);

			final Button selection = new Button(FindActivity.this);
			final Button search = new Button(FindActivity.this);


			// Only the first two slots are filled and used: index 0 belongs to the title-bar copy
			// and index 1 to the search-field copy.
			final ImageView[] ivs = new ImageView[5];
			for(int i = 0;i < 2;i++) {
				ivs[i] = (ImageView) LayoutInflater.from(FindActivity.this)
						.inflate(R.layout.image_help, guidelayer, false);
			}
			int[] location = new int[2];
			right.setDrawingCacheEnabled(false);
			// The status bar height is subtracted below to turn these screen coordinates into
			// overlay coordinates for both the copy and its icon. The icon is also moved 25 px
			// left and up, so it sits on the view's corner.
			right.getLocationOnScreen(location);
			guidelayer.addView(selection);
			ivs[0].setX(location[0] - 25);
			ivs[0].setY(location[1] - statusBarHeight - 25);
			guidelayer.addView(ivs[0]);
			this.setViewRect(selection, location[0], location[1]
					- statusBarHeight, right.getWidth(), right.getHeight());
			selection.setBackground(HomeFragment.getDrawable(right));
			selection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Acts only while no tip is showing, so a second tap does nothing until a
					// touch on the overlay resets the guide.
					if (tv.getVisibility() == View.GONE) {
						GuidevoicePlayer.callGuidevoice(FindActivity.this, R.raw.chazhao);
						search.setVisibility(View.INVISIBLE);
						for(int i=0;i<2;i++) {
							if(i == 0)
							    ivs[i].setImageResource(R.drawable.close_help);
							else
							    ivs[i].setVisibility(View.GONE);
						}
						// Instruction text: pick the conditions below, then tap the top-right
						// button to search.
						tv.setText("点选完下方的搜索条件，点击右上角搜索按钮进行查找");
						tv.setY(TaoQinjiaApplication.dip2Px(300));
						tv.invalidate();
						tv.setVisibility(View.VISIBLE);
					}
				}
			});

			int[] location2 = new int[2];
			etSearch.setDrawingCacheEnabled(false);
			etSearch.getLocationOnScreen(location2);
			guidelayer.addView(search);
			ivs[1].setX(location2[0] - 25);
			ivs[1].setY(location2[1] - statusBarHeight - 25);
			guidelayer.addView(ivs[1]);
			HomeFragment.setViewRect(search, location2[0], location2[1]
			        - statusBarHeight, etSearch.getWidth(), etSearch.getHeight());
			search.setBackground(HomeFragment.getDrawable(etSearch));
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (tv.getVisibility() == View.GONE) {
						GuidevoicePlayer.callGuidevoice(FindActivity.this, R.raw.shurukuang);
						selection.setVisibility(View.INVISIBLE);
						for(int i=0;i<2;i++) {
							if(i == 1)
							    ivs[i].setImageResource(R.drawable.close_help);
							else
							    ivs[i].setVisibility(View.GONE);
						}
						// Instruction text: tap the search box and type the other person's account
						// number or phone number to find them quickly.
						tv.setText("点击搜索框输入对方亲家号或手机号快速搜索到对方");
						tv.setY(TaoQinjiaApplication.dip2Px(300));
						tv.invalidate();
						tv.setVisibility(View.VISIBLE);
					}
				}
			});

			guidelayer.setVisibility(View.VISIBLE);
			// Handles touches that the two copy buttons do not take. It stops the prompt, shows
			// both copies and the question icons again and hides the tip. Returning true consumes
			// the touch.
			guidelayer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
				    GuidevoicePlayer.cancelGuidevoice();
					selection.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
					for(int i=0;i<2;i++) {
						ivs[i].setImageResource(R.drawable.ques_btn);
						ivs[i].setVisibility(View.VISIBLE);
					}
					tv.setText("");
					tv.setVisibility(View.GONE);
					return true;
				}
			});
		}
	}
}
