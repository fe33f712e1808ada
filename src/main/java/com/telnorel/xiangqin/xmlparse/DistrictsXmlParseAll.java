/*
 * Parses the Districts.xml asset through an XmlParserAllDistrictsHandler built with no argument
 * and returns the string-to-string map that handler collects. The map is read only after parse
 * returns, and each call re-parses the asset with a fresh handler.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.service.XmlParserAllDistrictsHandler;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 区县解析类
 * 
 */
public class DistrictsXmlParseAll
{
    public static Map<String, String> getAllDistrictsList()
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            
            XmlParserAllDistrictsHandler handler =
                new XmlParserAllDistrictsHandler();
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("Districts.xml");
                    
            // 解析出xml融合到Map中
            saxParser.parse(inStream, handler);
            inStream.close();
            
            return handler.getAllDistricts();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null covers every failure, including a missing asset or a null application context,
            // so callers must check before using the map.
            return null;
        }
    }
}
