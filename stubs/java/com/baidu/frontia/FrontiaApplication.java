/*
 * Stand-in for the Baidu push SDK's Application base class, which is not to be had here.
 * The app uses only what android.app.Application gives.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
