/*
 * Reads the bundled xiangqin.xml asset into a UserInfoConfig by running an XMLContentHandler over
 * it with a namespace-aware SAX parser.
 */
package com.telnorel.xiangqin.xmlparse;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.UserInfoConfig;
import com.telnorel.xiangqin.service.XMLContentHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * <p>
 * 基本配置类
 * </p>
 * 
 */
public class ConfigXmlParser
{
    public static UserInfoConfig readXML()
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // XMLContentHandler matches on localName, which a parser reports only when namespace aware.
            spf.setNamespaceAware(true);
            // The namespace flag must be set before this call, because a parser takes the
            // factory's settings at creation.
            SAXParser saxParser = spf.newSAXParser();
            
            XMLContentHandler handler = new XMLContentHandler();
            // 获取文件输入流
            InputStream inStream =
                TaoQinjiaApplication
                    .getsContext()
                    .getAssets()
                    .open("xiangqin.xml");
                    
            // 解析xml
            saxParser.parse(inStream, handler);
            inStream.close();
            
            // getUserConfig is read only after parse returns, when the handler has seen the whole
            // document.
            return handler.getUserConfig();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null reports any failure, whether the asset is missing, the XML is malformed or the
            // application context is null.
            return null;
        }
    }
}
