/*
 * Runs the member search described by the FindCondition passed under "conditions" and shows the
 * hits in a pull-to-refresh list. onCreate wires the refresh and load-more listeners, draws one
 * label per active condition, and calls refresh, which reaches initData with page 1; load-more
 * moves page forward and calls initData again. Each reply merges rows into the list behind the
 * adapter and ends whichever refresh or load-more page and userAction mark as running. Tapping a
 * row opens the detail screen, and a RESULT_OK reply sets gz_flag to 1 on that row.
 */
package com.telnorel.xiangqin.ui.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.FindCondition;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.adapter.FindResultAdapter;
import com.telnorel.xiangqin.ui.view.FlowLayout;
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

public class FindResultActivity extends Activity implements
		ConnectURL.RequestURL, ConnectURL.Action, ZrcListView.OnItemClickListener {
	private ZrcListView listView = null;
	/**
	 * Rows asked for per request; page numbers start at 1.
	 */
	private final static int pageSize = 10;
	private FindResultAdapter adapter;
	/**
	 * Backs the adapter; the reply handler changes it and then notifies the adapter.
	 */
	private List<Base> list = new ArrayList<Base>();
	private FindCondition fdCondition = null;
	private FlowLayout flowlt;
	private TextView tvResultnum;
	private ImageView noResultIcon;
	/**
	 * Incremented before a load-more request is sent, so it already names the page being fetched
	 * when the reply arrives.
	 */
	private int page = 1;
	/**
	 * Position of the last tapped row, or -1 before any tap; onActivityResult uses it to update
	 * that row.
	 */
	private int currentselectedItem = -1;
	/**
	 * 0 for a refresh and 1 for load-more; the reply handler uses it to choose which list state to
	 * end. Being static, it is shared by every instance of this activity.
	 */
	private static int userAction = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		

		// The condition must be present, because initConditionLabel and initData dereference
		// fdCondition without a null check.
		fdCondition = (FindCondition) bundle
				.getSerializable("conditions");
		setContentView(R.layout.activity_find_result);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.find_result);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView done = (TextView) findViewById(R.id.setting);
		done.setVisibility(View.INVISIBLE);

		listView = (ZrcListView) this.findViewById(R.id.content_list);

		initZrcListView();
		
		flowlt = (FlowLayout) findViewById(R.id.conditions);
		tvResultnum = (TextView) findViewById(R.id.search_result_num);
		noResultIcon = (ImageView) findViewById(R.id.no_result);
		adapter = new FindResultAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Refresh restarts from page 1 so that the reply replaces the rows.
				page = 1;
				userAction = 0;
				initData();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				page++;
				userAction = 1;
				initData();
			}
		});
		tvResultnum.setVisibility(View.GONE);
		noResultIcon.setVisibility(View.GONE);
		initConditionLabel();
		// Starts the first load through the refresh listener, so the initial request uses page 1
		// and userAction 0.
		listView.refresh();

	}

	/**
	 * Rebuilds the chip row from fdCondition, turning codes back into text: childsex "1" shows
	 * "男", and any other non-empty code except "0" shows "女". Education and salary codes are
	 * mapped through the requirement's code-to-text maps. The row is hidden when no chip was
	 * added.
	 */
	private void initConditionLabel() {
		UserInfoConfig userConfig = TaoQinjiaApplication.getUsrInfoConfig();
		RequirementConfig requirement = userConfig.getRequirement();

		flowlt.removeAllViews();

		if (fdCondition.getChildsex() != null
				&& !fdCondition.getChildsex().equals("")
				&& !fdCondition.getChildsex().equals("0")) {
			TextView tv3 = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tv_label, flowlt, false);

			flowlt.addView(tv3);
			if (fdCondition.getChildsex().equals("1")) {
				tv3.setText("男");
			} else {
				tv3.setText("女");
			}
		}
		String birthday_l = fdCondition.getBirthday_l();
		String birthday_h = fdCondition.getBirthday_h();
		// Reverses the pair FindConditionActivity stored: l=1987, h=1982 shows "82到87年"; l="0",
		// h=1990 shows "90年以后"; and h="0", l=1980 shows "80年以前". A value that is not four digits
		// still adds a chip, but its text is left as inflated.
		if (birthday_l != null && !birthday_l.equals("") && birthday_h != null
				&& !birthday_h.equals("")) {
			TextView tv3 = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tv_label, flowlt, false);

			flowlt.addView(tv3);

			if (!birthday_l.equals("0") && !birthday_h.equals("0")
					&& birthday_l.length() == 4 && birthday_h.length() == 4) {
				tv3.setText(birthday_h.substring(2, 4) + "到"
						+ birthday_l.substring(2, 4) + "年");
			} else if (birthday_l.equals("0") && !birthday_h.equals("0")
					&& birthday_h.length() == 4) {
				tv3.setText(birthday_h.substring(2, 4) + "年以后");
			} else if (!birthday_l.equals("0") && birthday_h.equals("0")
					&& birthday_l.length() == 4) {
				tv3.setText(birthday_l.substring(2, 4) + "年以前");
			}
		}
		if (fdCondition.getHeight_l() != null
				&& !fdCondition.getHeight_l().equals("")) {
			TextView tv3 = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tv_label, flowlt, false);

			flowlt.addView(tv3);

			tv3.setText(fdCondition.getHeight_l() + "cm以上");
		}
		if (fdCondition.getEducation() != null
				&& !fdCondition.getEducation().equals("")) {
			TextView tv3 = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tv_label, flowlt, false);
			flowlt.addView(tv3);
			tv3.setText(requirement.getEducation().get(
					fdCondition.getEducation()));
		}
		// A salary of "0" gets no chip here, although initData still sends it.
		if (fdCondition.getSalary() != null
				&& !fdCondition.getSalary().equals("")
				&& !fdCondition.getSalary().equals("0")) {
			TextView tv3 = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tv_label, flowlt, false);
			flowlt.addView(tv3);
			tv3.setText(requirement.getIncome().get(fdCondition.getSalary()));
		}
		if (flowlt.getChildCount() > 0) {
			flowlt.setVisibility(View.VISIBLE);
		} else {
			flowlt.setVisibility(View.GONE);
		}

	}

	/**
	 * Posts the search with page and pageSize, plus only those conditions that are non-null and
	 * non-empty. The reply handler then updates the list, the total-count text and the no-result
	 * icon.
	 */
	private void initData() {
		Request request = new Request(Request.METHOD.POST,
				"/User/findUserServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"condition"));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pageSize", String
				.valueOf(pageSize)));
		if (fdCondition.getChildsex() != null
				&& !fdCondition.getChildsex().isEmpty()) {
			params.add(new BasicNameValuePair("childsex", fdCondition
					.getChildsex()));
		}
		if (fdCondition.getBirthday_l() != null
				&& !fdCondition.getBirthday_l().isEmpty()) {
			params.add(new BasicNameValuePair("r_birthday_l", fdCondition
					.getBirthday_l()));
		}
		if (fdCondition.getBirthday_h() != null
				&& !fdCondition.getBirthday_h().isEmpty()) {
			params.add(new BasicNameValuePair("r_birthday_h", fdCondition
					.getBirthday_h()));
		}
		if (fdCondition.getHeight_l() != null
				&& !fdCondition.getHeight_l().isEmpty()) {
			params.add(new BasicNameValuePair("r_height_l", fdCondition
					.getHeight_l()));
			
		}
		if (fdCondition.getEducation() != null
				&& !fdCondition.getEducation().isEmpty()) {
			params.add(new BasicNameValuePair("education", fdCondition
					.getEducation()));

		}
		if (fdCondition.getSalary() != null
				&& !fdCondition.getSalary().isEmpty()) {
			params.add(new BasicNameValuePair("salary", fdCondition
					.getSalary()));

		}
		request.setmPostParams(params);
		new HttpReqTask() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tvResultnum.setVisibility(View.VISIBLE);
				// The status is read through the request object, and only a status of 1 leads to
				// parsing the reply body.
				int status = request.parseJsonReturnInt("status");
				if (status == 1) {

					try {

						JSONObject data_obj = new JSONObject(result)
								.getJSONObject("data");
						JSONArray array = data_obj.getJSONArray("userList");
						// The total comes from userCount rather than from the rows received, so it
						// shows the server's full match count.
						String totalcount = data_obj.getString("userCount");
						
						tvResultnum.setText(getResources()
								.getString(R.string.search_result, totalcount));
						List<Base> tmp = new ArrayList<Base>();
						JSONObject obj = null;
						Base person = null;
						// Entries that parseDataFromJson turns into null are dropped, so a page
						// can hold fewer than pageSize rows.
						for (int i = 0; i < array.length(); i++) {
							obj = (JSONObject) array.get(i);
							person = Base.parseDataFromJson(obj);
							if (person != null)
								tmp.add(person);
						}
						// A non-empty first page replaces the rows; an empty page leaves them in
						// place, except on a refresh, which then lists nothing.
						if (tmp.size() > 0) {

							if (page == 1) {
								list.clear();
							}
							list.addAll(tmp);
							adapter.notifyDataSetChanged();
							// After a refresh that returned rows, startLoadMore is called on the
							// list; an empty later page calls stopLoadMore instead.
							if (userAction == 0) {
								listView.setRefreshSuccess("");
								listView.startLoadMore();
							} else if (userAction == 1) {
								listView.setLoadMoreSuccess();
							}
						} else {
							if (userAction == 0) {
								list.clear();
								adapter.notifyDataSetChanged();
								listView.setRefreshFail("");
							} else if (userAction == 1) {
								listView.stopLoadMore();
							}
						}
					} catch (JSONException e) {
						if (userAction == 0) {
							listView.setRefreshFail("");
						} else if (userAction == 1) {
							listView.stopLoadMore();
						}
						e.printStackTrace();
					} finally {
						// Runs after both success and a parse error; the no-result icon is shown
						// only while nothing is listed.
						if (list == null || list.size() == 0) {
							tvResultnum.setText(getResources().getString(
									R.string.search_result,"0"));
							noResultIcon.setVisibility(View.VISIBLE);
						} else {
							noResultIcon.setVisibility(View.GONE);
						}
						
					}

				} else {
					// Rows already listed stay, with their count; the no-result state shows only
					// when nothing is listed.
					if (list.size() == 0) {
						tvResultnum.setText(getResources().getString(
								R.string.search_result, "0"));
						
						noResultIcon.setVisibility(View.VISIBLE);
					}
					// A non-1 status ends the request that ran, as a parse error does above.
					if (userAction == 0) {
						listView.setRefreshFail("");
					} else if (userAction == 1) {
						listView.stopLoadMore();
					}
				}

			}
		}.execute(request);
	}

	/**
	 * The divider is 10 dp converted to pixels, so at density 2.0 it is 20 px. The colours are
	 * ARGB ints with full alpha.
	 */
	private void initZrcListView() {
		Resources resource = getResources();
		float density = resource.getDisplayMetrics().density;
		listView.setDividerHeight((int) (10 * density));

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	/**
	 * Passes the row's uid, the two flags, mobile and surname in a nested bundle under
	 * "bundle_person", with "person" put as null. onActivityResult matches the same request code.
	 */
	private void startPeopleDetailActivity(Base psrson) {
		Intent intent = new Intent(this, PersonDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", null);
		bundle.putString("uid", psrson.getUid());
		bundle.putInt("gz_flag", psrson.getGz_flag());
		bundle.putInt("bgz_flag", psrson.getBgz_flag());
		bundle.putString("mobile", psrson.getMobile());
		bundle.putString("username", psrson.getSurname());
		intent.putExtra("bundle_person", bundle);
		startActivityForResult(intent, 52380);
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		Base person = list.get(position);
		// Storing the position lets onActivityResult find the row once the detail screen returns.
		currentselectedItem = position;
		startPeopleDetailActivity(person);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match; any other reply leaves the rows as
		// they are.
		if (resultCode == RESULT_OK
				&& requestCode == 52380) {
			// The bounds check keeps the stored position from indexing past the list if a refresh
			// has shortened or cleared it since the tap.
			if (currentselectedItem >= 0 && currentselectedItem < list.size()) {
				list.get(currentselectedItem).setGz_flag(1);
				adapter.notifyDataSetChanged();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
