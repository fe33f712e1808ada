/*
 * Parses the same Cities.xml asset as CityXmlParse, but through an XmlParserAllCityHandler built
 * with no argument, and returns the string-to-string map it collects. Every call re-reads and
 * re-parses the whole asset with a fresh handler.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.service.XmlParserAllCityHandler;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 城市解析类
 * 
 */
public class CityXmlParseAll
{
    public static Map<String, String> getAllCityList()
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            
            XmlParserAllCityHandler handler = new XmlParserAllCityHandler();
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("Cities.xml");
                    
            // 解析出xml融合到Map中
            saxParser.parse(inStream, handler);
            inStream.close();
            
            return handler.getAllCitys();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null stands for any exception, from a missing asset to malformed XML, so callers
            // must check before using the map.
            return null;
        }
    }
}
