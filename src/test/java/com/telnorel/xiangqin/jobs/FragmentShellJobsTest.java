package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentShellJobsTest {

    @Test
    public void explore() {
        startServer();
        signIn("10011", 1);
        MainActivity main = launch(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        settle();
        System.out.println("HOME:\n" + texts(main.getWindow().getDecorView()));
        android.widget.ListView lv = (android.widget.ListView) main.findViewById(R.id.new_listview);
        System.out.println("LV " + lv + " count=" + (lv == null ? -1 : lv.getCount()) + " children=" + (lv == null ? -1 : lv.getChildCount()) + " vis=" + (lv == null ? -1 : lv.getVisibility()) + " h=" + (lv == null ? -1 : lv.getHeight()));
        System.out.println("started " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.fab_button).performClick();
        settle();
        System.out.println("GUIDE:\n" + texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.fab_button).performClick();
        ((RadioButton) main.findViewById(R.id.tab_rb_2)).performClick();
        settle();
        System.out.println("ATT:\n" + texts(main.getWindow().getDecorView()));
        ((RadioButton) main.findViewById(R.id.tab_rb_3)).performClick();
        settle();
        System.out.println("MINE:\n" + texts(main.getWindow().getDecorView()));
    }
}
