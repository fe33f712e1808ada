/*
 * Loads three attention lists from one POST request and shows one of them at a time, picked by a
 * radio group of three tabs. Every reload goes through refresh(), which lets only one request run
 * at a time. The request's callback parses the gzList, bgzList and xhgzList arrays into three
 * static lists, gives the list for mCurrentTab to the adapter, ends the pull-to-refresh state and
 * updates the empty-result image. The tab index, checked radio id and lists are static, so they
 * are shared by every instance in the process and carry over when the activity is created again.
 * Separately, badge counts stored in UserConfigPreference are placed over the tabs after layout.
 * An outgoing call that matches the adapter's stored number sets a flag that the next onResume
 * turns into a feedback dialog.
 */
package com.telnorel.xiangqin.ui.activity.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.database.DatabaseInterface;
import com.telnorel.xiangqin.database.PersonDatabaseHelper;
import com.telnorel.xiangqin.entity.AttentionInfo;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.BaseActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.adapter.AttentionListAdapter;
import com.telnorel.xiangqin.widget.SimpleFooter;
import com.telnorel.xiangqin.widget.SimpleHeader;
import com.telnorel.xiangqin.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends BaseActivity implements ConnectURL.RequestURL, ConnectURL.Action,
        ZrcListView.OnItemClickListener {
    private static final String TAG = "AttentionFragment";
    /**
     * Static so that the static showNoResult can reach it; it holds the image view of the most
     * recently created instance.
     */
    private static ImageView noResult;
    /**
     * Backs tab 0 and is filled from gzList; list_attention backs tab 1 (bgzList) and
     * list_attention_eachother backs tab 2 (xhgzList).
     */
    private static List<AttentionInfo> list = new ArrayList<AttentionInfo>();
    private static List<AttentionInfo> list_attention = new ArrayList<AttentionInfo>();
    private static List<AttentionInfo> list_attention_eachother = new ArrayList<AttentionInfo>();
    /**
     * Tab index 0, 1 or 2, which selects the list, the adapter label and the detail flags;
     * mCheckId is the radio id that matches it.
     */
    private static int mCurrentTab = 0;
    private static int mCheckId = R.id.attention_tab;
    /**
     * Set by the call receiver and cleared by onResume, so each matched call opens the feedback
     * dialog once.
     */
    public static boolean mCallPhoneFlag = false;
    // 是否正在刷新，防止多次刷新
    private boolean isRefreshFlag = false;

    private ZrcListView listView;
    public static boolean isCallPhoneFlag() {
        return mCallPhoneFlag;
    }

    private AttentionListAdapter adapter;


    private RadioButton mTabAttention;
    private RadioButton mTabAttentionEach;
    private RadioButton mTabAttentionMe;
    private RadioGroup mTabRg;
    /**
     * Badge buttons for tab 1 (bgzNum) and tab 2 (hxgzNum); their position is computed in
     * initNoticeIconLocalXY.
     */
    private Button bgzNum;
    private Button hxgzNum;


    /**
     * 广播接收器
     */
    private BroadcastReceiverMgr mBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.attention_fragment);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.tab_attention);
        TextView back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.GONE);
        TextView right = (TextView) findViewById(R.id.setting);
        right.setVisibility(View.GONE);

        bgzNum = (Button) findViewById(R.id.bgz_num);
        hxgzNum = (Button) findViewById(R.id.hxgz_num);
        noResult = (ImageView) findViewById(R.id.no_result);
        noResult.setVisibility(View.GONE);

        listView = (ZrcListView) findViewById(R.id.content_list);

        // The adapter starts with no list; it gets one when a tab changes or when a response
        // arrives.
        adapter = new AttentionListAdapter(this, null);
        initZrcListView(listView);
        listView.setAdapter(adapter);
        // Uses the static tab index, so after the activity is created again the label matches the
        // tab that initTabChecked restores.
        adapter.setCurrentlabel(mCurrentTab);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.VISIBLE);
        // onResume calls refresh() too, and the isRefreshFlag check in refresh() limits
        // overlapping calls to a single request.
        listView.refresh();

        mTabAttention = (RadioButton) findViewById(R.id.attention_tab);
        mTabAttentionMe = (RadioButton) findViewById(R.id.attention_me_tab);
        mTabAttentionEach = (RadioButton) findViewById(R.id.attention_each_other_tab);
        mTabRg = (RadioGroup) findViewById(R.id.attention_tabs);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // While a request is running, a tab change is undone by re-checking the radio for
                // mCheckId. That nested change arrives with the old id, which equals mCheckId, so
                // it does nothing.
                if (isRefreshFlag) {
                    if (mCheckId != checkedId) {
                        initTabChecked();
                    }
                } else {
                    switch (checkedId) {
                        case R.id.attention_tab: {
                            if (isRefreshFlag) {
                                if (mCheckId != checkedId) {
                                    group.check(mCheckId);
                                }
                                return;
                            }

                            mCurrentTab = 0;
                        }
                        break;
                        case R.id.attention_me_tab: {
                            mCurrentTab = 1;
                            // Opening tab 1 clears its badge: it hides the button, stores a count
                            // of zero and broadcasts the update action.
                            bgzNum.setVisibility(View.INVISIBLE);
                            UserConfigPreference.getInstance(AttentionActivity.this).saveAttentionMeNum(0);
                            sendNotifation();
                        }
                        break;
                        case R.id.attention_each_other_tab: {
                            mCurrentTab = 2;
                            hxgzNum.setVisibility(View.INVISIBLE);
                            UserConfigPreference.getInstance(AttentionActivity.this).saveAttentionEachOtherNum(0);
                            sendNotifation();
                        }
                        break;
                    }
                    // mCheckId is updated before the new refresh starts, so a tab tap made during
                    // that request snaps back to this tab.
                    mCheckId = checkedId;
                    adapter.setCurrentlabel(mCurrentTab);
                    // The cached list for the new tab is shown at once, and the refresh that
                    // follows reloads all three lists.
                    adapter.setList(mCurrentTab == 0 ? list : mCurrentTab == 1 ? list_attention : list_attention_eachother);
                    refresh();
                }
            }
        });
        // Checks the radio that matches the static mCheckId; the change listener above then
        // decides whether the shown list switches.
        initTabChecked();
        mBroadcastReceiver = new BroadcastReceiverMgr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * An id outside the three tab ids leaves the radio group unchanged.
     */
    private void initTabChecked() {
        switch (mCheckId) {
            case R.id.attention_tab: {
                mTabAttention.setChecked(true);
            }
            break;
            case R.id.attention_me_tab: {
                mTabAttentionMe.setChecked(true);
            }
            break;
            case R.id.attention_each_other_tab: {
                mTabAttentionEach.setChecked(true);
            }
            break;
        }
    }


    /**
     * Shows the image when the current tab's list is empty and hides it otherwise. It runs after
     * every response, whether it succeeded or failed, so it reflects whatever the lists hold at
     * that point.
     */
    public static void showNoResult() {
        if (mCurrentTab == 0) {
            if (null == list || list.size() == 0) {
                noResult.setVisibility(View.VISIBLE);
            } else {
                noResult.setVisibility(View.GONE);
            }
        } else if (mCurrentTab == 1) {
            if (null == list_attention || list_attention.size() == 0) {
                noResult.setVisibility(View.VISIBLE);
            } else {
                noResult.setVisibility(View.GONE);
            }
        } else if (mCurrentTab == 2) {
            if (null == list_attention_eachother || list_attention_eachother.size() == 0) {
                noResult.setVisibility(View.VISIBLE);
            } else {
                noResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The database work runs on a new thread rather than the UI thread. The attention table is
     * dropped first, and the person is then inserted through the content resolver.
     */
    private void addAttentionToDb(final AttentionInfo person) {
        new Thread() {
            public void run() {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("person_info.db", null);
                PersonDatabaseHelper.dropAttentionTable(db);
                DatabaseInterface.insertAttentionInfo(getContentResolver(), person);
            }
        }.start();
    }

    /**
     * The request time, in whole seconds since the epoch, is saved in preferences and sent as
     * updatetime. For example, 1700000000123 ms becomes 1700000000.
     */
    private void getListFormServlet() {
        Request request = new Request(Request.METHOD.POST, "/User/attentionUserServlet");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        long refreshAttentionTime = System.currentTimeMillis() / 1000;
        //记录刷新时间
        UserConfigPreference.getInstance(this).saveAttentionLastUpdateTime(refreshAttentionTime);
        params.add(new BasicNameValuePair("action", "gzList"));
        params.add(new BasicNameValuePair("updatetime", String.valueOf(refreshAttentionTime)));
        request.setmPostParams(params);
        new HttpReqTask() {
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The flag is cleared before the outcome is checked, so success, failure and parse
                // errors all allow the next refresh.
                isRefreshFlag = false;
                // The status is read through the Request object, and only a value of 1 leads to
                // parsing the body.
                int status = request.parseJsonReturnInt("status");
                if (1 == status) {
                    JSONArray data_attention = null;
                    JSONArray data_attention_me = null;
                    JSONArray data_attention_eachother = null;
                    try {
                        JSONObject json = new JSONObject(result);
                        // Each array is optional. A missing or null key leaves that list's
                        // previous contents unchanged instead of clearing it.
                        if (!json.getJSONObject("data").isNull("gzList")) {
                            data_attention = json.getJSONObject("data").getJSONArray("gzList");
                        }
                        if (!json.getJSONObject("data").isNull("bgzList")) {
                            data_attention_me = json.getJSONObject("data").getJSONArray("bgzList");
                        }
                        if (!json.getJSONObject("data").isNull("xhgzList")) {
                            data_attention_eachother = json.getJSONObject("data").getJSONArray("xhgzList");
                        }
                        if (data_attention != null) {
                            list.clear();
                            for (int i = 0; i < data_attention.length(); i++) {
                                // Entries for which newInstanceFromJson returns null are skipped,
                                // so a list can end up shorter than its array.
                                AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention, i);
                                if (person != null) {
                                    list.add(person);
                                }
                            }
                        }
                        if (data_attention_me != null) {
                            list_attention.clear();
                            for (int i = 0; i < data_attention_me.length(); i++) {
                                AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention_me, i);
                                if (person != null) {
                                    list_attention.add(person);
                                }
                            }
                        }
                        if (data_attention_eachother != null) {
                            list_attention_eachother.clear();
                            for (int i = 0; i < data_attention_eachother.length(); i++) {
                                AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention_eachother, i);
                                if (person != null) {
                                    list_attention_eachother.add(person);
                                }
                            }
                        }
                        // Only the current tab's list is handed to the adapter; the other two wait
                        // until their tab is selected.
                        if (mCurrentTab == 0) {
                            adapter.setList(list);
                        } else if (mCurrentTab == 1) {
                            adapter.setList(list_attention);
                        } else if (mCurrentTab == 2) {
                            adapter.setList(list_attention_eachother);
                        }
                        listView.setRefreshSuccess("");
                        listView.stopLoadMore();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.setRefreshFail("");
                        listView.stopLoadMore();
                        showNoResult();
                    } finally {
                        showNoResult();
                    }
                } else {
                    // A status other than 1 leaves all three lists as they were.
                    listView.setRefreshFail("");
                    listView.stopLoadMore();
                    showNoResult();
                }
            }
        }.execute(request);
    }

    /**
     * 开始刷新
     */
    private void refresh() {
        // Drops the call while a request is outstanding; getListFormServlet's callback clears the
        // flag.
        if (isRefreshFlag) {
            return;
        }
        isRefreshFlag = true;
        getListFormServlet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity comes to the front, unless a request is still running.
        refresh();
        // Badge placement needs mTabRg's measured width. Posting through mTabRg runs the work once
        // the view is attached and laid out.
        mTabRg.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        });
        // The flag is reset before the dialog is shown, so one outgoing call produces at most one
        // dialog.
        if (mCallPhoneFlag) {
            mCallPhoneFlag = false;
            if (adapter != null) {
                adapter.showFeedBackDailog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initZrcListView(ZrcListView listView) {
        float density = getResources().getDisplayMetrics().density;
        // The divider is 10 dp converted to pixels; at density 2.0 that is (int)20.0 = 20 px.
        listView.setDividerHeight((int) (density * 10));
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }

    /**
     * Builds a nested bundle under bundle_person. The detail screen gets the uid, mobile and
     * getSurname value, with person left null and the flags set by tab: tab 0 gives gz_flag 1 and
     * bgz_flag 0, tab 1 gives 0 and 1, tab 2 gives 1 and 1.
     */
    private void startPeopleDetailActivity(AttentionInfo psrson) {
        Intent intent = new Intent(this, PersonDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", null);
        bundle.putString("uid", psrson.getUid());
        if (mCurrentTab == 0) {
            bundle.putInt("gz_flag", 1);
            bundle.putInt("bgz_flag", 0);
        } else if (mCurrentTab == 1) {
            bundle.putInt("gz_flag", 0);
            bundle.putInt("bgz_flag", 1);
        } else if (mCurrentTab == 2) {
            bundle.putInt("gz_flag", 1);
            bundle.putInt("bgz_flag", 1);
        }
        bundle.putString("mobile", psrson.getMobile());
        bundle.putString("username", psrson.getSurname());
        intent.putExtra("bundle_person", bundle);
        // onActivityResult checks for this same request code.
        startActivityForResult(intent, 52380);
    }


    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        AttentionInfo psrson = null;
        // Reset on every click, so only a click on tab 1 leaves a row position for
        // onActivityResult to remove.
        currentselectedItem = -1;
        if (mCurrentTab == 0) {
            // The click position is used directly as an index into the current tab's list.
            psrson = list.get(position);
        } else if (mCurrentTab == 1) {
            psrson = list_attention.get(position);
            currentselectedItem = position;
        } else if (mCurrentTab == 2) {
            psrson = list_attention_eachother.get(position);
        }
        startPeopleDetailActivity(psrson);
    }

    /**
     * 广播接收器
     */
    class BroadcastReceiverMgr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "[Broadcast]" + action);
            // Compares the dialed number with the number the adapter stored. On a match it sets
            // the flag for onResume and clears the adapter's stored number.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String outPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (outPhoneNumber.equals(adapter.getCallPhone())) {
                    mCallPhoneFlag = true;
                    adapter.setCallPhoneNull();
                }
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so the badge views are changed on the UI
     * thread; the message's contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initNoticeIconLocalXY();
        }
    };

    /**
     * Assumes the radio group is centred across the screen width, so its left edge is (screen -
     * lw) / 2. Badge 1 sits at two thirds of the group width and badge 2 at its right end, each
     * shifted left by 14 dp. For example, with screen 1080, lw 900 and dip2Px(14) equal to 42: the
     * left edge is 90, iX1 is 90 + 600 - 42 = 648, and iX2 is 90 + 900 - 42 = 948.
     */
    private void initNoticeIconLocalXY() {
        int lw = mTabRg.getWidth();
        float iY = TaoQinjiaApplication.dip2Px(63);
        // lw / 3 is integer division, so for a width such as 901 the two-thirds offset is 300 * 2
        // = 600.
        float iX1 = ((TaoQinjiaApplication.getDpMetrics().widthPixels - lw) / 2 + (lw / 3) * 2)
                - TaoQinjiaApplication.dip2Px(14);
        float iX2 = ((TaoQinjiaApplication.getDpMetrics().widthPixels - lw) / 2 + lw)
                - TaoQinjiaApplication.dip2Px(14);
        bgzNum.setX(iX1);
        bgzNum.setY(iY);
        hxgzNum.setX(iX2);
        hxgzNum.setY(iY);
        UserConfigPreference uc = UserConfigPreference.getInstance(this);
        // A badge shows its stored count only when that count is above zero; otherwise it is
        // hidden but keeps its space.
        if (uc.getAttentionMeNum() > 0) {
            bgzNum.setText(uc.getAttentionMeNum() + "");
            bgzNum.setVisibility(View.VISIBLE);
        } else {
            bgzNum.setVisibility(View.INVISIBLE);
        }
        if (uc.getAttentionEachOtherNum() > 0) {
            hxgzNum.setText(uc.getAttentionEachOtherNum() + "");
            hxgzNum.setVisibility(View.VISIBLE);
        } else {
            hxgzNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends an implicit broadcast with only the action set and no extras.
     */
    private void sendNotifation() {
        Intent intent = new Intent();
        intent.setAction("com.telnorel.xiangqin.ACTION_UPDATE_USERINFO");
        sendBroadcast(intent);
    }

    /**
     * -1 means no row is marked for removal; only a click on tab 1 sets a value of 0 or more.
     */
    private int currentselectedItem = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // This request code must match the one passed in startPeopleDetailActivity. Only a row
            // opened from tab 1 sets currentselectedItem; a row opened from another tab clears it.
            // The bounds check keeps a list shortened by a refresh from being indexed past its end.
            if (requestCode == 52380) {
                if (currentselectedItem >= 0 && currentselectedItem < list_attention.size()) {
                    list_attention.remove(currentselectedItem);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // super is called for every result, including results that were handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
