/*
 * Binds AttentionInfo entries to rows that show an avatar, work, a relative follow time, a flow of
 * profile facts and action buttons, and runs the follow, cancel, refuse, call and chat actions
 * behind those buttons. The host picks the tab through setCurrentlabel: tabs 0 and 2 label the
 * first button cancel, tab 1 labels it refuse and adds a follow-back button, and tab 2 adds a dial
 * button and a call count. A confirmed action sends a RequestInterface call with the handler and
 * records the row index. The handler's reply removes that row, updates the empty-state image and
 * refreshes the list. Static fields expose the last chat partner and its tab to other screens.
 */
package com.telnorel.xiangqin.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.AttentionInfo;
import com.telnorel.xiangqin.preference.ConnectParentNumPreference;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.tab.AttentionActivity;
import com.telnorel.xiangqin.ui.fragment.AttentionFragment;
import com.telnorel.xiangqin.ui.view.FlowLayout;
import com.telnorel.xiangqin.util.TimeUtil;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {
	private List<AttentionInfo> list;
	private Context context;

	/**
	 * Tab served by this adapter, 0, 1 or 2; any other value leaves button texts and visibility as
	 * the recycled row had them, and clicks do nothing.
	 */
	private int currentlabel;
	/**
	 * Row indices recorded when a request is sent and read by the handler on reply; -1 means no
	 * row is recorded.
	 */
	private int attendion_cancel_index = -1;
	private int attendion_refuse_index = -1;
	/**
	 * Row last offered for dialling; showFeedBackDailog later reads it to cancel that person.
	 */
	private int connext_index = -1;
	/**
	 * Number last dialled by sendIntentToCall; the host reads it with getCallPhone and clears it
	 * with setCallPhoneNull.
	 */
	private String callPhone = null;
	/**
	 * Company codes that get a label from the config map; the test is String.contains on this
	 * whole string, so any substring of it, such as "gq", matches.
	 */
	private static String company = "sydw|gq|wq";
	
	/**
	 * Static so other screens can read whose conversation was opened; only the chat button sets
	 * it.
	 */
	private static AttentionInfo currentTalkingPerson = null;
	public static AttentionInfo getCurrentTalkingPerson(){
		return currentTalkingPerson;
	}
	
	private static int currentTabIndex = 0;
	public static int getCurrentTabIndex(){
		return currentTabIndex;
	}
	
	
	public AttentionListAdapter(Context context, List<AttentionInfo> list) {
		this.context = context;
		this.list = list;
	}
	
	public void setCurrentlabel(int currentlabel) {
		this.currentlabel = currentlabel;
	}
	
	public void setCallPhoneNull() {
		callPhone = null;
	}
	
	public String getCallPhone() {
		return callPhone;
	}

	/**
	 * 注意数据加载问题
	 * @param list
	 */
	public void setList(List<AttentionInfo> list) {
		// A null list is tolerated: getCount then reports 0 and initContentView returns early.
		this.list = list; //TODO 此处考虑下 list是否需要加判断
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of throwing.
		return (list != null && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder pattern: the first inflation stores the child views in the tag, so recycled rows
		// skip findViewById.
		final ViewHodler vh;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_content_item, parent,false);
			vh.p_uid = (TextView) convertView.findViewById(R.id.sur_uid); // 亲家uid
			vh.p_icon = (ImageView) convertView.findViewById(R.id.person_icon); // 头像
			vh.p_isread= (TextView) convertView.findViewById(R.id.is_read_label); //是否是消息
			vh.p_work = (TextView) convertView.findViewById(R.id.person_worker); // 工作
			vh.timestamp = (TextView) convertView.findViewById(R.id.timestamp); //日期
			vh.p_iscall = (TextView) convertView.findViewById(R.id.is_call_label); // 是否拨打

			vh.p_info = (FlowLayout) convertView.findViewById(R.id.p_info_item);  //亲家信息（流居中）
			vh.p_parent = (TextView) convertView.findViewById(R.id.person_parent_called); //称呼

			vh.p_btn_fill = convertView.findViewById(R.id.btn_empty);
			vh.p_btn_cancel_attention = (Button) convertView.findViewById(R.id.btn_cancel_attention); //取消关注
			vh.p_btn_talk_parent = (Button) convertView.findViewById(R.id.btn_talking_parent); //聊天
			vh.p_btn_connect_parent = (Button) convertView.findViewById(R.id.btn_connect_parent); //关注/拨打
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		
		// Binding runs first; the call-count label's visibility is set afterwards because it
		// depends only on the tab.
		initContentView(position, vh);
		
		if(this.currentlabel == 2){
			vh.p_iscall.setVisibility(View.VISIBLE);
		}else{
			vh.p_iscall.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHodler {
		private TextView p_uid;
		private ImageView p_icon; // 头像
		private TextView p_isread;
		private TextView p_work; // 工作
		private TextView timestamp;
		private TextView p_iscall; // 是否拨打
		private FlowLayout p_info; // 亲家信息
		private TextView p_parent; // 称呼
		private View p_btn_fill; 
		private Button p_btn_cancel_attention; // 取消关注
		private Button p_btn_talk_parent; // 即时聊天
		private Button p_btn_connect_parent; // 关注他
	}
	
	/**
	 * Shared by every row: user_male is shown while loading, for an empty URI and on failure, and
	 * images get a 30dp corner radius converted to pixels.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_male).showImageForEmptyUri(R.drawable.user_male)
			.showImageOnFail(R.drawable.user_male).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer((int) TaoQinjiaApplication.dip2Px(30))).build();

	private void loadingImage(ImageView icon, String url) {
		ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(url),
				icon, options);
	}
	
	/**
	 * Picks one of four forms from gzDate, read here as yyyy-MM-dd HH:mm:ss: under 10 minutes
	 * (600,000 ms) shows 刚刚; less than 24 hours after the start of that day shows 今天 plus HH:mm,
	 * taken from characters 11 to 16; between 24 and 48 hours after that day's start shows 昨天 plus
	 * HH:mm; otherwise a full date.
	 */
	private void translateTimeToString(TextView tv,final AttentionInfo person){
		if(System.currentTimeMillis()-TimeUtil.getTimestamp(person.getGzDate()) < 10*60*1000){
			tv.setText("刚刚");
		}else if( System.currentTimeMillis()-TimeUtil.getDayStartTimestamp(TimeUtil.getTimestamp(person.getGzDate())) < 24*60*60*1000 ){
			tv.setText("今天  "+person.getGzDate().substring(11, 16));
		}else if( System.currentTimeMillis()-TimeUtil.getDayStartTimestamp(TimeUtil.getTimestamp(person.getGzDate())) > 24*60*60*1000
				  && System.currentTimeMillis()-TimeUtil.getDayStartTimestamp(TimeUtil.getTimestamp(person.getGzDate())) < 48*60*60*1000
				){
			tv.setText("昨天  "+person.getGzDate().substring(11, 16));
		}else{
			// yyyy-MM-dd HH:mm:ss becomes yyyy年MM月dd日 HH:mm:ss; cutting the last three characters
			// drops the :ss.
			String tmptimestr = person.getGzDate().replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 ");
			// 364L keeps the product in long, since 364 × 86,400,000 is 31,449,600,000, past the
			// int limit. Within that span the year is dropped by starting after 年, giving MM月dd日
			// HH:mm.
			if( System.currentTimeMillis()-TimeUtil.getTimestamp(person.getGzDate()) < 364L*24*60*60*1000){
				tv.setText(tmptimestr.substring(tmptimestr.indexOf("年")+1,tmptimestr.length()-3));
			}else{
				tv.setText(tmptimestr.substring(0,tmptimestr.length()-3));
			}
			
		}
	}

	private void initContentView(final int position, final ViewHodler vh) {
		// With an empty or null list nothing is bound, and the row keeps whatever it showed
		// before.
		if (list == null || list.size() == 0)
			return;
		final AttentionInfo person = list.get(position);
		if (person == null)
			return;
		
		BaseConfig bc = TaoQinjiaApplication.getUsrInfoConfig().getBase();
		
		vh.p_iscall.setText("已拨打："+ConnectParentNumPreference.getInstance(context).getConnectNumByUid(person.getUid()));
		if (person.getAvatar() != null && !person.getAvatar().equals("")) {
			loadingImage(vh.p_icon, person.getAvatar());
		} else {
			loadingImage(vh.p_icon, null);
		}
		vh.p_uid.setText(person.getUid());
		// Codes outside the company string show the occupation alone, with no label in front.
		if( (person.getCompany() != null) && !person.getCompany().equals("") && company.contains(person.getCompany()) ){
			vh.p_work.setText(bc.getCompany().get(person.getCompany())+ person.getOccupation());
		}else{
			vh.p_work.setText(person.getOccupation());
		}
		
		translateTimeToString(vh.timestamp,person);
		
		// The flow holds six TextViews at fixed indices: sex, area, birth year, education, height,
		// housing. Each is inflated only when its slot is empty, so a recycled row reuses them and
		// never grows past six.
		TextView textView = (TextView) vh.p_info.getChildAt(0);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}
		
		// Childsex "1" gives 男 and any other value, empty included, gives 女; a null childsex
		// throws here.
		if(person.getChildsex().equals("1")){
			textView.setText("男,");
		}else{
			textView.setText("女,");
		}
		textView = (TextView) vh.p_info.getChildAt(1);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}
		textView.setText(TaoQinjiaApplication.getAddressById(person.getAddresscid(), person.getAddressid()));
		textView = (TextView) vh.p_info.getChildAt(2);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}
		// Missing fields get an empty string rather than being skipped, so a recycled slot never
		// keeps the previous person's value.
		if (person.getBirthday() != null && !person.getBirthday().equals("")) {
			textView.setText(( person.getBirthday())+ "年,");
		} else {
			textView.setText("");
		}
		textView = (TextView) vh.p_info.getChildAt(3);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}
		if (person.getEducation() != null && !person.getEducation().equals("")) {
			// Education and housing codes are turned into labels through the base config maps.
			textView.setText(bc.getEducation().get(person.getEducation())+ ",");
		} else {
			textView.setText("");
		}
		textView = (TextView) vh.p_info.getChildAt(4);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}

		if (person.getHeight() != null && !person.getHeight().equals("")) {
			textView.setText( person.getHeight()+ "cm,");
		} else {
			textView.setText("");
		}
		textView = (TextView) vh.p_info.getChildAt(5);
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tv1,vh.p_info, false);
			vh.p_info.addView(textView);
		}
		if (person.getHousing() != null && !person.getHousing().equals("")) {
			textView.setText(bc.getHousing().get(person.getHousing()));
		} else {
			// Housing falls back to 住房不限 instead of blank.
			textView.setText("住房不限");
		}

		// When sex is empty the row shows the surname alone.
		if (person.getSex() != null && !person.getSex().equals("")) {
			// "1" gives 先生 and any other number 女士; a non-numeric sex makes Integer.valueOf throw
			// NumberFormatException.
			if (Integer.valueOf(person.getSex())==1) {
				vh.p_parent.setText(person.getSurname() + "先生");
			} else {
				vh.p_parent.setText(person.getSurname() + "女士");
			}
		} else {
			vh.p_parent.setText(person.getSurname());
		}
		
		// Listeners are replaced on every bind, so they capture this bind's position and person,
		// not those of the row's earlier occupant.
		vh.p_btn_cancel_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentlabel == 0 || currentlabel == 2){ //取消关注
					showCancelDailog(person.getUid(),position);
				}else if(currentlabel == 1){
					showRefuseDialog(person.getUid(),position);
				}
			}
		});
		vh.p_btn_connect_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentlabel == 1){ //互相关注
					// A positive getIsBeforeAttention means the two once followed each other, so
					// the user confirms before the request is sent.
					if(person.getIsBeforeAttention() >= 1){
						showAttentionDailog(person.getUid(),position);
					}else{
						RequestInterface.requestAttention(handler, person.getUid());
					}
					
					// Recorded on both paths so the handler's follow-success case removes this
					// row; the confirm dialog records it again when confirmed.
					attendion_cancel_index = position;
				}else if(currentlabel == 2){ //拔打点击连接号码
					showConnectParentDailog(vh,person);
					connext_index = position;
				}
			}
		});
		vh.p_btn_talk_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored before the conversation opens, so the chat screen can read them through
				// the static getters.
				currentTalkingPerson = person;
				currentTabIndex = currentlabel;
				ECDeviceKit.getIMKitManager().startConversationActivity(person.getUid(),"亲家号："+person.getUid(), person.getAvatar());
			}
		});
		
		
		// Per-tab button layout; p_btn_fill is only kept as a spacer, invisible but taking space,
		// on tab 0.
		if(currentlabel == 0){
			vh.p_btn_cancel_attention.setText(R.string.btn_cancel_attention);
			vh.p_btn_fill.setVisibility(View.INVISIBLE);
			vh.p_btn_connect_parent.setVisibility(View.GONE);
		}else if(currentlabel == 1){
			vh.p_btn_cancel_attention.setText(R.string.btn_refuse_attention);
			vh.p_btn_fill.setVisibility(View.GONE);
			vh.p_btn_connect_parent.setText(R.string.label_attention_it_too);
			vh.p_btn_connect_parent.setVisibility(View.VISIBLE);
		}else if(currentlabel == 2){
			vh.p_btn_cancel_attention.setText(R.string.btn_cancel_attention);
			vh.p_btn_connect_parent.setText(R.string.label_connect_parent);
			vh.p_btn_connect_parent.setVisibility(View.VISIBLE);
			vh.p_btn_fill.setVisibility(View.GONE);
		}
		
		// The read marker shows only on tab 0, and there only when isRead is "1".
		if(currentlabel == 0){
			if (person.getIsRead().equals("1")) {
				vh.p_isread.setVisibility(View.VISIBLE);
			}else{
				vh.p_isread.setVisibility(View.GONE);
			}
		}else{
			vh.p_isread.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The ok label sits on the negative button and cancel on the positive one, so the refuse
	 * request runs from the negative listener; showCancelDailog uses the same layout.
	 */
	private void showRefuseDialog(final String uid,final int position){
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage("确定拒绝吗？")
		.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
		.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestInterface.requestRefuseAttention(handler, uid);
						attendion_refuse_index = position;
					}
				}).create().show();
	}
	
	private void showConnectParentDailog(final ViewHodler vh,final AttentionInfo person){
		String username = "\n";
		// Sex "2" gives 女士 and every other value 先生, while the row title gives 先生 only for 1.
		if( person.getSex().equals("2") ){
			username += person.getSurname()+"女士\n"+person.getMobile();
		}else{
			username += person.getSurname()+"先生\n"+person.getMobile();
		}
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage(context.getResources().getString(R.string.call_notice_info,username))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The label shows the stored count plus one at once, without waiting for
						// the list to be bound again.
						ConnectParentNumPreference pref = ConnectParentNumPreference.getInstance(context);
						vh.p_iscall.setText("已拨打："+(pref.getConnectNumByUid(person.getUid())+1));
						pref.saveConnectNumByUid(person.getUid());
						sendIntentToCall(person);
					}
				})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling clears the row index, so connext_index holds a row only after
						// a confirmed dial.
						connext_index = -1;
					}
				}).create().show();
	}
	
	

	private void showAttentionDailog(final String uid,final int position){
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage("曾经互相关注过，是否继续关注？")
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestInterface.requestAttention(handler, uid);
						attendion_cancel_index = position;
					}
				})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
	}
	
	private void showCancelDailog(final String uid,final int position){
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage("确定取消关注吗？")
		.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
		.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestInterface.requestCancelAttention(handler, uid);
						attendion_cancel_index = position;
					}
				}).create().show();
	}
	
	/**
	 * Public so the host can ask after a call; it needs connext_index to point at a row of the
	 * list when 取消关注 is pressed.
	 */
	public void showFeedBackDailog(){
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage("刚才通话感觉如何，是否继续保持联系？")
		.setPositiveButton("取消关注",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestInterface.requestCancelAttention(handler, list.get(connext_index).getUid());
						// Reuses the cancel index so the handler's cancel-success case removes the
						// dialled row.
						attendion_cancel_index = connext_index;
					}
				})
		.setNegativeButton("保持联系", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
	
	/**
	 * ACTION_CALL dials straight away and needs the CALL_PHONE permission; the number is kept in
	 * callPhone for the host.
	 */
	private void sendIntentToCall(final AttentionInfo person){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		callPhone = person.getMobile();
		intent.setData(Uri.parse("tel:"+callPhone));
		context.startActivity(intent);
	}
	
	/**
	 * The empty-list image belongs to the screen hosting the adapter: the tab activity, or the
	 * attention fragment of MainActivity.
	 */
	private void showNoResult() {
		if (context instanceof AttentionActivity) {
			AttentionActivity.showNoResult();
		} else {
			AttentionFragment.showNoResult();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestInterface.MSG_ATTENTION_SUCCESS: // 关注成功
				// Removal goes by the index recorded at click time, so the list must keep its
				// order until the reply arrives.
				list.remove(attendion_cancel_index);
				showNoResult();
				AttentionListAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				break;
			case RequestInterface.MSG_ATTENTION_FAIL: // 关注失败
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
				break;
				
			case RequestInterface.MSG_CANCEL_ATTENTION_SUCCESS: // 取消关注成功
				AttentionInfo p = list.remove(attendion_cancel_index);
				showNoResult();
				// Cancel success also drops the stored call count for that uid.
				ConnectParentNumPreference.getInstance(context).removeConnectNumByUid(p.getUid());
				AttentionListAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
				break;
			case RequestInterface.MSG_CANCEL_ATTENTION_FAIL: // 取消关注失败
				Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				break;
				
			case RequestInterface.MSG_REFUSE_ATTENTION_SUCCESS: // 拒绝成功
				list.remove(attendion_refuse_index);
				showNoResult();
				AttentionListAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "拒绝成功", Toast.LENGTH_SHORT).show();
				break;
			case RequestInterface.MSG_REFUSE_ATTENTION_FAIL: // 拒绝失败
				Toast.makeText(context, "拒绝失败", Toast.LENGTH_SHORT).show();
				break;
				
			}
		};
	};
}
