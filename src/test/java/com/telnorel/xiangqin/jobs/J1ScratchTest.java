package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;

import android.content.Intent;
import android.widget.ListView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.tab.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J1ScratchTest {
    @Test
    public void explore() {
        startServer();
        UserConfigPreference p = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        p.getPreferences().edit().clear().commit();
        p.saveChildsex(1); p.saveProvinceid(9); p.saveCityid(73);
        Request.setIsLogin(false); Request.setAccess_token("");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        settle();
        ListView lv = (ListView) home.findViewById(R.id.new_listview);
        System.out.println("LIST vis=" + lv.getVisibility() + " count=" + lv.getCount() + " adapter=" + lv.getAdapter() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " w=" + lv.getWidth());
        System.out.println("NORES " + home.findViewById(R.id.no_result).getVisibility() + " " + home.findViewById(R.id.city_no_result).getVisibility());
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
