/*
 * Shows one Notice taken from the launching intent's extras, with HTML in its title and content
 * rendered as text. The shared title bar shows the notice label, its back button finishes the
 * screen, and its settings button is hidden.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.entity.Notice;

/**
 * One platform notice (Bundle extra "noticeitem"), shown as CourseDetailActivity shows a course.
 */
public class NoticeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Notice item = null;
        Bundle bundle = getIntent().getExtras();
        // With no extras, or no notice under the key, item stays null. The header still shows and
        // both text views keep their layout text.
        if (bundle != null) {
            item = (Notice) bundle.getSerializable("noticeitem");
        }
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_notice_detail);

        ((TextView) findViewById(R.id.title)).setText(R.string.mine_notice);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting).setVisibility(View.GONE);

        // Html.fromHtml turns the title's tags and entities into displayable text.
        if (item != null) {
            ((TextView) findViewById(R.id.notice_title)).setText(Html.fromHtml(item.getTitle()));
            // Indented like a course's text.
            ((TextView) findViewById(R.id.notice_content)).setText("　　" + Html.fromHtml(item.getContent()));
        }
    }
}
