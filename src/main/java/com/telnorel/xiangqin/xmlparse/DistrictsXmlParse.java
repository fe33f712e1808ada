/*
 * Parses the bundled Districts.xml asset with SAX, handing the caller's city list to an
 * XmlParserDistrictsHandler and returning that handler's getCityList result once parsing has
 * finished. Each call opens the asset again and builds a new handler.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.service.XmlParserDistrictsHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 区县解析类
 * 
 */
public class DistrictsXmlParse
{
    public static List<CityModel> getDistrictsList(List<CityModel> citiesList)
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            
            // citiesList goes to the handler unchecked; a null list is not rejected here.
            XmlParserDistrictsHandler handler =
                new XmlParserDistrictsHandler(citiesList);
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("Districts.xml");
                    
            // 解析xml
            saxParser.parse(inStream, handler);
            inStream.close();
            
            return handler.getCityList();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, such as malformed XML, a missing asset or a null application context,
            // yields null instead of a list.
            return null;
        }
    }
}
