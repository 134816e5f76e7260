/*
 * Builds the RTProperties of one node: each child tag inside an RTProperties element is read into
 * it through RTPropertiesField, and the element's closing tag ends the build.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.RTProperties;
import com.talletia.zdm.util.xml.XmlParserFactory;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MgmtTree子树Node节点RTPro类型build
 */
class RTPropertiesBuilder implements XmlParserFactory.Buildable<RTProperties> {
	RTProperties rtpro = new RTProperties();

	public RTPropertiesBuilder() {
	}

	@Override
	public RTProperties getData() {
		return rtpro;
	}

	@Override
	public XmlParserFactory.Buildable<?> build(XmlPullParser parser) throws XmlPullParserException, IOException {
		MgmtTreeNodeBuilder.RTPropertiesField.valueOf(parser).set(rtpro, parser);
		return this;
	}

	@Override
	public boolean isBuildEnd(XmlPullParser parser) {
		return (parser.getName().compareToIgnoreCase("RTProperties") == 0);
	}

	/**
	 * Never receives children, since build only ever returns this.
	 */
	@Override
	public void addChild(XmlParserFactory.Buildable<?> buildable) {

	}

}
