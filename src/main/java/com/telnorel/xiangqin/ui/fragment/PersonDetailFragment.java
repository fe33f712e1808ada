/*
 * Shows one person's dating profile and, when the profile belongs to the signed-in user, lets them
 * edit it. The fragment holds a PersonalInfo that it gets either from a constructor or by posting
 * the user id to the server. It renders that object into header text, a photo grid and four
 * FlowLayout sections. A single Handler receives the results of the follow, avatar-upload and
 * photo-upload requests, updates the PersonalInfo and redraws the views. Camera, gallery and crop
 * callbacks send their images back through that same handler, and the two guide-layer builders lay
 * clickable copies of key views over a host overlay.
 */
package com.telnorel.xiangqin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.MainActivity;
import com.telnorel.xiangqin.ui.activity.PhotoActivity;
import com.telnorel.xiangqin.ui.activity.ReportActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonalBaseInfoEditActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonalRequireInfoEditActivity;
import com.telnorel.xiangqin.ui.adapter.PhotosAdapter;
import com.telnorel.xiangqin.ui.dialog.ChangeAvatarDialog;
import com.telnorel.xiangqin.ui.dialog.WechatTuiguangDialog;
import com.telnorel.xiangqin.ui.view.FlowLayout;
import com.telnorel.xiangqin.util.FileUtil;
import com.telnorel.xiangqin.util.StringUtil;
import com.telnorel.xiangqin.widget.photocrop.CropHelper;
import com.telnorel.xiangqin.widget.photocrop.CropParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailFragment extends BaseFragment implements ConnectURL.RequestURL,
        ConnectURL.Action, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares it. It holds the ImageView that should show a newly
     * uploaded avatar. onClick sets it to user_icon, onItemClick sets it to the tapped grid cell,
     * and the avatar-success branch of the handler draws into whichever was set last.
     */
    static ImageView currentChangeIv;

    /**
     * Shared image-loading options: memory and disk caching, EXIF rotation, and a male placeholder
     * while loading, for an empty URI or after a failure. Every image is drawn with corners
     * rounded by a 40dp radius converted to pixels.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_male).showImageForEmptyUri(R.drawable.user_male)
            .showImageOnFail(R.drawable.user_male).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer((int) TaoQinjiaApplication.dip2Px(40))).build();
    private static final String TAG = "MeFragment";

    private TextView surname;
    private TextView occupation;
    private TextView uid;
    private TextView attention;
    private TextView browse;
    private TextView mobile;
    private ImageView user_icon ;
    private FlowLayout base_info;
    private FlowLayout base_personal_info;
    private GridView user_phots;
    private PhotosAdapter photoAdapter;
    private FlowLayout requirement_info;
    private FlowLayout hope;
    private TextView base_head_info;
    private TextView selection_head_info;
    private TextView base_child_brief_info;
    private TextView base_family_info;
    private TextView introduction_info;
    private TextView extra_info;
    private Button btnSale;
    private LinearLayout base;
    private LinearLayout requirement;
    private TextView basechange;
    private LinearLayout personinfo_percent;
    private TextView tv_photo_label;
    private TextView tv_photo_label_limit;
    private View spacing;
    private LinearLayout photolabelLayout;
    /**
     * Stays null until a constructor supplies it or the server reply is parsed. Most methods below
     * dereference it without a check, so they may run only after it has been set.
     */
    private PersonalInfo person = null;
    /**
     * The profile owner's id. Whether it equals Request.getUID() decides between own-profile mode
     * (editable, with mobile number and photo upload) and viewer mode (follow button, report,
     * read-only).
     */
    private String userId;
    private ChangeAvatarDialog avatarDialog;
    private ChangeAvatarDialog photoDialog;
    private ChangeAvatarDialog checkPhotoDialog;
    private WechatTuiguangDialog wechatDialog;
    /**
     * Thumbnail URLs, one per photo. This list is handed to PhotosAdapter in onCreateView, so it
     * must be cleared and refilled in place rather than replaced; otherwise the grid would keep
     * showing the old list.
     */
    private List<String> photourls = new ArrayList<String>();
    /**
     * Full-size photo URLs, index-aligned with photourls. Deleting a photo, uploading a new one
     * and opening the photo viewer all read this list, not the thumbnails.
     */
    private List<String> photobigurls = new ArrayList<String>();

    /**
     * Crop settings whose uri is the target file for camera captures and gallery crops;
     * getCropParams exposes the same instance.
     */
    private CropParams mCropParams = new CropParams();

    /**
     * Request codes for the two edit screens. onActivityResult matches them to know that a result
     * carries an updated PersonalInfo.
     */
    private static final int CHANGE_BASE_INFO = 65424;
    private static final int CHANGE_REQUIRE_INFO = 65425;

    private Context context;
    private List<ProvinceModel> provineList;

    /**
     * Pipe-joined company codes. A code passes `COMPANY.contains(...)` if it occurs anywhere in
     * this string, because the test is a plain substring search, not a comparison against each
     * code. Passing codes are put in front of the occupation text, and only the other codes get a
     * cell of their own.
     */
    private static final String COMPANY = "sydw|gq|wq";

    /**
     * The delayed message id and its 15000 ms delay let the handler close the loading dialog if
     * the profile request has not answered within 15 seconds.
     */
    private static final int WHAT_REQUEST_TIMEOUT = 52465;
    private static final int REQUEST_TIME_OUT = 15000;

    private ProgressDialog mWaittingDialog;

    /**
     * Runs on the thread whose Looper was current when the fragment was built, and the request
     * helpers post their results to it. Every branch that changes person ends by redrawing, and
     * the upload branches also call setActivityResult so the host activity hands the new profile
     * back.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // attention request succeeded
                case RequestInterface.MSG_ATTENTION_SUCCESS:
                    // A successful follow flips gz_flag to 1 and turns the button into its
                    // followed state. The listener is removed so the same user cannot be followed
                    // twice from this screen.
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    person.getBase().setGz_flag(1);
                    btnSale.setText(R.string.attention_flag);
                    btnSale.setBackgroundResource(R.drawable.btn_light_red_drawable);
                    btnSale.setOnClickListener(null);
                    break;

                // avatar updated
                case RequestInterface.MSG_UPDATEAVATAR_SUCCESS:
                    // The result map is expected to carry "avatar", "percent" and "items" strings.
                    // All three are copied into Base before redrawing, so the completion header
                    // recounts its missing items.
                    Map<String, String> res = (Map<String, String>) msg.obj;

                    person.getBase().setAvatar(res.get("avatar"));
                    person.getBase().setPercent(res.get("percent"));
                    person.getBase().setItems(res.get("items"));

                    // The new image goes into currentChangeIv at once. The bitmap fetched for the
                    // same URL is also written to a local file through FileUtil, which is given
                    // the handler and context.
                    String url = ConnectURL.getImageUrl(res.get("avatar"));
                    ImageLoader.getInstance().displayImage(url, currentChangeIv,
                            options);

                    FileUtil.saveAvatarToFile(handler, context, FileUtil.getBitmap(url, true));

                    // Redraws the whole profile, then puts the updated person on the host's result
                    // intent so the screen that opened this one sees the change.
                    updateUiDisplay();
                    setActivityResult();
                    break;
                // photos updated
                case RequestInterface.MSG_UPDATEPHOTO_SUCCESS:

                    res = (Map<String, String>) msg.obj;
                    person.getBase().setPhotos(res.get("photo"));
                    person.getBase().setPercent(res.get("percent"));
                    person.getBase().setItems(res.get("items"));

                    // An empty or null photos string means the last photo was removed. Both URL
                    // lists are emptied together to keep them index-aligned.
                    if (person.getBase().getPhotos() == null || person.getBase().getPhotos().equals("")) {
                        photourls.clear();
                        photobigurls.clear();
                        photoAdapter.notifyDataSetChanged();
                    } else {

                        // The photos field is a JSON array of objects. photoUrls takes each
                        // "thumb" and photoResUrls each "original", both joined with '|', and
                        // splitting them here rebuilds the two parallel lists in the same order.
                        String urls = photoUrls(person.getBase().getPhotos());
                        String newurls = photoResUrls(person.getBase().getPhotos());
                        String[] urlsTemp = urls.split("\\|");
                        String[] newurlsTemp = newurls.split("\\|");

                        photourls.clear();
                        if (urlsTemp != null) {
                            photourls.addAll(Arrays.asList(urlsTemp));
                            photoAdapter.notifyDataSetChanged();
                        }

                        photobigurls.clear();
                        if (newurlsTemp != null) {
                            photobigurls.addAll(Arrays.asList(newurlsTemp));
                        }


                    }

                    updateUiDisplay();
                    setActivityResult();
                    break;

                // Fires 15 s after initData. If the reply already closed the dialog, the isShowing
                // check makes this a no-op; the delayed message is never cancelled.
                case WHAT_REQUEST_TIMEOUT:
                    if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
                        mWaittingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * With no arguments the fragment shows the signed-in user's own profile and loads it from the
     * server in onCreateView.
     */
    public PersonDetailFragment() {
        userId = Request.getUID();
    }

    /**
     * Gives the fragment an already-loaded profile, so onCreateView skips the network request and
     * draws it at once.
     */
    public PersonDetailFragment(PersonalInfo info, String id) {
        person = info;
        userId = id;
    }

    /**
     * Only the id is known, so person stays null and onCreateView fetches the profile.
     */
    public PersonDetailFragment(String id) {
        userId = id;
    }

    public PersonalInfo getPerson() {
        return person;
    }

    /**
     * Writes label plus the province name for pid. A null, empty or "0" pid counts as unset:
     * labels containing the full-width colon get "不限" (no limit), and others are blanked. The
     * province is found by a linear scan of provineList.
     */
    private void initTvOrigin(TextView tv,String pid,String label){


        if (pid != null && !pid.isEmpty()&&!pid.equals("0")) {
            // p_index ends at the matching province, or at provineList.size() when no id matches.
            // For example, with three provinces and pid "99" absent, p_index becomes 3 and the
            // TextView keeps its previous text.
            int p_index = 0;
            for (ProvinceModel province:provineList){
                if(province.getId().equals(pid)){
                    break;
                }
                p_index++;
            }
            if(p_index<provineList.size()){
                String province = provineList.get(p_index).getName();
                tv.setText(label+province);
            }
        }else{
            if(label.contains("："))
                tv.setText(label+"不限");
            else
                tv.setText("");
        }
    }

    /**
     * Fills the profile header and the ten fixed cells of base_info. Each cell is looked up by
     * index and inflated only when missing, so on the first draw the cells are added in index
     * order 0–9 and later redraws reuse them. Adding, removing or reordering a cell shifts every
     * index after it.
     */
    private void setBaseInfo() {

        // Code-to-text tables for base fields (company, affiliations, housing, education, income,
        // marriage, label). Fields stored as codes are translated through these maps before
        // display.
        BaseConfig info = TaoQinjiaApplication.getUsrInfoConfig().getBase();

        // The literal string "null" is filtered out as well as empty, since it can arrive as text.
        // Whatever passes must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        if (person.getBase().getItems() != null && !person.getBase().getItems().equals("") && !person.getBase().getItems().equals("null")) {

            int num = Integer.valueOf(person.getBase().getItems());
            if(num==0)
                base_head_info.setVisibility(View.GONE);
            else{
                base_head_info.setVisibility(View.VISIBLE);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(getResources().getString(R.string.input_info, Integer.valueOf(person.getBase().getItems())));
                // The red span assumes the formatted input_info text begins with the three
                // characters of "你还有", with the number right after them. For items "12" the span
                // covers characters 3 to 5, so only the count turns red; changing the string
                // resource's prefix moves the highlight.
                int start = ("你还有").length();
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selected_red)), start, start+person.getBase().getItems().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                base_head_info.setText(sb);
            }
        } else {
            base_head_info.setText("尚未填写");
        }

        if (person.getBase().getOccupation() != null && !person.getBase().getOccupation().equals("")) {

            // Company codes that pass the COMPANY substring test are looked up and placed in front
            // of the occupation. Other codes get their own cell at index 7 instead (see below), so
            // a company never appears in both places.
            if(person.getBase().getCompany()!=null && !person.getBase().getCompany().equals("") &&
                    COMPANY.contains(person.getBase().getCompany())){
                occupation.setText(info.getCompany().get(person.getBase().getCompany()) + person.getBase().getOccupation());
            }else{
                occupation.setText(person.getBase().getOccupation());
            }
        }

        if (person.getBase().getIntroduce() != null && !person.getBase().getIntroduce().equals("")) {
            base_child_brief_info.setText(person.getBase().getIntroduce());
        }

        // familycondition is a code shown through the affiliations map, while familycondition1 is
        // free text shown as is.
        if (person.getBase().getFamilycondition() != null && !person.getBase().getFamilycondition().equals("")) {
            base_family_info.setText(info.getAffiliations().get(person.getBase().getFamilycondition()));
        }

        if (person.getBase().getFamilycondition1() != null && !person.getBase().getFamilycondition1().equals("")) {
            introduction_info.setText(person.getBase().getFamilycondition1());
        }

        // Cell 0 holds the child's sex. getChildsex() is compared without a null check; "1" shows
        // 男 (male) and any other value 女 (female).
        TextView childsex;
        childsex = (TextView) base_info.getChildAt(0);
        if (childsex == null) {
            childsex = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(childsex);
        }
        if (person.getBase().getChildsex().equals("1"))
            childsex.setText("男");
        else
            childsex.setText("女");


        TextView height = (TextView) base_info.getChildAt(1);
        if (height == null) {
            height = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(height);
        }

        // A height of "0" is treated like an empty field and blanks the cell. A stored "170" shows
        // as "170cm".
        if (person.getBase().getHeight() != null && !person.getBase().getHeight().equals("") && !person.getBase().getHeight().equals("0")) {
            height.setText(person.getBase().getHeight() + "cm");
        } else {
            height.setText("");
        }

        TextView age = (TextView) base_info.getChildAt(2);
        if (age == null) {
            age = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(age);
        }

        if (person.getBase().getBirthday() != null && !person.getBase().getBirthday().equals("")) {
            age.setText(person.getBase().getBirthday() + "年");
        } else {
            age.setText("");
        }

        TextView address = (TextView) base_info.getChildAt(3);
        if (address == null) {
            address = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(address);
        }

        // Province, city and district ids are turned into one address string by the application. A
        // null result blanks the cell, so a stale address is not left over from an earlier draw.
        String addressDetail = TaoQinjiaApplication.getAddressById(person.getBase().getAddresspid(), person.getBase().getAddresscid(), person.getBase().getAddressid());
        if (addressDetail != null) {
            address.setText(addressDetail);
        } else {
            address.setText("");
        }

        TextView origin = (TextView) base_info.getChildAt(4);
        if (origin == null) {
            origin = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(origin);
        }

        // Unlike the requirement section's "户籍：", this label has no full-width colon, so an unset
        // origin blanks the cell instead of showing "不限".
        initTvOrigin(origin, person.getBase().getOriginid(), "户籍");

        TextView housing = (TextView) base_info.getChildAt(5);
        if (housing == null) {
            housing = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(housing);
        }
        if (person.getBase().getHousing() != null && !person.getBase().getHousing().equals("")) {
            housing.setText(info.getHousing().get(person.getBase().getHousing()));
        } else {
            housing.setText("");
        }


        TextView education = (TextView) base_info.getChildAt(6);
        if (education == null) {
            education = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(education);
        }
        if (person.getBase().getEducation() != null && !person.getBase().getEducation().equals("")) {
            education.setText(info.getEducation().get(person.getBase().getEducation()));
        } else {
            education.setText("");
        }

        TextView companytxt = (TextView) base_info.getChildAt(7);
        if (companytxt == null) {
            companytxt = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(companytxt);
        }
        // This is the opposite test to the occupation prefix above: only codes that fail the
        // COMPANY substring test are shown in this cell.
        if (person.getBase().getCompany() != null && !person.getBase().getCompany().equals("") &&
                !COMPANY.contains(person.getBase().getCompany())) {
            companytxt.setText(info.getCompany().get(person.getBase().getCompany()));
        } else {
            companytxt.setText("");
        }

        TextView income = (TextView) base_info.getChildAt(8);
        if (income == null) {
            income = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(income);
        }
        // Salary "0" is treated as unset, the same as height, so the income map is never looked up
        // for "0".
        if (person.getBase().getSalary() != null && !person.getBase().getSalary().equals("")  && !person.getBase().getSalary().equals("0")) {
            income.setText(info.getIncome().get(person.getBase().getSalary()));
        } else {
            income.setText("");
        }

        TextView marriage = (TextView) base_info.getChildAt(9);
        if (marriage == null) {
            marriage = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, base_info, false);
            base_info.addView(marriage);
        }
        if (person.getBase().getMarriage() != null && !person.getBase().getMarriage().equals("")) {
            marriage.setText(info.getMarriage().get(person.getBase().getMarriage()));
        } else {
            marriage.setText("");
        }


    }

    /**
     * 设置孩子个性化情况
     */
    private void setChildPersonanlInfo() {
        // Rebuilds the personal-label FlowLayout from scratch on every call, because the number of
        // labels changes. Any missing data shows a single large "empty" placeholder instead.
        BaseConfig info = TaoQinjiaApplication.getUsrInfoConfig().getBase();
        if (person.getBase() == null || person.getBase().equals("")) {
            base_personal_info.removeAllViews();
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1, base_personal_info, false);
            tv.setText(R.string.empty);
            tv.setTextSize(20);
            base_personal_info.addView(tv);
            return;
        }
        String label = person.getBase().getLabel();
        if (label == null || label.equals("")) {
            base_personal_info.removeAllViews();
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1, base_personal_info, false);
            tv.setText(R.string.empty);
            tv.setTextSize(20);
            base_personal_info.addView(tv);
            return;
        }
        // Labels are a '|'-separated list of codes. Empty segments are skipped, so "a||b|" yields
        // two chips, each showing the label map's text for its code.
        base_personal_info.removeAllViews();
        String[] labels = label.split("\\|");
        for (String lb : labels) {
            if (lb.equals(""))
                continue;
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_mine,
                    base_personal_info, false);
            tv.setText(info.getLabel().get(lb));
            base_personal_info.addView(tv);
        }
    }


    /**
     * Shows the loading dialog, arms the 15 s timeout and starts the profile request. The dialog
     * is created only once and reused if this runs again.
     */
    private void initData() {
        if (mWaittingDialog == null) {
            mWaittingDialog = new ProgressDialog(getActivity());
            mWaittingDialog.setMessage(getResources().getString(R.string.loading_info));
        }
        handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
        mWaittingDialog.show();
        getDataFromServlet();
    }

    /**
     * Builds the requirement age text from two four-digit years and shows their last two digits.
     * Either bound may be "0" for open-ended. A value that is missing or not four digits long
     * falls through to 年龄：不限 (age: no limit).
     */
    private void setBirthday(TextView tv) {
        String birthday_l = person.getRequirement().getR_birthday_l();
        String birthday_h = person.getRequirement().getR_birthday_h();
        if (birthday_l != null && !birthday_l.equals("") && birthday_h != null && !birthday_h.equals(""))
            if (!birthday_l.equals("0") && birthday_l.length() == 4 && !birthday_h.equals("0") && birthday_h.length() == 4) {
                // The high bound's year comes first. For birthday_h "1985" and birthday_l "1992"
                // this shows 年龄：85到92年. With birthday_l "0" it shows 年龄：85年以后, and with birthday_h
                // "0" it shows 年龄：92年以前.
                tv.setText("年龄："+birthday_h.substring(2, 4) + "到" + birthday_l.substring(2, 4) + "年");

            } else if (birthday_l.equals("0") && !birthday_h.equals("0") && birthday_h.length() == 4) {
                tv.setText("年龄："+birthday_h.substring(2, 4) + "年以后");
            } else if (!birthday_l.equals("0") && birthday_l.length() == 4 && birthday_h.equals("0")) {
                tv.setText("年龄："+birthday_l.substring(2, 4) + "年以前");
            } else {
                tv.setText("年龄：不限");
            }
        else
            tv.setText("年龄：不限");

    }

    /**
     * Fills the requirement header, the free-text note and the seven fixed cells of
     * requirement_info. When there is no requirement, the header says 尚未填写 (not yet filled in),
     * the note shows the empty string, and the seven cells are left as they were.
     */
    private void setRequirementInfo() {
        RequirementConfig request = TaoQinjiaApplication.getUsrInfoConfig().getRequirement();

        if (person.getRequirement() != null && !person.getRequirement().equals("")) {

            // Requirement items is parsed with no empty or "null" guard, unlike the base section,
            // so it must hold a decimal integer whenever a requirement object exists.
            int num = Integer.valueOf(person.getRequirement().getItems());
            if(num==0)
                selection_head_info.setVisibility(View.GONE);
            else{
                selection_head_info.setVisibility(View.VISIBLE);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(getResources().getString(R.string.input_info, Integer.valueOf(person.getRequirement().getItems())));
                // Same fixed three-character prefix assumption as in setBaseInfo. The span length
                // comes from the count's decimal string, so for 3 the red span covers characters 3
                // to 4.
                int start = ("你还有").length();
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selected_red)), start, start+String.valueOf(person.getRequirement().getItems()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                selection_head_info.setText(sb);
            }

        } else {
            selection_head_info.setText("尚未填写");
        }

        if (person.getRequirement() != null && !person.getRequirement().equals("")) {

            if (person.getRequirement().getIntroduce() != null && !person.getRequirement().getIntroduce().equals("")) {
                extra_info.setText(person.getRequirement().getIntroduce());
            } else {
                extra_info.setText(R.string.empty);
            }

        } else {
            extra_info.setText(R.string.empty);
        }

        // Cells 0–6 are addressed by index like base_info: age, height, education, income,
        // housing, origin and marriage. They are inflated only on the first draw and then reused.
        if (person.getRequirement() != null && !person.getRequirement().equals("")) {

            TextView tvAge = (TextView) requirement_info.getChildAt(0);
            if (tvAge == null) {
                tvAge = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvAge);
            }

            // Height shows only its lower bound with 以上 (and above), for example "身高：165cm以上". An
            // empty or "0" value means no limit.
            setBirthday(tvAge);

            TextView tvHeight = (TextView) requirement_info.getChildAt(1);
            if (tvHeight == null) {
                tvHeight = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvHeight);
            }
            if (person.getRequirement().getR_height_l() != null && !person.getRequirement().getR_height_l().equals("")  && !person.getRequirement().getR_height_l().equals("0")) {
                tvHeight.setText("身高：" + person.getRequirement().getR_height_l() + "cm以上");
            } else {
                tvHeight.setText("身高：不限");
            }


            TextView tvEducation = (TextView) requirement_info.getChildAt(2);
            if (tvEducation == null) {
                tvEducation = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvEducation);
            }
            if (person.getRequirement().getEducation() != null && !person.getRequirement().getEducation().equals("")) {
                tvEducation.setText("学历：" + request.getEducation().get(person.getRequirement().getEducation()));
            } else {
                tvEducation.setText("学历：不限");
            }

            TextView tvIncome = (TextView) requirement_info.getChildAt(3);
            if (tvIncome == null) {
                tvIncome = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvIncome);
            }
            if (person.getRequirement().getSalary() != null && !person.getRequirement().getSalary().equals("")) {
                tvIncome.setText("收入：" + request.getIncome().get(person.getRequirement().getSalary()));
            } else {
                tvIncome.setText("收入：不限");
            }

            TextView tvHousing = (TextView) requirement_info.getChildAt(4);
            if (tvHousing == null) {
                tvHousing = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvHousing);
            }
            if (person.getRequirement().getHousing() != null && !person.getRequirement().getHousing().equals("")) {
                tvHousing.setText("住房：" + request.getHousing().get(person.getRequirement().getHousing()));
            } else {
                tvHousing.setText("住房：不限");
            }

            TextView tvOrigin = (TextView) requirement_info.getChildAt(5);
            if (tvOrigin == null) {
                tvOrigin = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvOrigin);
            }
            initTvOrigin(tvOrigin, person.getRequirement().getOriginid(), "户籍：");

            TextView tvMarriage = (TextView) requirement_info.getChildAt(6);
            if (tvMarriage == null) {
                tvMarriage = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1_mine, requirement_info, false);
                requirement_info.addView(tvMarriage);
            }
            // An empty marriage requirement defaults to 未婚 (never married), not to "不限" like the
            // other cells.
            if (person.getRequirement().getMarriage() != null && !person.getRequirement().getMarriage().equals("")) {
                tvMarriage.setText("婚姻状况：" + request.getMarriage().get(person.getRequirement().getMarriage()));
            } else {
                tvMarriage.setText("婚姻状况：未婚");
            }
        }


    }

    /**
     * Rebuilds the "hope" FlowLayout from the requirement's '|'-separated hope codes. It uses the
     * same placeholder rules as setChildPersonanlInfo.
     */
    private void setHopeOtherInfo() {
        RequirementConfig request = TaoQinjiaApplication.getUsrInfoConfig().getRequirement();

        if (person.getRequirement() == null || person.getRequirement().equals("")) {
            hope.removeAllViews();
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1, hope, false);
            tv.setText(R.string.empty);
            tv.setTextSize(20);
            hope.addView(tv);
            return;
        }
        String label = person.getRequirement().getHope();
        if (label == null || label.equals("")) {
            hope.removeAllViews();
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1, hope, false);
            tv.setText(R.string.empty);
            tv.setTextSize(20);
            hope.addView(tv);
            return;
        }
        hope.removeAllViews();
        String[] labels = label.split("\\|");
        for (String lb : labels) {
            if (lb.equals(""))
                continue;
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_mine, hope,
                    false);
            // The map depends on the child's sex in base: for "1" the codes are looked up in
            // getLabelFemale(), and for anything else in getLabel(). The same code can therefore
            // show different text for a son and a daughter.
            if (person.getBase().getChildsex().equals("1"))
                tv.setText(request.getLabelFemale().get(lb));
            else
                tv.setText(request.getLabel().get(lb));
            hope.addView(tv);
        }

    }

    /**
     * Converts a stored image path to a full URL through ConnectURL, draws it with the rounded
     * options, and makes the view visible if it was hidden.
     */
    private void loadingImage(ImageView view, String result) {

        ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(result), view, options);
        if (view.getVisibility() != View.VISIBLE)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Draws everything that depends on person and does nothing while person is null. The order is
     * avatar, id line, follower and view counts, name, then the own-profile or visitor branch, and
     * finally the four section builders. These builders need the views bound by initView.
     */
    private void updateUiDisplay() {

        if (person != null) {

            if (person.getBase().getAvatar() != null && !person.getBase().getAvatar().equals("")) {
                loadingImage(user_icon, person.getBase().getAvatar());
            }
            SpannableStringBuilder spannableStr = new SpannableStringBuilder();
            // The qinjia_num label and a '\b' character are drawn gray, and the uid after them
            // red. colorIndex marks where the uid begins: with a four-character label the gray
            // span is [0,5) and the red span starts at 5.
            spannableStr.append(context.getResources().getString(R.string.qinjia_num) + "\b");

            int colorIndex = spannableStr.length();

            spannableStr.append(String.valueOf(person.getBase().getUid()));
            spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_color_gray)), 0, colorIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.selected_red)), colorIndex, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            uid.setText(spannableStr);

            attention.setText(getResources().getString(R.string.atttention, StringUtil.formatNumber(person.getBase().getAttention())));
            browse.setText(getResources().getString(R.string.looks, StringUtil.formatNumber(person.getBase().getBrowse())));
            if (person.getBase().getSex() != null && !person.getBase().getSex().equals("")) {
                if (Integer.valueOf(person.getBase().getSex()) == 1) {
                    surname.setText(person.getBase().getSurname() + "先生");
                } else {
                    surname.setText(person.getBase().getSurname() + "女士");
                }
            }
            // Own profile: the mobile number is shown, photos load into the grid, and the photo
            // header gets a red "(最多3张)" (at most 3) note. Visitor: the mobile number is hidden,
            // the follow button is set up, and the photo header is replaced when there are no
            // photos.
            if (userId.equals(Request.getUID())) {
                mobile.setText(Request.getMOBILE());
                if (person.getBase().getPhotos() != null && !person.getBase().getPhotos().equals("")) {
                    String urls = photoUrls(person.getBase().getPhotos());
                    String newurls = photoResUrls(person.getBase().getPhotos());
                    String[] urlsTemp = urls.split("\\|");
                    String[] newurlsTemp = newurls.split("\\|");

                    photourls.clear();
                    if (urlsTemp != null) {
                        photourls.addAll(Arrays.asList(urlsTemp));
                        photoAdapter.notifyDataSetChanged();
                    }

                    photobigurls.clear();
                    if (newurlsTemp != null) {
                        photobigurls.addAll(Arrays.asList(newurlsTemp));
                    }

                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(getResources().getString(R.string.me_label_1));
                int start = stringBuilder.length();
                stringBuilder.append("(最多3张)");
                int end = stringBuilder.length();
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selected_red)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_photo_label.setText(stringBuilder);

            } else {

                // gz_flag 0 means not yet followed, so the button gets a live listener. Any other
                // value shows the followed state with no listener attached here.
                if (person.getBase().getGz_flag() == 0) {
                    btnSale.setText(R.string.btn_label_attention);
                    btnSale.setBackgroundResource(R.drawable.btn_bg_rectangle_red);
                    btnSale.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A previous follow, counted by isBeforeAttention, first asks for
                            // confirmation in showDailog; otherwise the follow request is sent
                            // directly. Both paths report back to the handler as
                            // MSG_ATTENTION_SUCCESS.
                            if (person.getBase().getIsBeforeAttention() >= 1)
                                showDailog(handler, person.getBase().getUid());
                            else
                                RequestInterface.requestAttention(handler, person.getBase().getUid());
                        }
                    });
                } else {
                    btnSale.setText(R.string.attention_flag);
                    btnSale.setBackgroundResource(R.drawable.btn_light_red_drawable);
                }
                mobile.setVisibility(View.GONE);

                if (person.getBase().getPhotos() != null && !person.getBase().getPhotos().equals("")) {
                    String urls = photoUrls(person.getBase().getPhotos());
                    String newurls = photoResUrls(person.getBase().getPhotos());
                    String[] urlsTemp = urls.split("\\|");
                    String[] newurlsTemp = newurls.split("\\|");

                    photourls.clear();
                    if (urlsTemp != null) {
                        photourls.addAll(Arrays.asList(urlsTemp));
                        photoAdapter.notifyDataSetChanged();
                    }

                    photobigurls.clear();
                    if (newurlsTemp != null) {
                        photobigurls.addAll(Arrays.asList(newurlsTemp));
                    }

                    // A visitor who has photos to look at gets no photo label row, only the
                    // spacing view below the grid.
                    photolabelLayout.setVisibility(View.GONE);
                    spacing.setVisibility(View.VISIBLE);
                } else {
                    // With no photos, a visitor sees only a centered notice, and the grid and
                    // spacing are collapsed. The second setGravity call replaces the first, so the
                    // final gravity is CENTER_HORIZONTAL.
                    tv_photo_label.setText("尚未上传照片~");
                    tv_photo_label.setGravity(Gravity.CENTER);
                    tv_photo_label.setTextSize(18);
                    tv_photo_label.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv_photo_label_limit.setVisibility(View.GONE);


                    user_phots.setVisibility(View.GONE);
                    spacing.setVisibility(View.GONE);
                }
            }
            setBaseInfo();
            setChildPersonanlInfo();
            setRequirementInfo();
            setHopeOtherInfo();
        }


    }

    /**
     * Redraws only the four section builders, leaving the avatar, id line and photos as they are.
     * onActivityResult uses it after an edit screen returns, because those screens change only
     * base and requirement fields.
     */
    public void refreshUIdislay() {
        setBaseInfo();
        setChildPersonanlInfo();
        setRequirementInfo();
        setHopeOtherInfo();
    }

    /**
     * Binds the view fields. photoAdapter must already exist because it is attached to the grid
     * here, and both the grid and the avatar use this fragment as their click listener.
     */
    private void initView(View v) {
        user_icon = (ImageView) v.findViewById(R.id.user_icon);
        occupation = (TextView) v.findViewById(R.id.occupation);
        uid = (TextView) v.findViewById(R.id.uid);
        attention = (TextView) v.findViewById(R.id.attention);

        browse = (TextView) v.findViewById(R.id.browse);
        personinfo_percent = (LinearLayout) v.findViewById(R.id.personinfo_percent);
        surname = (TextView) v.findViewById(R.id.surname);
        mobile = (TextView) v.findViewById(R.id.mobile);

        tv_photo_label = (TextView) v.findViewById(R.id.photo_label);
        tv_photo_label_limit = (TextView) v.findViewById(R.id.photo_label_limit);
        spacing = v.findViewById(R.id.spacing);
        user_phots = (GridView) v.findViewById(R.id.user_photo);
        user_phots.setOnItemClickListener(this);
        user_phots.setAdapter(photoAdapter);

        base_head_info = (TextView) v.findViewById(R.id.base_head_info);
        base_info = (FlowLayout) v.findViewById(R.id.base_info);
        base_personal_info = (FlowLayout) v.findViewById(R.id.personal_info);
        base_child_brief_info = (TextView) v.findViewById(R.id.child_brief_info);
        base_family_info = (TextView) v.findViewById(R.id.family_info);
        introduction_info = (TextView) v.findViewById(R.id.introduction_info);

        selection_head_info = (TextView) v.findViewById(R.id.selection_head_info);
        requirement_info = (FlowLayout) v.findViewById(R.id.requirement_info);
        hope = (FlowLayout) v.findViewById(R.id.hope_info);
        extra_info = (TextView) v.findViewById(R.id.extra_info);

        user_icon.setOnClickListener(this);

        photolabelLayout = (LinearLayout) v.findViewById(R.id.photo_label_layout);

    }

    /**
     * Wires the screen for own or visitor mode, then either loads the profile or draws the one it
     * was given. initData can run before initView because the reply is handled later and draws
     * through updateUiDisplay, which needs the views bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.person_detail_fragment, container, false);

        // context and provineList are cached here and read by every drawing method, so none of
        // them may run before onCreateView.
        context = getActivity();
        provineList = TaoQinjiaApplication.getProvinceList();

        TextView title = (TextView) parentView.findViewById(R.id.title);
        TextView back = (TextView) parentView.findViewById(R.id.back);
        TextView setting = (TextView) parentView.findViewById(R.id.setting);
        basechange = (TextView) parentView.findViewById(R.id.change_label);
        TextView requirementchange = (TextView) parentView.findViewById(R.id.change_label_2);

        RelativeLayout rlBaseHeda = (RelativeLayout) parentView.findViewById(R.id.base_head_lable);
        RelativeLayout rlRequirement = (RelativeLayout) parentView.findViewById(R.id.requirement_head_lable);


        // The adapter wraps photourls itself, so the handler and updateUiDisplay can refill that
        // list and call notifyDataSetChanged.
        photoAdapter = new PhotosAdapter(getActivity(), photourls);

        btnSale = (Button) parentView.findViewById(R.id.btn_instrduction);


        // In own-profile mode the button opens the share dialog and tapping either section opens
        // its edit screen. In visitor mode the edit labels and section headers are hidden, and the
        // top-right view becomes the report entry.
        if (userId.equals(Request.getUID())) {
            photoAdapter.setAddImageShowFlag(true);
            title.setText(R.string.account_info);
            btnSale.setText(R.string.someone_instruction);
            btnSale.setTextSize(20);

            btnSale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wechatShare();

                }
            });

            base = (LinearLayout) parentView.findViewById(R.id.user_base_info);
            base.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startUserInfoEidtActivity();
                }
            });
            requirement = (LinearLayout) parentView.findViewById(R.id.user_requirement_info);
            requirement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startUserRequirementInfoEidtActivity();
                }
            });

            setting.setVisibility(View.GONE);

        } else {

            title.setText(R.string.detail_title);
            setting.setText(R.string.right_label);
            basechange.setVisibility(View.GONE);
            requirementchange.setVisibility(View.GONE);

            rlBaseHeda.setVisibility(View.GONE);
            rlRequirement.setVisibility(View.GONE);


        }

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoReportActivity();
            }
        });
        // A fragment built with a PersonalInfo skips the request; one built with only an id, or
        // with none, starts the load and waits for the reply.
        if (person == null) {
            initData();
        }
        initView(parentView);
        if (person != null) {
            updateUiDisplay();
        }

        return parentView;
    }

    /**
     * The current person is passed serialized inside a Bundle under "person_info". The result
     * comes back through onActivityResult with CHANGE_BASE_INFO.
     */
    private void startUserInfoEidtActivity() {
        Intent intent = new Intent(getActivity(), PersonalBaseInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        intent.putExtra("person_info", bundle);

        startActivityForResult(intent, CHANGE_BASE_INFO);
    }

    /**
     * Same hand-off as the base editor, but matched on return by CHANGE_REQUIRE_INFO.
     */
    private void startUserRequirementInfoEidtActivity() {
        Intent intent = new Intent(getActivity(), PersonalRequireInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        intent.putExtra("person_info", bundle);
        startActivityForResult(intent, CHANGE_REQUIRE_INFO);
    }

    /*
     * 从服务器端获取数据
     */
    private void getDataFromServlet() {
        // Posts the profile owner's id with browse=1. On status 1 it rebuilds person from
        // data.base and the optional data.requirement, then redraws.
        Request request = new Request(Request.METHOD.POST, "/User/getUserInfoServlet");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("browse", "1"));

        request.setmPostParams(params);

        // The reply closes the loading dialog before anything else, so the dialog goes away even
        // when the status is not 1 or parsing fails. In those cases person keeps its previous
        // value.
        new HttpReqTask() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

              if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
                    mWaittingDialog.dismiss();
               }

                int status = request.parseJsonReturnInt("status");
                if (status == 1) {

                    try {
                        JSONObject json = new JSONObject(result);
                        json = json.getJSONObject("data");
                        JSONObject jsonBase = json.getJSONObject("base");
                        JSONObject jsonReq = null;
                        // A JSON null or missing requirement produces a PersonalInfo with a null
                        // Requirement, which the requirement drawing methods treat as not filled
                        // in.
                        if (!json.isNull("requirement"))
                            jsonReq = json.getJSONObject("requirement");

                        Base base = Base.parseDataFromJson(jsonBase);
                        Requirement request = null;
                        if (jsonReq != null)
                            request = Requirement.parseDataFromJson(jsonReq);
                        person = new PersonalInfo(base, request);
                        updateUiDisplay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(request);
    }

    /**
     * Offers the share dialog once, after the user has filled in every listed base field. The
     * preference flag is cleared before the dialog is shown, so later edits do not offer it again.
     * getHeight() and the other getters are compared with no null check.
     */
    private void showSaleDialog() {

        UserConfigPreference pre = UserConfigPreference.getInstance(getActivity());
        if (pre.getFirstInputPersonInfo() && !person.getBase().getHeight().equals("")
                && !person.getBase().getBirthday().equals("") && !person.getBase().getAddress().equals("")
                && !person.getBase().getOrigin().equals("") && !person.getBase().getHousing().equals("") &&
                !person.getBase().getEducation().equals("") && !person.getBase().getCompany().equals("") &&
                !person.getBase().getOccupation().equals("") && !person.getBase().getIncome().equals("") &&
                !person.getBase().getMarriage().equals("")) {
            UserConfigPreference.getInstance(getActivity()).saveIsFirstInputPersonInfo(false);
            new AlertDialog.Builder(context, R.style.myDialogTheme).setMessage("基本资料已填写， "
                    + "是否托亲戚朋友介绍？").setPositiveButton(R.string.someone_instruction,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            wechatShare();
                        }
                    }
            ).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).create().show();
        }
    }


    /**
     * On RESULT_OK from either editor, the returned person replaces the current one, the sections
     * are redrawn, the one-time share prompt is considered, and the new profile is passed up as
     * this activity's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHANGE_BASE_INFO || requestCode == CHANGE_REQUIRE_INFO) {
                // The editors are expected to return the profile as a Serializable "person" inside
                // a Bundle stored under the extra key "bundle". That differs from the
                // "person_info" key used to send it.
                person = (PersonalInfo) data.getBundleExtra("bundle").getSerializable("person");
                refreshUIdislay();
                showSaleDialog();
                setActivityResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirmation before following again. OK sends the same follow request as the direct path
     * with the captured handler and uid, and cancel does nothing.
     */
    private void showDailog(final Handler handler, final String uid) {
        new AlertDialog.Builder(context, R.style.myDialogTheme).setMessage("该用户曾经关注过，是否重新关注").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RequestInterface.requestAttention(handler, uid);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();

    }


    private void gotoReportActivity() {
        if (person == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        // Uses the loaded profile's uid, so the report action does nothing until person is loaded.
        intent.putExtra("uid", person.getBase().getUid());
        startActivity(intent);
    }

    /**
     * Sends the full-size photo list minus the entry at iCurrentIndex, joined with '|' and with no
     * new file. Every entry equal to the selected URL is dropped, so duplicates go too. For
     * ["a","b","c"] at index 1 the request carries "a|c".
     */
    private void deletePhoto() throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer();

        // iCurrentIndex must already point into photobigurls, which onItemClick does before the
        // delete choice can be shown.
        String tag = photobigurls.get(iCurrentIndex);
        for (String photo : photobigurls) {
            if (!photo.equals(tag)) {
                url.append(photo + "|");
            }
        }

        // Trims the trailing '|' from the join. When the list becomes empty the string stays "",
        // which the server reply then reports as no photos.
        if (url.length() >= 1) {
            url.setLength(url.length() - 1);
        }

        RequestInterface.requestUpdatePhoto(handler, url.toString(), null);
    }


    /**
     * Opens the full-size viewer on the whole photobigurls list, starting at iCurrentIndex.
     */
    private void gtoPhotoActivity() {
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        intent.putStringArrayListExtra("image_url", (ArrayList<String>) photobigurls);
        intent.putExtra("current_page", iCurrentIndex);
        startActivity(intent);
    }

    /**
     * With no avatar, only the owner is told to upload one, and a visitor's tap does nothing.
     * Otherwise the viewer opens on a one-item list at page 0.
     */
    private void checkBigAvatar() {

        if (person.getBase().getAvatar() == null || "".equals(person.getBase().getAvatar())) {

            if (person.getBase().getUid().equals(Request.getUID())) {
                Toast.makeText(context, "查看大图，请先上传头像！", Toast.LENGTH_LONG).show();
            }

            return;
        }

        List<String> avatar = new ArrayList<String>();
        avatar.add(person.getBase().getAvatar());
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        intent.putStringArrayListExtra("image_url", (ArrayList<String>) avatar);
        intent.putExtra("current_page", 0);
        startActivity(intent);
    }

    /**
     * Actions of the avatar and add-photo dialog: camera and gallery start a capture or a crop,
     * and the big-photo button opens the avatar viewer.
     */
    private ChangeAvatarDialog.AvatarDealMath dialogListener = new ChangeAvatarDialog.AvatarDealMath() {

        @Override
        public void deal(int vId) {
            switch (vId) {
                case R.id.from_camera:
                    callCamera();
                    break;
                case R.id.from_gallery:
                    callGallery();
                    break;
                case R.id.check_big_photo:
                    checkBigAvatar();
                    break;
            }

        }
    };

    /**
     * The dialog is created on first use and reused, and it is shown through the activity's
     * support fragment manager. The two true flags passed to ChangeAvatarDialog differ from those
     * of the add-photo dialog.
     */
    public void changeAvatar() {
        if (avatarDialog == null) {
            avatarDialog = new ChangeAvatarDialog(dialogListener, true, true);
        }
        avatarDialog.show(getActivity().getSupportFragmentManager(), "changeavatar");
    }

    /**
     * Only the owner gets the add-photo dialog. It shares dialogListener with the avatar dialog,
     * and iscChangeAvatar (false after onItemClick) sends the cropped image down the photo-upload
     * path.
     */
    public void addPhoto() {
        if (person.getBase().getUid().equals(Request.getUID())) {
            if (photoDialog == null) {
                photoDialog = new ChangeAvatarDialog(dialogListener, false);
            }
            photoDialog.show(getActivity().getSupportFragmentManager(), "changephoto");
        }
    }

    /**
     * The per-photo dialog reuses the camera and gallery button ids for its relabeled buttons:
     * from_camera carries the delete label and from_gallery the view label, so they map to
     * deletePhoto and the photo viewer.
     */
    private ChangeAvatarDialog.AvatarDealMath checkPhotoDialogListener = new ChangeAvatarDialog.AvatarDealMath() {

        @Override
        public void deal(int vId) {
            switch (vId) {
                case R.id.from_camera:
                    try {
                        deletePhoto();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.from_gallery:
                    gtoPhotoActivity();
                    break;

            }

        }
    };

    /**
     * The constructor arguments depend on ownership when checkPhoto first runs. The dialog is then
     * cached, and later calls show it without checking again.
     */
    public void checkPhoto() {
        if (checkPhotoDialog == null) {
            if (person.getBase().getUid().equals(Request.getUID())) {
                checkPhotoDialog = new ChangeAvatarDialog(checkPhotoDialogListener, false, getResources().getString(R.string.delete), getResources().getString(R.string.check_photo));
            } else {
                checkPhotoDialog = new ChangeAvatarDialog(checkPhotoDialogListener, false, false, getResources().getString(R.string.delete), getResources().getString(R.string.check_photo));

            }
        }

        checkPhotoDialog.show(getActivity().getSupportFragmentManager(), "changephoto");
    }

    /**
     * The share dialog opens only on the owner's own profile, and the dialog instance is reused.
     */
    public void wechatShare() {
        if (person.getBase().getUid().equals(Request.getUID())) {
            if (wechatDialog == null) {
                wechatDialog = new WechatTuiguangDialog();
            }
            wechatDialog.show(getActivity().getSupportFragmentManager(), "wechat");
        }

    }

    /**
     * Avatar tap: ignored until person has loaded. Otherwise it marks the next crop as an avatar
     * change and records user_icon as the image to refresh, then opens the change dialog for the
     * owner or the viewer for a visitor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
                if (person == null) {
                    break;
                }
                iscChangeAvatar = true;
                currentChangeIv = (ImageView) v;
                if (person.getBase().getUid().equals(Request.getUID())) {
                    changeAvatar();
                } else {
                    checkBigAvatar();
                }
                break;
        }
    }

    /**
     * Static, shared by all instances. true makes onPhotoCropped upload the crop as the avatar,
     * and false makes it add the crop as a gallery photo.
     */
    static boolean iscChangeAvatar = false;

    /**
     * Static index of the grid cell last tapped, used by deletePhoto and gtoPhotoActivity. It is
     * -1 until the first tap.
     */
    static int iCurrentIndex = -1;


    /**
     * Turns the photos JSON array into a '|'-joined list of each object's "thumb" value, in order.
     * For [{"thumb":"t1"},{"thumb":"t2"}] it returns "t1|t2". Any JSONException, such as a missing
     * key or text that is not JSON, gives "".
     */
    private String photoUrls(String photoUrls) {

        StringBuffer sb = new StringBuffer();
        try {
            JSONArray jsonArr = new JSONArray(photoUrls);
            for (int i = 0; i < jsonArr.length(); i++) {
                sb.append(jsonArr.getJSONObject(i).getString("thumb") + "|");
            }
            // Removes the trailing separator that the loop adds after every entry. An empty array
            // skips this step and returns "".
            if (sb.length() >= 1)
                sb.setLength(sb.length() - 1);
            String s = sb.toString();
            sb.setLength(0);
            return s;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Same join as photoUrls but on each object's "original" value, so both strings list the
     * photos in the same order and their split lists stay index-aligned.
     */
    private String photoResUrls(String photoUrls) {
        StringBuffer sb = new StringBuffer();
        try {
            JSONArray jsonArr = new JSONArray(photoUrls);
            for (int i = 0; i < jsonArr.length(); i++) {
                sb.append(jsonArr.getJSONObject(i).getString("original") + "|");
            }
            if (sb.length() >= 1)
                sb.setLength(sb.length() - 1);
            String s = sb.toString();
            sb.setLength(0);
            return s;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * Builds the own-profile help overlay in the MainActivity guide layer, and only while that
     * layer is visible. Five transparent buttons copy the avatar, completion bar, first photo
     * cell, share button and edit label at their screen positions, each with a help icon near its
     * top-left corner.
     */
    @Override
    public void initGuideLayer() {
        // Casts the host to MainActivity and looks up R.id.scrollview in it. Scrolling to the top
        // first keeps the measured screen positions matching what the overlay covers.
        final RelativeLayout guideLayer = ((MainActivity) getActivity()).getGuidelayer();
        final ScrollView scrollview = (ScrollView) getActivity().findViewById(R.id.scrollview);
        scrollview.setScrollY(0);
        if (guideLayer.getVisibility() == View.VISIBLE) {
            //移除所有图标
            guideLayer.removeAllViews();

            // getLocationOnScreen includes the status bar, while the overlay's coordinates do not.
            // Every y coordinate below subtracts statusBarHeight for that reason.
            int statusBarHeight = TaoQinjiaApplication.getStatusBarHeight(getActivity());

            // The tooltip is 280dp wide. Half of the leftover screen width becomes its x offset,
            // which centers it horizontally.
            int offsetX = TaoQinjiaApplication.getDpMetrics().widthPixels - (int) TaoQinjiaApplication.dip2Px(280);

            final TextView tv = new TextView(getActivity());
            tv.setWidth((int) TaoQinjiaApplication.dip2Px(280));
            tv.setText("");
            tv.setX(offsetX / 2);
            tv.setTextSize(22);
            tv.setPadding(20, 20, 20, 20);
            tv.setBackgroundResource(R.drawable.sound_notice_txt_drawable);
            tv.setTextColor(getResources().getColor(R.color.color_white));
            tv.setVisibility(View.GONE);
            guideLayer.addView(tv);
            final Button icon = new Button(getActivity());
            final Button percent_layout = new Button(getActivity());
            final Button sale = new Button(getActivity());
            final Button photo = new Button(getActivity());
            final Button change = new Button(getActivity());
            //帮助图标
            final ImageView[] ivs = new ImageView[5];
            // Five help icons, one per target, with index i belonging to the i-th button below.
            // The click handlers rely on that mapping to keep only their own icon and switch it to
            // the close image.
            for (int i = 0; i < 5; i++) {
                ivs[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.image_help, guideLayer, false);
            }
            int[] location = new int[2];
            user_icon.setDrawingCacheEnabled(false);
            user_icon.getLocationOnScreen(location);
            guideLayer.addView(icon);
            // Icons sit up and left of their target. The avatar uses a 15px offset and the other
            // targets 25px.
            ivs[0].setX(location[0] - 15);
            ivs[0].setY(location[1] - statusBarHeight - 15);
            guideLayer.addView(ivs[0]);
            HomeFragment.setViewRect(icon, location[0], location[1] - statusBarHeight,
                    user_icon.getWidth(), user_icon.getHeight());
            icon.setBackground(HomeFragment.getDrawable(user_icon));
            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap acts only while no tooltip is showing. It plays that target's voice
                    // clip, hides the other four buttons and icons, and shows the tooltip at a
                    // fixed height. Touching the layer outside the buttons restores everything.
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.touxiangxiugai);
                        percent_layout.setVisibility(View.INVISIBLE);
                        sale.setVisibility(View.INVISIBLE);
                        photo.setVisibility(View.INVISIBLE);
                        change.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 5; i++) {
                            if (i == 0)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("点击“头像”区域上传儿女照片，可以增加关注度");
                        tv.setY(TaoQinjiaApplication.dip2Px(400));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });

            int[] location2 = new int[2];
            personinfo_percent.setDrawingCacheEnabled(false);
            personinfo_percent.getLocationOnScreen(location2);
            guideLayer.addView(percent_layout);
            ivs[1].setX(location2[0] - 25);
            ivs[1].setY(location2[1] - statusBarHeight - 25);
            guideLayer.addView(ivs[1]);
            HomeFragment.setViewRect(percent_layout, location2[0], location2[1] - statusBarHeight,
                    personinfo_percent.getWidth(), personinfo_percent.getHeight());
            percent_layout.setBackground(HomeFragment.getDrawable(personinfo_percent));
            percent_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.wanzhengdu);
                        icon.setVisibility(View.INVISIBLE);
                        sale.setVisibility(View.INVISIBLE);
                        photo.setVisibility(View.INVISIBLE);
                        change.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 5; i++) {
                            if (i == 1)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("填写的儿女资料、择偶条件等信息越完善，增加资料关注度！");
                        tv.setY(TaoQinjiaApplication.dip2Px(400));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Reads child 0 of the photo grid, so the grid must already have laid out at least one
            // cell, such as the add-photo cell on the owner's profile. Otherwise getChildAt(0) is
            // null.
            int[] location3 = new int[2];
            user_phots.getChildAt(0).setDrawingCacheEnabled(false);
            user_phots.getChildAt(0).getLocationOnScreen(location3);
            guideLayer.addView(photo);
            ivs[2].setX(location3[0] - 25);
            ivs[2].setY(location3[1] - statusBarHeight - 25);
            guideLayer.addView(ivs[2]);
            HomeFragment.setViewRect(photo, location3[0], location3[1] - statusBarHeight,
                    user_phots.getChildAt(0).getWidth(), user_phots.getChildAt(0).getHeight());
            photo.setBackground(HomeFragment.getDrawable(user_phots.getChildAt(0)));
            photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.tianjiazhaopian);
                        icon.setVisibility(View.INVISIBLE);
                        percent_layout.setVisibility(View.INVISIBLE);
                        sale.setVisibility(View.INVISIBLE);
                        change.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 5; i++) {
                            if (i == 2)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("上传儿女照片增加关注度");
                        tv.setY(TaoQinjiaApplication.dip2Px(200));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });

            int[] location4 = new int[2];
            btnSale.setDrawingCacheEnabled(false);
            btnSale.getLocationOnScreen(location4);
            guideLayer.addView(sale);
            ivs[3].setX(location4[0] - 25);
            ivs[3].setY(location4[1] - statusBarHeight - 25);
            guideLayer.addView(ivs[3]);
            HomeFragment.setViewRect(sale, location4[0], location4[1] - statusBarHeight,
                    btnSale.getWidth(), btnSale.getHeight());
            sale.setBackground(HomeFragment.getDrawable(btnSale));
            sale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.tuorenjieshao);
                        icon.setVisibility(View.INVISIBLE);
                        percent_layout.setVisibility(View.INVISIBLE);
                        photo.setVisibility(View.INVISIBLE);
                        change.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 5; i++) {
                            if (i == 3)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("点击“托人介绍”可以将儿女资料托亲戚朋友来帮忙介绍对象哦！");
                        tv.setY(TaoQinjiaApplication.dip2Px(100));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });

            int[] location5 = new int[2];
            basechange.setDrawingCacheEnabled(false);
            basechange.getLocationOnScreen(location5);
            guideLayer.addView(change);
            ivs[4].setX(location5[0] - 25);
            ivs[4].setY(location5[1] - statusBarHeight - 25);
            guideLayer.addView(ivs[4]);
            HomeFragment.setViewRect(change, location5[0], location5[1] - statusBarHeight,
                    basechange.getWidth(), basechange.getHeight());
            change.setBackground(HomeFragment.getDrawable(basechange));
            change.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.xiugai);
                        icon.setVisibility(View.INVISIBLE);
                        percent_layout.setVisibility(View.INVISIBLE);
                        sale.setVisibility(View.INVISIBLE);
                        photo.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 5; i++) {
                            if (i == 4)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("点击修改可以去修改完善儿女资料");
                        tv.setY(TaoQinjiaApplication.dip2Px(200));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A touch on the overlay itself stops the voice clip and resets all buttons and icons
            // to the question-mark state. It returns true so the touch does not reach the views
            // underneath.
            guideLayer.setVisibility(View.VISIBLE);
            guideLayer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GuidevoicePlayer.cancelGuidevoice();
                    icon.setVisibility(View.VISIBLE);
                    percent_layout.setVisibility(View.VISIBLE);
                    sale.setVisibility(View.VISIBLE);
                    photo.setVisibility(View.VISIBLE);
                    change.setVisibility(View.VISIBLE);

                    for (int i = 0; i < 5; i++) {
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


    /**
     * Visitor version of the help overlay in PersonDetailActivity's guide layer. Its two targets
     * are the follow button and the activity's contact button, and the same tap-to-explain and
     * touch-to-reset rules apply.
     */
    public void initDetailGuideLayer() {
        final RelativeLayout guidelayer = ((PersonDetailActivity) getActivity()).getGuidelayer();
        final ScrollView scrollview = (ScrollView) getActivity().findViewById(R.id.scrollview);
        scrollview.setScrollY(0);
        if (guidelayer.getVisibility() == View.VISIBLE) {
            //移除所有图标
            guidelayer.removeAllViews();
            int statusBarHeight = TaoQinjiaApplication.getStatusBarHeight(getActivity());
            int offsetX = TaoQinjiaApplication.getDpMetrics().widthPixels - (int) TaoQinjiaApplication.dip2Px(280);
            final TextView tv = new TextView(getActivity());
            tv.setWidth((int) TaoQinjiaApplication.dip2Px(280));
            tv.setText("");
            tv.setX(offsetX / 2);
            tv.setTextSize(22);
            tv.setPadding(20, 20, 20, 20);
            tv.setBackgroundResource(R.drawable.sound_notice_txt_drawable);
            tv.setTextColor(getResources().getColor(R.color.color_white));
            tv.setVisibility(View.GONE);
            guidelayer.addView(tv);
            final Button attention = new Button(getActivity());
            final Button connect = new Button(getActivity());
            //帮助图标
            final ImageView[] ivs = new ImageView[5];
            // Only the first two of the five array slots are filled, and every loop below stops at
            // 2, so slots 2–4 stay null and are never read.
            for (int i = 0; i < 2; i++) {
                ivs[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.image_help, guidelayer, false);
            }
            int[] location = new int[2];
            btnSale.setDrawingCacheEnabled(false);
            btnSale.getLocationOnScreen(location);
            guidelayer.addView(attention);
            ivs[0].setX(location[0] - 25);
            ivs[0].setY(location[1] - statusBarHeight - 25);
            guidelayer.addView(ivs[0]);
            HomeFragment.setViewRect(attention, location[0], location[1] - statusBarHeight,
                    btnSale.getWidth(), btnSale.getHeight());
            attention.setBackground(HomeFragment.getDrawable(btnSale));
            attention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.woyaoguanzhuanniu);
                        connect.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 2; i++) {
                            if (i == 0)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("点击“我要关注”把喜欢的都收藏起来，慢慢挑，仔细选");
                        tv.setY(TaoQinjiaApplication.dip2Px(400));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });
            Button connectParent = ((PersonDetailActivity) getActivity()).getConnectParent();
            int[] location2 = new int[2];
            connectParent.setDrawingCacheEnabled(false);
            connectParent.getLocationOnScreen(location2);
            guidelayer.addView(connect);
            // The contact button's icon keeps its x position and is raised by 25px, unlike the
            // other icons, which also shift left by 25px.
            ivs[1].setX(location2[0]);
            ivs[1].setY(location2[1] - statusBarHeight - 25);
            guidelayer.addView(ivs[1]);
            HomeFragment.setViewRect(connect, location2[0], location2[1] - statusBarHeight,
                    connectParent.getWidth(), connectParent.getHeight());
            connect.setBackground(HomeFragment.getDrawable(connectParent));
            connect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tv.getVisibility() == View.GONE) {
                        GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.lianxijiazhang);
                        attention.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < 2; i++) {
                            if (i == 1)
                                ivs[i].setImageResource(R.drawable.close_help);
                            else
                                ivs[i].setVisibility(View.GONE);
                        }
                        tv.setText("需要双方互相关注后才可以联系对方");
                        tv.setY(TaoQinjiaApplication.dip2Px(250));
                        tv.invalidate();
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });
            guidelayer.setVisibility(View.VISIBLE);
            guidelayer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GuidevoicePlayer.cancelGuidevoice();
                    attention.setVisibility(View.VISIBLE);
                    connect.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 2; i++) {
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

    /* 调用相机拍照 */
    private void callCamera() {
        // The camera writes to mCropParams.uri. The result comes back with REQUEST_CAMERA and
        // reaches onPhotoCropped once cropping is done.
        Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    /* 打开相册 */
    private void callGallery() {
        // Any cached crop file at the target uri is cleared before the gallery crop starts.
        CropHelper.clearCachedCropFile(mCropParams.uri);
        Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
        startActivityForResult(intent, CropHelper.REQUEST_CROP);
    }

    /**
     * Returns the shared crop settings to the base class's crop flow, so captures and crops use
     * the uri set above.
     */
    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * Receives the cropped image and sends it one of two ways depending on iscChangeAvatar, with
     * the upload result arriving at the handler.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
        // Gallery-photo path: the request carries the existing full-size URLs joined with '|' plus
        // the new file's path. The local uri is added to photobigurls only after the join, so it
        // is not part of the list sent.
        if (!iscChangeAvatar) {
            StringBuffer url = new StringBuffer();
            for (String photo1 : photobigurls) {
               url.append(photo1 + "|");
            }

            if (url.length() >= 1) {
                url.setLength(url.length() - 1);
            }
           // The local uri stays in photobigurls until MSG_UPDATEPHOTO_SUCCESS rebuilds both lists
           // from the server's answer.
           photobigurls.add(uri.toString());
            try {
                RequestInterface.requestUpdatePhoto(handler, url.toString(), uri.getPath());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return;
        }
        // Avatar path: the flag is reset first so that the next crop is treated as a gallery
        // photo, and the file is uploaded only if it exists.
        iscChangeAvatar = false;
        try {
            File avatar = new File(uri.getPath());
            if (avatar.exists()) {
                RequestInterface.requestUpdateAvatar(handler, avatar);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelled or failed crops are ignored: nothing is uploaded and no flags are reset, so
     * iscChangeAvatar keeps its value until the next avatar tap or grid tap.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * Ignored until person has loaded. The owner either adds a photo or gets the per-photo dialog,
     * and a visitor goes straight to the full-size viewer at the tapped index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (person == null) {
            return;
        }
        if (person.getBase().getUid().equals(Request.getUID())) {
            iscChangeAvatar = false;
            iCurrentIndex = position;
            currentChangeIv = (ImageView) view;
            // The position one past the last thumbnail is treated as the add cell. With two
            // photos, position 2 opens the add dialog and positions 0–1 open the delete or view
            // dialog.
            if (position == photourls.size())
                addPhoto();
            else
                checkPhoto();
        } else {
            iCurrentIndex = position;
            gtoPhotoActivity();
        }
    }

    /**
     * Puts the current person, serialized under "person", on the host activity's result with
     * RESULT_OK. The activity that opened this screen receives it when this one finishes.
     */
    private void setActivityResult() {
        PersonalInfo person = getPerson();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        intent.putExtras(bundle);

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

}
