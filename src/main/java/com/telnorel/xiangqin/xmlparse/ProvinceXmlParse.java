/*
 * Parses the bundled Provinces.xml asset with SAX into a list of ProvinceModel collected by an
 * XmlParserProvinceHandler. The list is read only after parse returns, and each call opens the
 * asset again with a new handler.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.service.XmlParserProvinceHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 省级解析类
 * 
 */
public class ProvinceXmlParse
{
    public static List<ProvinceModel> getProvinceList()
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            
            XmlParserProvinceHandler handler = new XmlParserProvinceHandler();
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("Provinces.xml");
                    
            // 解析xml
            saxParser.parse(inStream, handler);
            inStream.close();
            
            return handler.getDataList();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, from a missing asset to malformed XML or a null application context,
            // is printed and turned into a null return.
            return null;
        }
    }
}
