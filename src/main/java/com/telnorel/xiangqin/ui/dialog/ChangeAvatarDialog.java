/*
 * A bottom dialog that offers a camera action, a gallery action and, for one constructor, a "view
 * large photo" action, reporting the tapped view id to an AvatarDealMath callback and closing.
 * Constructor arguments choose which rows and labels show; onCreateView applies them once the
 * layout is inflated, and the setters only change views that already exist. onStart stretches the
 * window to the screen width, clears its background and pins it to the bottom. A copy the system
 * re-creates with the empty constructor has no callback and shuts itself at once in onCreateView.
 */
package com.telnorel.xiangqin.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorel.xiangqin.R;

/**
 * 头像(图库、 拍照、用户删除)修改对话框
 */
public class ChangeAvatarDialog extends DialogFragment implements OnClickListener {
    private TextView gallery; //(图库
    private TextView camera; //拍照)
    private LinearLayout userDelete; //头像删除
    private LinearLayout title;
    private boolean isShowTitle;
    private TextView  titleTxt;
    /**
     * Receives the id of the tapped row. A null value marks the copy the system re-created, and
     * onCreateView closes that copy.
     */
    private AvatarDealMath deal;
    private boolean isShowDel;
    private LinearLayout checkAvatar;
    private boolean isShowCheckAvatar;
    /**
     * txt1 relabels the camera row, txt2 the gallery row and titletxt the title; a null value
     * leaves the layout's own text.
     */
    private String txt1;
    private String txt2;
    private String titletxt;

    /**
     * For the system, which re-creates a showing dialog (rotation, process restore) through this
     * constructor. The callback and the options are not kept, so onCreateView closes that copy;
     * the screen opens a new dialog on the next tap.
     */
    public ChangeAvatarDialog(){
    }

    /**
     * Every constructor that callers use, except the two that take isShowDel, shows the delete row.
     * Only this one can show the "check big photo" row.
     */
    public ChangeAvatarDialog(AvatarDealMath deal,boolean isShowTitle,boolean isShowCheckAvatar){
        this.deal = deal;
        this.isShowTitle = isShowTitle;
        this.isShowDel = true;
        this.isShowCheckAvatar = isShowCheckAvatar;
    }
    /**
     * Same as the three-argument constructor with the large photo row hidden.
     */
    public ChangeAvatarDialog(AvatarDealMath deal,boolean isShowTitle){
        this.deal = deal;
        this.isShowTitle = isShowTitle;
        this.isShowDel = true;
        this.isShowCheckAvatar = false;
    }

    /**
     * Like the two-argument form, but also replaces the camera and gallery labels.
     */
    public ChangeAvatarDialog(AvatarDealMath deal,boolean isShowTitle,String txt1,String txt2){
        this.deal = deal;
        this.isShowTitle = isShowTitle;
        this.isShowDel = true;
        this.isShowCheckAvatar = false;
        this.txt1=txt1;
        this.txt2=txt2;
    }

    public ChangeAvatarDialog(AvatarDealMath deal,boolean isShowTitle,boolean isShowDel,String txt1,String txt2){
        this.deal = deal;
        this.isShowTitle = isShowTitle;
        this.isShowDel = isShowDel;
        this.isShowCheckAvatar = false;
        this.txt1=txt1;
        this.txt2=txt2;
    }
    /**
     * Like the five-argument form, plus a title text that onCreateView writes into the title view.
     */
    public ChangeAvatarDialog(AvatarDealMath deal,boolean isShowTitle,boolean isShowDel,String txt1,String txt2,String titletxt){
        this.deal = deal;
        this.isShowTitle = isShowTitle;
        this.isShowDel = isShowDel;
        this.isShowCheckAvatar = false;
        this.txt1=txt1;
        this.txt2=txt2;
        this.titletxt = titletxt;
    }
    /**
     * Does nothing before onCreateView has run, because title is still null then, and unlike the
     * constructor flag the value is not stored for later.
     */
    public void setShowTitle(boolean isShowTitle){
        if(title!=null){
            if(isShowTitle){
                title.setVisibility(View.VISIBLE);
            }else{
                title.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String label){
        if(titleTxt!=null){
            titleTxt.setText(label);
        }
    }
    public void setCameraContent(String label){
        if(camera != null){
            camera.setText(label);
        }
    }

    public void setGalleryContent(String label){
        if(gallery != null){
            gallery.setText(label);
        }
    }
    /**
     * Sets the text and also makes the title row visible, even if the constructor hid it; like the
     * other setters it has no effect before the view exists.
     */
    public void showTitle(String label){
        if(titleTxt!=null){
            titleTxt.setText(label);
            title.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width, while the height stays whatever the window already had.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(deal==null){
            // The copy the system re-created: no dialog to show, so the view is never put in one.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // Drops the dialog's own title bar; this must happen before the dialog gets its content,
        // which is why it is done while the view is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v=inflater.inflate(R.layout.avatar_choice_layout, container, false);
        title = (LinearLayout) v.findViewById(R.id.dialog_title);
        if(!isShowTitle){
            title.setVisibility(View.GONE);
        }
        titleTxt = (TextView) v.findViewById(R.id.title);
        if(titletxt != null){
            titleTxt.setText(titletxt);
        }
        camera = (TextView) v.findViewById(R.id.from_camera);
        userDelete = (LinearLayout) v.findViewById(R.id.dialog_camera);
        if(txt1!=null){
            camera.setText(txt1);
        }
        // Hides the row with id dialog_camera when the caller asked for no delete row.
        if(!isShowDel){
            userDelete.setVisibility(View.GONE);
        }
        gallery = (TextView) v.findViewById(R.id.from_gallery);
        if(txt2!=null){
            gallery.setText(txt2);
        }
        TextView close = (TextView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeAvatarDialog.this.dismiss();
            }
        });
        // The large photo row is shown only when the three-argument constructor asked for it and
        // is hidden in every other case.
        checkAvatar = (LinearLayout) v.findViewById(R.id.check_big_photo);
        if(isShowCheckAvatar){
            checkAvatar.setVisibility(View.VISIBLE);
        }else{
            checkAvatar.setVisibility(View.GONE);
        }
        // The camera, gallery and large photo rows go through onClick and the callback; close only
        // dismisses and never calls deal.
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        checkAvatar.setOnClickListener(this);
        return v;
    }

    /**
     * Callback that receives the view id of the tapped row, such as R.id.from_camera or
     * R.id.from_gallery, and decides what to do with it.
     */
    public interface AvatarDealMath{
        public void deal(int id);
    }
    @Override
    public void onClick(View v) {
        // The callback runs first, then the dialog closes, so the receiver may start another
        // screen while the dialog is still showing.
        deal.deal(v.getId());
        this.dismiss();

    }

}
