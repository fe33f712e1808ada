/*
 * Shows a list of people, one row each with an avatar, a work line, a birth year, a height, an
 * education label and an income label, and lets the user tick rows on and off. The ticked row
 * positions live in one shared list; rows 0 to 3 start ticked, each row click adds or removes its
 * position, and getIndex hands that same list to the caller. Education, income and some company
 * codes are turned into labels through maps in the logged-in user's BaseConfig, read anew on every
 * row bind.
 */
package com.telnorel.xiangqin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.BaseConfig;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表适配器（前四项默认勾选）
 * @ClassName: RemindAdapter
 *
 */
public class RemindAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalInfo> list;
    /**
     * Positions of the rows that are ticked, kept in the order they were ticked, not sorted.
     * getView reads it to show the tick, and the row click listener changes it.
     */
    private List<Integer> index = new ArrayList<Integer>();
    /**
     * Static, so every adapter shares one set of options. The user_male drawable covers loading,
     * an empty URI and a failed load, and images are cached in memory and on disk with rounded
     * corners of 30dp converted to pixels.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.user_male)
    .showImageForEmptyUri(R.drawable.user_male)
    .showImageOnFail(R.drawable.user_male)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .displayer(new RoundedBitmapDisplayer((int)TaoQinjiaApplication.dip2Px(30)))
    .build();
    /**
     * Used with contains(), so a company code gets its label only if it appears as a substring of
     * this text; any other code shows the occupation alone.
     */
    private static final String company = "sydw|gq|wq";

    public RemindAdapter(Context context, List<PersonalInfo> list) {
        this.context = context;
        this.list = list;
        // Adds positions 0, 1, 2 and 3 whatever the list size, so index can hold positions that
        // have no row.
        for(int i = 0;i < 4;i++){
            index.add(i);
        }
    }
    /**
     * Returns the adapter's own list, not a copy, so it reflects every later tick and untick, and
     * changes a caller makes to it show on the next getView.
     */
    public List<Integer> getIndex(){
        return index;
    }

    private void loadingImage(ImageView view,String icon_url){
        ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(icon_url), view, options);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never called for it.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler hodler;
        // A new row view is inflated and its children are looked up once; a recycled view brings
        // its holder back through the tag.
        if(convertView==null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.remind_context_item, parent,false);
            hodler.p_icon = (ImageView) convertView.findViewById(R.id.usericon);
            hodler.p_work = (TextView) convertView.findViewById(R.id.worker);
            hodler.p_age = (TextView) convertView.findViewById(R.id.age);
            hodler.p_height = (TextView) convertView.findViewById(R.id.height);
            hodler.p_education = (TextView) convertView.findViewById(R.id.education);
            hodler.p_income = (TextView) convertView.findViewById(R.id.income);
            hodler.ischeck = (ImageView) convertView.findViewById(R.id.ischeck);
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // The tick is set from index on every bind, because a recycled view still shows the tick
        // state of the row it last held.
        if(index.contains(position)){
            hodler.ischeck.setVisibility(View.VISIBLE);
        }else{
            hodler.ischeck.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind, so the position it captures is the row this
        // view now shows, not the one it showed before recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hodler.ischeck.getVisibility()==View.VISIBLE){
                    hodler.ischeck.setVisibility(View.INVISIBLE);
                    // indexOf finds where the position sits in index, and remove(int) then drops
                    // that slot. Example: with index [0,1,2,3,7], clicking row 7 gives slot 4 and
                    // removes the 7; calling remove(7) directly would target slot 7 instead.
                    index.remove(index.indexOf(position));
                }else if(hodler.ischeck.getVisibility()==View.INVISIBLE){
                    hodler.ischeck.setVisibility(View.VISIBLE);
                    index.add(position);
                }
            }
        });
        initData(hodler,position);
        return convertView;
    }

    private void initData(ViewHodler hodler,int position){
        // The current user's config, whose maps turn the company, education and income codes of
        // each person into display text.
        BaseConfig base = TaoQinjiaApplication.getUsrInfoConfig().getBase();
        PersonalInfo person = list.get(position);
        if(person!=null){
            /** 头像 **/
            if(person.getBase().getAvatar() !=null)
                loadingImage(hodler.p_icon,person.getBase().getAvatar());
            else
                loadingImage(hodler.p_icon,null);

            /** 单位 **/
            if(person.getBase().getCompany()!=null && !person.getBase().getCompany().equals("") && company.contains(person.getBase().getCompany())){
                // Example: company "gq" passes the substring test, so the row shows the label that
                // the company map gives for "gq", followed directly by the occupation.
                hodler.p_work.setText(base.getCompany().get(person.getBase().getCompany())+person.getBase().getOccupation());
            }else{
                hodler.p_work.setText(person.getBase().getOccupation());
            }

            /** 年龄 **/
            if(person.getBase().getBirthday()!=null)
                hodler.p_age.setText(person.getBase().getBirthday()+"年");
            else
                hodler.p_age.setText("");

            /** 身高 **/
            if(person.getBase().getHeight()!=null)
                hodler.p_height.setText(person.getBase().getHeight()+"cm");
            else
                hodler.p_height.setText("");

            /** 学历 **/
            if( person.getBase().getEducation()!=null)
                hodler.p_education.setText(base.getEducation().get(person.getBase().getEducation()));
            else
                hodler.p_education.setText("");

            // The income code is shown through the config's income map, as education is above;
            // with no code the text is cleared so a recycled view does not keep the last row's
            // income.
            if(person.getBase().getIncome()!=null){
                hodler.p_income.setText(base.getIncome().get(person.getBase().getIncome()));
            }else{
                hodler.p_income.setText("");
            }
        }
    }
    /**
     * Holds a row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHodler{
        private ImageView p_icon;
        private TextView p_work;
        private TextView p_age;
        private TextView p_height;
        private TextView p_education;
        private TextView p_income;
        private ImageView ischeck;
    }

}
