/*
 * Turns a MgmtTree element into a MgmtTree object and is the top builder handed to the pull-parser
 * factory. Each start tag reaches build: a Node tag gets a fresh NodeBuilder, whose finished node
 * comes back through addChild and is appended to the tree. Man, Mod and VerDTD are read as text
 * straight into the tree, and isBuildEnd recognises the closing MgmtTree tag.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.util.xml.XmlParserFactory;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 转换MgmtTree的builder，DM根树。
 */
public class MgmtTreeBuilder implements XmlParserFactory.Buildable<MgmtTree> {

	/**
	 * getData returns this same instance, so one builder serves a single parse.
	 */
	private MgmtTree tree = new MgmtTree();

	@Override
	public MgmtTree getData() {
		return tree;
	}
    
	@Override
	public XmlParserFactory.Buildable<?> build(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getName();
		if (name.compareToIgnoreCase("node") == 0) {		
			return new NodeBuilder();//返回子对象builder
		} else {
			buildSimpleField(name, parser);
			return this;
		}
	}

	/**
	 * 构建简单域，即只有一个text的标签域。
	 * @param name
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void buildSimpleField(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
		// Tag names match case-insensitively, and any other tag is ignored. next() moves onto the
		// text event so that getText returns the element content.
		if (name.compareToIgnoreCase("man") == 0) {	//Man,制造商	
			parser.next();//text
			tree.setMan(parser.getText());
		} else if (name.compareToIgnoreCase("mod") == 0) {	
			parser.next();//text
			tree.setMod(parser.getText());
		} else if (name.compareToIgnoreCase("verdtd") == 0) {
			parser.next();//text
			VerDTD dtd = new VerDTD(parser.getText());
			tree.setVerDTD(dtd);
		}
	}

	@Override
	public void addChild(XmlParserFactory.Buildable<?> buildable) {
		NodeBuilder builder = (NodeBuilder) buildable;
		tree.addNode(builder.getData());
	}

	@Override
	public boolean isBuildEnd(XmlPullParser parser) {
		return (parser.getName().compareToIgnoreCase("MgmtTree") == 0);
	}


}
