/*
 * Builds one tips page from a page index stored in the fragment's arguments. create() stores the
 * index, onCreate reads it back, and onCreateView fills the title, body and a counter from the
 * parallel arrays, hiding Next on the last page. A click on Next goes to the host through
 * OnClickNextListener. The other buttons start LoginActivity from the host or open
 * SelectionGenusActivity as a guest.
 */
package com.telnorel.xiangqin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.ui.activity.tips.LoginActivity;
import com.telnorel.xiangqin.ui.activity.tips.SelectionGenusActivity;

/**
 * One page of the tips that TipsActivity shows to a logged-out user. "Next" asks the host for the
 * following page; every page offers logging in and looking around as a guest.
 */
public class TipsFragment extends Fragment implements View.OnClickListener {

    /**
     * TipsActivity.onActivityResult reads LoginActivity's answer under this request code.
     */
    private static final int REQUEST_LOGIN = 52380;

    /**
     * Arguments survive fragment recreation, so the page index is kept there and not only in the
     * field.
     */
    private static final String ARG_PAGE = "page";

    /**
     * TITLES and CONTENTS are parallel: page indexes both, and TITLES.length (3) is the page count
     * shown and the last-page test.
     */
    private static final String[] TITLES = {
            "欢迎来到淘亲家",
            "按条件找亲家",
            "关注与联系"
    };

    private static final String[] CONTENTS = {
            "父母为成年的孩子寻找另一半。填写孩子的情况和对另一半的期望，就能浏览所在城市的其他家庭。",
            "按孩子的性别、年龄、身高、学历和收入筛选，也可以输入亲家号或手机号精确查找。",
            "关注中意的亲家，对方也会知道。可以直接给对方家长打电话，或在线聊天。"
    };

    private int page;

    /**
     * The host activity must implement this; onClick casts getActivity() to it and fails with
     * ClassCastException otherwise.
     */
    public interface OnClickNextListener {
        void NextEvent(int page);
    }

    /**
     * Use this rather than the constructor, so that the page is in the arguments that onCreate
     * reads.
     */
    public static TipsFragment create(int page) {
        TipsFragment fragment = new TipsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        ((TextView) view.findViewById(R.id.tips_title)).setText(TITLES[page]);
        ((TextView) view.findViewById(R.id.tips_content)).setText(CONTENTS[page]);
        ((TextView) view.findViewById(R.id.tips_page)).setText((page + 1) + "/" + TITLES.length);

        View next = view.findViewById(R.id.btn_next);
        // On page 2, the last of 3, Next is hidden and never gets the listener, so NextEvent only
        // receives pages 0 and 1.
        if (page == TITLES.length - 1) {
            next.setVisibility(View.GONE);
        } else {
            next.setOnClickListener(this);
        }
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_guest).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            ((OnClickNextListener) getActivity()).NextEvent(page);
            break;
        case R.id.btn_login:
            // The activity's own method, so the result reaches TipsActivity under the plain code.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
            break;
        case R.id.btn_guest:
            Intent intent = new Intent(getActivity(), SelectionGenusActivity.class);
            // Marks this start as a guest visit through the isguest extra.
            intent.putExtra("isguest", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
