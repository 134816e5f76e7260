/*
 * Maps XML element names to fields of Node and RTProperties in both directions. Each enum constant
 * is named like its tag, so valueOf(parser) picks the constant for the current start tag. set
 * reads that element's content into the object during parsing, and get returns the field for
 * writing. NodeBuilder and RTPropertiesBuilder call set, while MgmtTreeFormatImpl calls get for
 * every constant in declaration order, which fixes the element order of the output.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.Node;
import com.talletia.zdm.framework.syncml.tnds.RTProperties;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MgmtTree子树上Node节点的各类刑builder
 */
public class MgmtTreeNodeBuilder {
	
	/**
	 * RTProperties各域的读写
	 */
	enum RTPropertiesField {
		Name {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				// nextText reads the element's text and leaves the parser on its end tag, so the
				// builder sees the closing tag next. An empty element yields an empty string.
				rtpro.setName(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getName();
			}
		},
		Acl {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				rtpro.setAcl(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getAcl();
			}
		},
		Size {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				rtpro.setSize(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getSize();
			}
		}, title {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				rtpro.setTitle(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getTitle();
			}
		}, Tstamp {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				rtpro.setTStamp(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getTStamp();
			}
		}, VerNo {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				rtpro.setVerNo(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getVerNo();
			}
		}, Format {		//特殊域,取Format下子标签名
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				// nextTag moves onto the empty child element inside Format, and that child's name
				// becomes the value, so a Format holding chr yields "chr". The parser is left on
				// that child rather than on Format's end tag.
				parser.nextTag();	//Forma下的str
				rtpro.setFormat(parser.getName());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getFormat();
			}
		}, Type {
			@Override
			public void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException {
				// Moves onto the MIME child and then reads its text, so Type holds the MIME string
				// rather than the wrapper.
				parser.nextTag();	//MIME
				rtpro.setType(parser.nextText());
			}

			@Override
			public String get(RTProperties rtpro) {
				return rtpro.getType();
			}
		};

		/**
		 * Enum.valueOf matches the tag name exactly, case included, and a tag with no matching
		 * constant throws IllegalArgumentException.
		 */
		public static RTPropertiesField valueOf(XmlPullParser parser) {
			return RTPropertiesField.valueOf(parser.getName());
		}

		/**
		 * 解析xml填充对应字段
		 * @param rtpro
		 * @param parser
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		public abstract void set(RTProperties rtpro, XmlPullParser parser) throws XmlPullParserException, IOException;

		/**
		 * 从RTProperties提取字段
		 * @param rtpro
		 * @return
		 */
		public abstract String get(RTProperties rtpro);
	}

	/**
	 * MgmtTreeNode各域值封装
	 */
	enum MgmtNodeField {
		NodeName {
			@Override
			public void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException {
				node.setName(parser.nextText());
			}
			
			@Override
			public String get(Node node) {
				return node.getName();
			}
		},
		Format {   //特殊域,取Format下子标签名
			@Override
			public void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException {
				parser.nextTag();	//Format下的str
				node.setFormat(parser.getName());

			}
			@Override
			public String get(Node node) {
				return node.getFormat();
			}
		},
		Value {
			@Override
			public void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException {
				node.setValue(parser.nextText());
			}
			
			@Override
			public String get(Node node) {
				return node.getValue();
			}
		},
		Path {
			@Override
			public void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException {
				node.setPath(parser.nextText());
			}
			
			@Override
			public String get(Node node) {
				return node.getPath();
			}
		},
		Type {    //特殊Type,固定使用MIME
			@Override
			public void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException {
				// Uses the same two-step read as RTPropertiesField.Type: move to the MIME child,
				// then take its text.
				parser.nextTag();	//Type下的MIME
				node.setType(parser.nextText());
			}
			
			@Override
			public String get(Node node) {
				// Returns null whatever type is stored, so the formatter writes its fallback text
				// for Type.
				return null;
			}
		};
		
		/**
		 * Uses the same exact, case-sensitive lookup as RTPropertiesField.valueOf, so an unknown
		 * child tag of a node throws IllegalArgumentException.
		 */
		public static MgmtNodeField valueOf(XmlPullParser parser) {
			return MgmtNodeField.valueOf(parser.getName());
		}

		/**
		 * 解析xml填充对应字段
		 * @param node
		 * @param parser
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		public abstract void set(Node node, XmlPullParser parser) throws XmlPullParserException, IOException;

		/**
		 * 从Node提取字段
		 * @param node
		 * @return
		 */
		public abstract String get(Node node);
	}

}
