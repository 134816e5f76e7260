/*
 * Parses a management tree from XML or WBXML into a MgmtTree. Byte arrays are wrapped in a stream,
 * and streams get either a KXmlParser or a DM WBXML parser. Every path ends in parse, which starts
 * a new MgmtTreeBuilder and lets the shared XmlParserFactory drive it over the parser's events.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.wap.WbxmlParser;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析TREE
 */
public class MgmtTreeParser {
	private static XmlParserFactory<MgmtTree> treeParserFactory = new XmlParserFactory<MgmtTree>();//解析factory

	public static MgmtTree parsefromXml(byte[] xml) throws XmlPullParserException, IOException {//将管理树xml字符串解析为MgmtTree对象
		return parsefromXml(new ByteArrayInputStream(xml));
	}

	public static MgmtTree parsefromXml(InputStream in) throws XmlPullParserException, IOException {
		KXmlParser parser = new KXmlParser();
		// A null encoding lets the parser detect the encoding from the input.
		parser.setInput(in, null);
		return parsefromXml(parser);
	}

	public static MgmtTree parsefromXml(KXmlParser parser) throws XmlPullParserException, IOException {
		return parse(parser);
	}

	public static MgmtTree parsefromWbxml(byte[] xml) throws XmlPullParserException, IOException {//将管理树wbxml数据解析为MgmtTree对象
		return parsefromWbxml(new ByteArrayInputStream(xml));
	}

	public static MgmtTree parsefromWbxml(InputStream in) throws XmlPullParserException, IOException {
		WbxmlParser parser = SyncML.createDMParser();
		parser.setInput(in, null);
		return parsefromWbxml(parser);
	}

	public static MgmtTree parsefromWbxml(WbxmlParser parser) throws XmlPullParserException, IOException {
		return parse(parser);
	}

	public static MgmtTree parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Each call creates a new builder, so no parsed state carries over between parses.
		MgmtTreeBuilder treebuilder = new MgmtTreeBuilder();
		return treeParserFactory.paseByXmlpullParser(parser, treebuilder);
	}
    
	public static void main(String[] args) throws XmlPullParserException, IOException {//TODO: 自己测试内容要放到JUNIT中	
		FileInputStream in = new FileInputStream("resource/mgmttree_wbxml.wbxml"); 
		// A general SyncML parser gets the DM tag table on code page 2, so DM elements inside a
		// SyncML message are decoded.
		WbxmlParser parser = SyncML.createParser();
		parser.setTagTable(2, SyncML.TAG_TABLE_2_DM);
		MgmtTree tree = null;
		parser.setInput(in, null);
		// Walks the events until a Data start tag, then hands the parser, still positioned on that
		// tag, to parse so the embedded tree is read from there.
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Data"))
					tree = MgmtTreeParser.parse(parser);
				break;
			}
			parser.next();

		}
		Log.debug(tree.getVerDTD().getValue());
		Log.debug(tree.getTreeNodes().get(0).getFormat());
		in.close();
	}

}
