/*
 * A dialog with two wheels over the same list of year labels, used to pick a range and write it as
 * text into a TextView the caller passes in. Index 0 on either wheel means no bound. The change
 * listeners keep the second wheel's index at or below the first whenever the first is not 0. Save
 * formats the range from characters 2 and 3 of each chosen label and then closes the dialog;
 * cancel just closes it. A copy the system re-creates has no target view and shuts itself at once.
 */
package com.telnorel.xiangqin.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.widget.wheel.OnWheelChangedListener;
import com.telnorel.xiangqin.widget.wheel.WheelView;
import com.telnorel.xiangqin.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄刷选器
 */
public class WheelSelectionAgeDialog extends DialogFragment implements OnClickListener {
    private WheelView wheelView;
    private WheelView wheelView2;
    private List<String> tvList = new ArrayList<String>();
    private Context context;
    private TextView title;
    private String titleLabel = "";
    /**
     * Turns true only when Save is tapped and is never reset, so a caller reads it after the
     * dialog closes.
     */
    private boolean isNeedSaved = false;
    /**
     * Starting indexes for the two wheels; the change listeners keep them in step with the wheels.
     */
    private int currentItem;
    private int currentItem2;
    /**
     * Receives the formatted range on Save. A null value marks the copy the system re-created.
     */
    private TextView tv;
    public WheelSelectionAgeDialog(Context context,List<String> tvList,int currentItem,int currentItem2,TextView tv){
        this.context = context;
        this.tvList = tvList;
        this.currentItem = currentItem;
        this.currentItem2 = currentItem2;
        this.tv = tv;
    }

    /**
     * For the system, which re-creates a showing dialog (rotation, process restore) through this
     * constructor. The list, the context and the target view are not kept, so onCreateView closes
     * that copy; the screen opens a new dialog on the next tap.
     */
    public WheelSelectionAgeDialog(){
    }

    public boolean isNeedSaved() {
        return isNeedSaved;
    }

    /**
     * The label is stored first so that a call made before onCreateView is still applied when the
     * title view is created.
     */
    public void setTitleTxt(String title){
        this.titleLabel = title;
        if(this.title!=null){
            this.title.setText(title);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // Only the width and background are set here; unlike the other dialogs, no gravity is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(tv==null){
            // The copy the system re-created: no dialog to show, so the view is never put in one.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v=inflater.inflate(R.layout.dialog_wheel_age_selection, container, false);
        wheelView = (WheelView)v.findViewById(R.id.wheelview);
        wheelView2 = (WheelView)v.findViewById(R.id.wheelview2);
        title =(TextView)v.findViewById(R.id.title);
        title.setText(titleLabel);
        Button ok = (Button) v.findViewById(R.id.save);
        Button cancel = (Button)v.findViewById(R.id.giveup);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Each wheel gets its own adapter, but both read the dialog's tvList, so they always show
        // the same items.
        initWheelView(wheelView,new WheelAdapter(context),currentItem);
        initWheelView(wheelView2,new WheelAdapter(context),currentItem2);
        // Moving the first wheel pulls the second down whenever the second is above it. Example:
        // first at 5 and second at 7; turning the first to 3 moves the second to 3. Turning the
        // first to 0 moves a nonzero second to 0 as well.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentItem = newValue;
                if(newValue<wheelView2.getCurrentItem()){
                    wheelView2.setCurrentItem(newValue,true);
                    currentItem2 = newValue;
                }
            }
        });
        wheelView2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentItem2 = newValue;
                // When the first wheel is at 0, meaning no bound, the second may move freely;
                // otherwise it snaps back to the first wheel's index if it goes above it.
                if(wheelView.getCurrentItem()!=0){
                    if(newValue>wheelView.getCurrentItem()){
                        wheelView2.setCurrentItem(wheelView.getCurrentItem(),true);
                        currentItem2 = wheelView.getCurrentItem();
                    }
                }
            }
        });
        return v;
    }

    private void initWheelView(WheelView wheelView,WheelAdapter adpater,int currentItem){
        // The number of visible items equals the list size, so the whole list is in view at once.
        wheelView.setVisibleItems(tvList.size());
        wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setShadowColor(0, 0,0);
        wheelView.setViewAdapter(adpater);
        wheelView.setCurrentItem(currentItem);
    }

    /**
     * A null list is ignored. Otherwise it must be called after onCreateView, because it uses both
     * wheels directly; the adapters read tvList when queried, so the new items appear without new
     * adapters.
     */
    public void setTvList(List<String> tvList,int currentItem,int currentItem2,TextView tv){
        if(tvList!=null){
            synchronized (WheelSelectionDialog.class) {
                  this.tvList = tvList;
                  this.tv = tv;
                  this.currentItem = currentItem;
                  this.currentItem2 = currentItem2;
                  wheelView.setVisibleItems(tvList.size());
                  wheelView.setCurrentItem(currentItem);
                  wheelView2.setVisibleItems(tvList.size());
                  wheelView2.setCurrentItem(currentItem2);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.save:
                isNeedSaved = true;
                int currentindex  = wheelView.getCurrentItem();
                int currentindex2 = wheelView2.getCurrentItem();
                // Example: with labels "1990" and "1985" at nonzero indexes, substring(2, 4) gives
                // "90" and "85" and the text becomes "90到85年". If one index is 0, only the other
                // bound is written, as "年以前" or "年以后"; if both are 0, the text is "不限".
                if(currentindex!=0 && currentindex2!=0){
                    tv.setText(tvList.get(currentindex).substring(2, 4)+"到"+ tvList.get(currentindex2).substring(2, 4)+"年");
                }else if(currentindex==0 && currentindex2!=0){
                    tv.setText(tvList.get(currentindex2).substring(2, 4)+"年以前");
                }else if(currentindex2==0 && currentindex!=0){
                    tv.setText(tvList.get(currentindex).substring(2, 4)+"年以后");
                }else{
                    tv.setText("不限");
                }
                break;
            case R.id.giveup:
                /** 不做处理 **/
                break;
        }
        // Both Save and Cancel close the dialog; only Save touches the target view and
        // isNeedSaved.
        this.dismiss();
    }
    /**
     * An inner class, so its count and text always come from the dialog's current tvList, and a
     * null list gives zero items.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {
        protected WheelAdapter(Context context) {
            // Each item inflates selection_dialog_item, and its label is the TextView with id
            // city_name.
            super(context, R.layout.selection_dialog_item, NO_RESOURCE);
            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return tvList!=null?tvList.size():0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return tvList.get(index);
        }
    }

}
