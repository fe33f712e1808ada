package com.telnorel.xiangqin.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the tab screens (HomeActivity, AttentionActivity, MineActivity): a support
 * FragmentActivity, so they can show support DialogFragments. onCreate stays protected here;
 * subclasses may override it as protected or public.
 */
public class BaseActivity extends FragmentActivity {
}
