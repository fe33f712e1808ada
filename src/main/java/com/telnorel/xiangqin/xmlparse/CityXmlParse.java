/*
 * Parses the bundled Cities.xml asset with SAX and returns the city list built by an
 * XmlParserCityHandler created with the given pId. Each call opens the asset again and uses a new
 * handler, so no state carries over between calls, and the list is read only after parse has
 * returned.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.service.XmlParserCityHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 城市解析类
 * 
 */
public class CityXmlParse
{
    public static List<CityModel> getCityList(String pId)
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            
            XmlParserCityHandler handler = new XmlParserCityHandler(pId);
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("Cities.xml");
                    
            // 解析xml
            saxParser.parse(inStream, handler);
            inStream.close();
            
            return handler.getCityList();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, including a missing asset or a null application context, is printed and
            // reported as null rather than as an empty list.
            return null;
        }
    }
}
