/*
 * Binds a list of Base profile records to recycled list rows, each showing an avatar, a uid, a
 * work line, a row of basic facts, skill labels, a follow button and a form of address. getView
 * inflates a row once, keeps its child views in a ViewHodler tag, and passes the row to
 * initContentView, which fills it from the record at that position and from the code-to-text maps
 * in the application's BaseConfig. A follow tap, direct or after a confirm dialog, sends a request
 * through RequestInterface with this adapter's handler and queues the row position in
 * attentionIndex. The handler then takes the oldest queued position and, on success, marks that
 * record followed and refreshes the list.
 */
package com.telnorel.xiangqin.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FindResultAdapter extends BaseAdapter {
	/**
	 * 该字段代表当前描述的那几个公司是企业
	 */
	private static String company = "sydw|gq|wq";

	/**
	 * Shared by every adapter instance. Loading, an empty address and a failed load all show the
	 * same placeholder, and images are drawn with corners rounded to 30 dp converted to pixels.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.user_male) //图片加载过程中显示的图片
	.showImageForEmptyUri(R.drawable.user_male) //图片地址为空时显示的图片
	.showImageOnFail(R.drawable.user_male) //图片加载失败时显示的图片
	.cacheInMemory(true)  // 指定是否缓存到内存
	.cacheOnDisk(true) // 指定是否缓存到磁盘
	.considerExifParams(true) //为true时，将会根据图片的EXIF信息进行图片的翻转和旋转显示
	.displayer(new RoundedBitmapDisplayer((int)TaoQinjiaApplication.dip2Px(30))) //设置图片显示类
	.build();
	
	/**---------------------------------------当前被关注的人的位置--------------------*/
	// One position per follow request sent and not yet answered, in the order sent; the requests
	// run one after another, so their replies come back in the same order.
	private LinkedList<Integer> attentionIndex = new LinkedList<Integer>(); 
	
	/**
	 * Used to inflate rows, show toasts and dialogs, and read the user preference that hides the
	 * follow button on the user's own row.
	 */
	private Context context;	
	/**
	 * The constructor overwrites this with the caller's list by reference, so later changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private List<Base> list = new ArrayList<Base>();

	
	/**
	 * 处理关注请求结果并Toast提示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Built without a Looper argument, so it runs on the Looper of the thread that created the
		// adapter. A message whose what matches neither case is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			  /**---------------------     关注成功------------*/
			  case RequestInterface.MSG_ATTENTION_SUCCESS:
				  Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				  // The oldest pending position is the row this reply answers. Setting
				  // gz_flag to 1 and refreshing makes the next bind show that row as followed and
				  // remove its click listener.
				  list.get(attentionIndex.poll()).setGz_flag(1); 
				  notifyDataSetChanged();
			   break;
			  /**---------------------     关注失败------------*/
			  case RequestInterface.MSG_ATTENTION_FAIL:
				  Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
				  // A failed reply still removes the oldest position, so later replies keep lining
				  // up with their own rows. The row's flag stays 0, so it can be tapped again.
				  attentionIndex.poll();
			   break;
			}
		};
	};
	
	public FindResultAdapter(Context context ,List<Base> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		if(list != null)
		  return list.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a record when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewhodler = null;
		
		// Rows are inflated only when the ListView has none to recycle. A recycled row brings its
		// ViewHodler back through the tag.
		if(convertView == null){
			 viewhodler = new ViewHodler();
			 // Passing the parent with false gives the row the parent's layout params without
			 // attaching it, because the ListView attaches it itself.
			 convertView = LayoutInflater.from(context).inflate(R.layout.person_information_contentview, parent,false);
			 viewhodler.p_uid = (TextView) convertView.findViewById(R.id.sur_uid);
			 viewhodler.p_icon =(ImageView) convertView.findViewById(R.id.person_icon);
			 viewhodler.p_work =(TextView) convertView.findViewById(R.id.person_worker);
			 viewhodler.p_info =(FlowLayout) convertView.findViewById(R.id.p_info_item);
			 viewhodler.p_skill =(FlowLayout) convertView.findViewById(R.id.p_skill_item);
			 viewhodler.requirement_layout = (LinearLayout) convertView.findViewById(R.id.requirement_layout); 
			 viewhodler.p_parent = (TextView) convertView.findViewById(R.id.person_parent_called);
			 viewhodler.p_btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
			 viewhodler.p_top_parent = (TextView) convertView.findViewById(R.id.person_parent_called_top);
			 convertView.setTag(viewhodler);
		}else {
			viewhodler = (ViewHodler) convertView.getTag();
		}
		initContentView(position,viewhodler);
		return convertView;
	}
	
	/**
	 * ConnectURL turns the stored path into a full address before the image loader fetches it with
	 * the shared options.
	 */
	private void  loadingImage(ImageView imageview,String url){
		ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(url), imageview, options);
	}

	/**
	 * Holds a row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHodler{
		private TextView p_uid;
		private ImageView p_icon;
		private TextView p_work;
		private FlowLayout p_info;
		private FlowLayout p_skill;
		private LinearLayout requirement_layout;
		private TextView p_parent;
		private TextView p_top_parent;
		private Button p_btn_attention;
	}

	private void initContentView(final int position ,ViewHodler hodler){
		BaseConfig baseConfig = TaoQinjiaApplication.getUsrInfoConfig().getBase();
		final Base person = list.get(position);
		// This adapter always hides the requirement section.
		hodler.requirement_layout.setVisibility(View.GONE);
		if(person != null){
			 hodler.p_uid.setText(person.getUid());
			 if(person.getAvatar() != null)
		     loadingImage(hodler.p_icon, person.getAvatar());
			 else{
				 loadingImage(hodler.p_icon, null);
			 }
			 // This is a substring check against the pipe-joined string, not an exact match
			 // against a list. For example, "gq" matches, so the mapped company name is put before
			 // the occupation; an empty company, a substring of any string, is skipped.
			 if(person.getCompany() != null && !person.getCompany().equals("") && company.contains(person.getCompany()))
		       hodler.p_work.setText(baseConfig.getCompany().get(person.getCompany())+person.getOccupation());
		     else{
		    	 hodler.p_work.setText(person.getOccupation());
		     }
			 // Clearing the facts row means getChildAt finds no child, so slots 0 to 5 are
			 // inflated from tv1 in this order: sex, ancestral address, birth year, education,
			 // height, housing.
			 hodler.p_info.removeAllViews();
			 TextView tv_childsex = (TextView) hodler.p_info.getChildAt(0); 
			 /** ------------------------------------------性别----------------------------*/
			 if(tv_childsex == null){
				 tv_childsex = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_childsex);
			 }
			 // Only "1" is shown as male. Any other value is shown as female. Every fact except
			 // housing, the last one, ends with a comma.
			 if(person.getChildsex().equals("1"))
			   tv_childsex.setText("男"+",");
			 else {
			   tv_childsex.setText("女"+",");	
			}
			 /** ---------------------------------------祖籍地--------------------*/
			 TextView tv_base_address = (TextView) hodler.p_info.getChildAt(1);
			 if(tv_base_address == null){
				 tv_base_address = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_base_address);
			 }
			 // The place name comes from two ids: the one from getAddresscid and the one from
			 // getAddressid.
			 tv_base_address.setText(TaoQinjiaApplication.getAddressById(person.getAddresscid(), person.getAddressid()));
			
			/**---------------------------------出生年份-------------**/
			 TextView tv_base_age = (TextView) hodler.p_info.getChildAt(2);
			 if(tv_base_age == null){
				 tv_base_age = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_base_age);
			 }
			 // For example, "1990" shows as "1990年,". An empty value sets blank text, but the view
			 // is still added so the later slots keep their index.
			 if(person.getBirthday() != null && !person.getBirthday().equals(""))
			   tv_base_age.setText(person.getBirthday()+"年"+",");
			 else {
				 tv_base_age.setText("");
			}
			 
			 /**----------------------------------学历--------**/
			 TextView tv_base_education = (TextView) hodler.p_info.getChildAt(3);
			 if(tv_base_education == null){
				 tv_base_education = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_base_education);
			 }
			 // The education code is looked up in BaseConfig's map. A code missing from the map
			 // gives null, which string concatenation prints as "null,".
			 if(person.getEducation()!=null && !person.getEducation().equals(""))
			   tv_base_education.setText(baseConfig.getEducation().get(person.getEducation())+",");
			 else {
				tv_base_education.setText(""); 
			}
			 
			 /**----------------------------------身高--------**/
			 TextView tv_base_height = (TextView) hodler.p_info.getChildAt(4);
			 if(tv_base_height == null){
				 tv_base_height = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_base_height);
			 }
			 if(person.getHeight() != null && !person.getHeight().equals(""))
			   tv_base_height.setText(person.getHeight()+"cm,");
			 else {
				 tv_base_height.setText("");
			}
			
			 /**----------------------------------居住情况--------**/
			 TextView tv_base_housing = (TextView) hodler.p_info.getChildAt(5);
			 if(tv_base_housing == null){
				 tv_base_housing = (TextView)LayoutInflater.from(context).inflate(R.layout.tv1,hodler.p_info,false);
				 hodler.p_info.addView(tv_base_housing);
			 }
			 if(person.getHousing() != null && !person.getHousing().equals("")){
				 tv_base_housing.setText(baseConfig.getHousing().get(person.getHousing()));
			 }else{
				 tv_base_housing.setText("");
			 }
			
			 /** -------------------------  技能补充---------------------------**/
			 String label = person.getLabel();
			 hodler.p_skill.removeAllViews();
			 if(label !=null ){
				 // Labels are pipe-separated codes. For example, "x||y" splits into "x", "" and
				 // "y". The empty piece is skipped, so two chips from the tv layout are added.
				 String[] label_array =  label.split("\\|");
				 for(String lb : label_array){
					 if(!lb.equals("")){
						 TextView tv_label =(TextView)LayoutInflater.from(context).inflate(R.layout.tv,hodler.p_skill,false);
						 tv_label.setText(baseConfig.getLabel().get(lb));
						 hodler.p_skill.addView(tv_label);
					 }
				 }
			  }
			
			 /**----------------------------关注------------*/
			 if(person.getGz_flag() == 0){
				 hodler.p_btn_attention.setText(R.string.btn_label_attention);
				 hodler.p_btn_attention.setBackgroundResource(R.drawable.btn_bg_rectangle_red);
				 hodler.p_btn_attention.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A record followed before (count 1 or more) asks for confirmation first.
						// The dialog's OK button sends the same request and queues the position.
						if(person.getIsBeforeAttention() >= 1){
							showDailog(person.getUid(), position);
						}else{
							RequestInterface.requestAttention(handler, person.getUid());
							// The handler takes the oldest pending index to decide which row to mark
							// as followed, so a second tap before the first reply marks its own row.
							attentionIndex.add(position);			
						}
					}
				});
			 }else if(person.getGz_flag() == 1){
				 // Clearing the listener matters because the button may be recycled from a row
				 // that still had one.
				 hodler.p_btn_attention.setText(R.string.attention_flag);
				 hodler.p_btn_attention.setBackgroundResource(R.drawable.btn_light_red_drawable);
				 hodler.p_btn_attention.setOnClickListener(null);
			 }
			 
		     // On the user's own profile the button is hidden, and INVISIBLE keeps its space in
		     // the layout.
		     if(person.getUid().equals(UserConfigPreference.getInstance(context).getUid())){
		    	 hodler.p_btn_attention.setVisibility(View.INVISIBLE);
		     }
		     else {
		    	 hodler.p_btn_attention.setVisibility(View.VISIBLE);
			 }
		     
		     /**--------------------------称呼--------------*/
		     String parentCalled;
		     // Sex "1" gives the surname followed by 先生, and any other value gives 女士. The same
		     // text fills both the top and the body label.
		     if(person.getSex().equals("1")){
					parentCalled = person.getSurname() + "先生";
			  }else {
					parentCalled = person.getSurname() +  "女士";
			 }
		     hodler.p_parent.setText(parentCalled);
		     hodler.p_top_parent.setText(parentCalled);
		}
	}
	
	/**
	 * Cancel closes the dialog without sending a request or queuing the position.
	 */
	private void showDailog(final String uid,final int position){
		new AlertDialog.Builder(context,R.style.myDialogTheme)
		.setMessage("曾经互相关注过，是否继续关注？")
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestInterface.requestAttention(handler, uid);
				attentionIndex.add(position);	
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
}
