/*
 * Application subclass whose onCreate fills process-wide static state: the context, a device UUID,
 * display metrics, the external storage base path, the crash handler and id-to-name tables read by
 * the XML parsers. It then configures image loading. The static getters expose this state to the
 * rest of the app and return null or defaults until onCreate has run. The address helpers look
 * names up by id in those tables and join them into one display string.
 */
package com.telnorel.xiangqin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.baidu.frontia.FrontiaApplication;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.util.DeviceUUID;
import com.telnorel.xiangqin.util.ImageloadUtil;
import com.telnorel.xiangqin.xmlparse.CityXmlParseAll;
import com.telnorel.xiangqin.xmlparse.DistrictsXmlParseAll;
import com.telnorel.xiangqin.xmlparse.ProvinceXmlParse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaoQinjiaApplication  extends FrontiaApplication{
    private static Context sContext;

    private static String sStoreFilePath;

    private static DisplayMetrics dpMetrics ;

    private static String UUID = "";

    private static UserInfoConfig usrInfoConfig;

    private static List<ProvinceModel> provinceList = null;
    /**
     * Unlike the other tables, this map is created once and filled entry by entry in initConfig;
     * the city and district maps are replaced wholesale.
     */
    private static Map<String, String> allProvinces = new HashMap<String, String>();
    private static Map<String,String> allCitys = null;
    private static Map<String,String> allDistricts = null;
    public static UserInfoConfig getUsrInfoConfig() {
        return usrInfoConfig;
    }
    
    public static List<ProvinceModel> getProvinceList() {
        return provinceList;
    }

    public static Map<String, String> getAllCitys() {
        return allCitys;
    }

    public static Map<String, String> getAllDistricts() {
        return allDistricts;
    }


    /**
     * Returns null for an unknown id, the same as for an id mapped to null.
     */
    public static String getOriginById(String id) {
        if (allProvinces != null && allProvinces.containsKey(id)) {
            return allProvinces.get(id);
        } else {
            return null;
        }
    }

    /**
     * Needs all three ids present, otherwise null. A fixed character is removed from the province
     * name. If the result equals one of four fixed names, the province part is left out. Otherwise
     * the result is a fixed prefix, then the province and city with a second fixed character
     * stripped, then the district.
     */
    public static String getAddressById(String provId, String cityId, String districtId) {
        if (allProvinces != null && allProvinces.containsKey(provId) &&
                allCitys != null && allCitys.containsKey(cityId) &&
                allDistricts != null && allDistricts.containsKey(districtId)) {
            String provice = allProvinces.get(provId).replace("\u7701", "");
            if (provice.equals("\u4e0a\u6d77\u5e02") || provice.equals("\u5317\u4eac\u5e02") ||
                    provice.equals("\u5929\u6d25\u5e02") || provice.equals("\u91cd\u5e86\u5e02")) {
                return "\u73b0\u5c45" +
                        allCitys.get(cityId).replace("\u5e02", "") +
                        allDistricts.get(districtId);
            } else {
                return "\u73b0\u5c45" +
                        provice.replace("\u5e02", "") +
                        allCitys.get(cityId).replace("\u5e02", "") +
                        allDistricts.get(districtId);
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike the three-id version, this one returns an empty string when a lookup fails and ends a
     * match with a comma.
     */
    public static String getAddressById(String cityId, String districtId) {
        return allCitys != null && allCitys.containsKey(cityId) &&
                allDistricts != null && allDistricts.containsKey(districtId) ?
                "\u73b0\u5c45" + allCitys.get(cityId).
                        replace("\u5e02", "") + allDistricts.get(districtId) + "," : "";
    }

    public static String getUUID() {
		return UUID;
	}

    public static DisplayMetrics getDpMetrics() {
		return dpMetrics;
	}

	public static Context getsContext() {
		return sContext;
	}


	public static String getsStoreFilePath() {
		return sStoreFilePath;
	}

	public static void setsStoreFilePath(String sStoreFilePath) {
		TaoQinjiaApplication.sStoreFilePath = sStoreFilePath;
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException. The result is
	 * the top of the visible window frame, in pixels.
	 */
	public static  int  getStatusBarHeight(Context context) { 
	      Rect frame = new Rect(); 
	      ((Activity) context).getWindow().getDecorView() .getWindowVisibleDisplayFrame(frame);
	      return frame.top; 
	 }

    /**
     * Builds <external storage>/Android/data/<package>/ with a trailing separator. The directory
     * is created only when storage is mounted, but the path is returned either way.
     */
    private String getExternalStorageDirectory() {
        String StoreFilePath = Environment.getExternalStorageDirectory().getPath()
                + File.separatorChar + "Android" + File.separatorChar + "data" + File.separatorChar + this.getPackageName() + File.separatorChar;

        File filePath = new File(StoreFilePath);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }

        return StoreFilePath;
    }

    /**
     * Order matters: sStoreFilePath is set before CrashHandler.init, so crash files have a base
     * directory. allProvinces is cleared just before initConfig refills it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        TaoQinjiaApplication.UUID = DeviceUUID.getMyUUID(this);

        dpMetrics = this.getResources().getDisplayMetrics();

        sStoreFilePath = getExternalStorageDirectory();

        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(getApplicationContext());
        allProvinces.clear();
        TaoQinjiaApplication.initConfig(this);
        ImageloadUtil.initConfig();

        ImageloadUtil.initImageLoader(this);

    }




	
    /**
     * Before onCreate sets the metrics, the value is returned unconverted. For example, 10 dip at
     * density 2.0 gives 20.0 px, but 10.0 before onCreate.
     */
    public static float dip2Px(int dip){
    	if(dpMetrics != null){
    		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dpMetrics);
    	}else{
    		return dip;
    	}
    }
    
	/**
	 * Loads the user config and the three tables from their parsers. A province id that appears
	 * twice keeps the name of its later entry.
	 */
	public static void initConfig(Context context) {
        usrInfoConfig = UserInfoConfig.newInstanceFormXML();

        provinceList = ProvinceXmlParse.getProvinceList();
        for (ProvinceModel p : provinceList) {
            allProvinces.put(p.getId(), p.getName());
        }

        allCitys = CityXmlParseAll.getAllCityList();

        allDistricts = DistrictsXmlParseAll.getAllDistrictsList();
	}
	
	
}
