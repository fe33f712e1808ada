/*
 * Checks the wheel picker dialogs inside a Robolectric FragmentActivity. Each test shows a dialog
 * under a tag through the support FragmentManager, idles the main looper so the fragment has its
 * view, and turns WheelView items by index. It then clicks the save button and reads what the
 * dialog wrote into a TextView or passed to a callback. shown, wheel and save wrap these steps.
 * The dialogs are reused across shows and re-aimed with setTvList, and for WheelSelectionDialog
 * the tag alone decides how the picked value is worded.
 */
package com.telnorel.xiangqin.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The wheel dialogs as the edit screens use them: shown through the support FragmentManager under the screen's tag. */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {

    /**
     * A fresh activity per test; setup() brings it to the resumed state so it can commit dialog
     * fragments.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void ageDialogWritesClosedAndOpenRange() {
        // PersonalRequireInfoEditActivity's years: 不限, then 1997 down to 1927; it opens on 1982 to 1987.
        List<String> years = new ArrayList<String>();
        years.add("不限");
        for (int i = 1997; i >= 1927; i--) {
            years.add(String.valueOf(i));
        }
        TextView age = new TextView(host);
        // The index of year y is 1 + (1997 - y), so 1982 is index 16 and 1987 is index 11. The
        // earlier year sits lower on the wheel.
        WheelSelectionAgeDialog dialog = new WheelSelectionAgeDialog(host, years, years.indexOf("1982"), years.indexOf("1987"), age);
        dialog.setTitleTxt("选择年龄段");
        dialog.show(host.getSupportFragmentManager(), "borthday");
        View v = shown("borthday");
        wheel(v, R.id.wheelview).setCurrentItem(years.indexOf("1980"));
        wheel(v, R.id.wheelview2).setCurrentItem(years.indexOf("1990"));
        save(v);
        // 1980 and 1990 are written as two-digit years, so "80到90年".
        assertEquals("80到90年", age.getText().toString());
        assertTrue(dialog.isNeedSaved());

        // Shown again for the same row; the later bound set to 不限.
        dialog.setTvList(years, years.indexOf("1980"), years.indexOf("1990"), age);
        dialog.show(host.getSupportFragmentManager(), "borthday");
        v = shown("borthday");
        // Index 0 is 不限, and it makes the range open-ended.
        wheel(v, R.id.wheelview2).setCurrentItem(0);
        save(v);
        assertEquals("80年以后", age.getText().toString());
    }

    @Test
    public void cityDialogHandsBackProvinceCityAndDistrict() {
        final Object[] picked = new Object[3];
        // As PersonalBaseInfoEditActivity shows it for the address: all three wheels.
        WheelSelectionCityDialog dialog = new WheelSelectionCityDialog(0, 0, 0);
        dialog.setTitleTxt("选择居住地");
        dialog.setDeal(new WheelSelectionCityDialog.WheelSelectionFinishDeal() {
            @Override
            public void onDeal(ProvinceModel province, CityModel city, int district) {
                picked[0] = province;
                picked[1] = city;
                picked[2] = district;
            }
        });
        dialog.setShowDistrict(true);
        // Both flags are on, so the city and district wheels are shown and the callback gets a
        // district.
        dialog.setShowCity(true);
        dialog.show(host.getSupportFragmentManager(), "switchcity");
        View v = shown("switchcity");
        // 浙江省; its cities come in once the province wheel has rested.
        wheel(v, R.id.wheelview).setCurrentItem(2);
        // Advances the main looper's clock 600 ms, so work held back until the province wheel
        // rests runs before the city wheel is turned.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // Index 1 of 浙江省's cities is 宁波市. The district reaches the callback as an index into that
        // city's district list, which is why the assertion looks it up.
        wheel(v, R.id.wheelview2).setCurrentItem(1);
        wheel(v, R.id.wheelview3).setCurrentItem(0);
        save(v);

        CityModel city = (CityModel) picked[1];
        assertEquals(Arrays.asList("11", "浙江省", "89", "宁波市", "811", "海曙区"), Arrays.asList(
                ((ProvinceModel) picked[0]).getId(), ((ProvinceModel) picked[0]).getName(), city.getId(), city.getName(),
                city.getDistrictList().get((Integer) picked[2]).getId(), city.getDistrictList().get((Integer) picked[2]).getName()));

        // Saved before the province wheel has rested: 上海市 with its own first city, not 浙江省's second.
        dialog.show(host.getSupportFragmentManager(), "switchcity");
        v = shown("switchcity");
        // Province index 1 is saved with no idle, so the city comes from 上海市's own list.
        wheel(v, R.id.wheelview).setCurrentItem(1);
        save(v);
        assertEquals(Arrays.asList("上海市", "73", "上海市"), Arrays.asList(((ProvinceModel) picked[0]).getName(),
                ((CityModel) picked[1]).getId(), ((CityModel) picked[1]).getName()));
    }

    @Test
    public void dialogsShownWhenTheScreenIsRecreatedCloseInsteadOfCrashing() {
        // Rotation or a process restore re-creates the screen and, through their empty constructors, its dialogs.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        TextView tv = new TextView(screen.get());
        List<String> years = Arrays.asList("不限", "1990", "1985");
        new WheelSelectionDialog(screen.get(), years, 1, tv).show(fm, "year");
        new WheelSelectionAgeDialog(screen.get(), years, 1, 2, tv).show(fm, "borthday");
        new ChangeAvatarDialog(new ChangeAvatarDialog.AvatarDealMath() {
            @Override
            public void deal(int id) {
            }
        }, true, true).show(fm, "changeavatar");
        // Commits the three show transactions, so the fragment manager holds them when the
        // activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // The old activity's manager goes away with it, so fm is taken from the new activity. The
        // test then expects none of the three tags to be found and no dialog ever shown to still
        // be showing.
        fm = screen.recreate().get().getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{"year", "borthday", "changeavatar"}) {
            assertNull(tag, fm.findFragmentByTag(tag));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void wheelDialogAddsTheUnitItsTagAsksFor() {
        List<String> heights = new ArrayList<String>();
        heights.add("不限");
        for (int i = 200; i >= 140; i--) {
            heights.add(String.valueOf(i));
        }
        TextView tv = new TextView(host);
        // One dialog for every row, re-aimed with setTvList and shown under the row's tag.
        WheelSelectionDialog dialog = new WheelSelectionDialog(host, heights, heights.indexOf("170"), tv);
        // -1 keeps the initial 170. The "height" tag appends cm and "r_height_l" appends cm以上,
        // while 不限 is written unchanged.
        assertEquals("170cm", pick(dialog, "height", -1, tv));
        assertEquals("170cm以上", pick(dialog, "r_height_l", -1, tv));
        assertEquals("不限", pick(dialog, "r_height_l", 0, tv));
        dialog.setTvList(Arrays.asList("1986", "1985"), 1, tv);
        // The "year" tag appends 年, and the "education" tag below adds nothing.
        assertEquals("1985年", pick(dialog, "year", -1, tv));
        dialog.setTvList(Arrays.asList("高中", "本科"), 1, tv);
        assertEquals("本科", pick(dialog, "education", -1, tv));
    }

    /** Shows the dialog under tag, turns its wheel to index (unless -1), saves; the text written. */
    private String pick(WheelSelectionDialog dialog, String tag, int index, TextView tv) {
        dialog.show(host.getSupportFragmentManager(), tag);
        View v = shown(tag);
        if (index >= 0) {
            wheel(v, R.id.wheelview).setCurrentItem(index);
        }
        save(v);
        return tv.getText().toString();
    }

    private static void save(View dialog) {
        dialog.findViewById(R.id.save).performClick();
        // Runs whatever the click posted, so the text or callback is in place before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shown(String tag) {
        // Idles first so the show transaction commits and the fragment's view exists; otherwise
        // the lookup or getView would give null.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static WheelView wheel(View dialog, int id) {
        // The cast holds only for the wheel ids; any other view under that id would throw
        // ClassCastException.
        return (WheelView) dialog.findViewById(id);
    }}
