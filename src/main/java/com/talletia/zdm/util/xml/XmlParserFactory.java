/*
 * Parses XML or WBXML from a stream, byte array or prepared parser by feeding pull events to a
 * tree of Buildable callbacks. Every entry point advances the parser once, runs the recursive
 * parse loop with the root builder, and returns that builder's data; child builders chosen by
 * build take over nested elements and are attached to their parent when done.
 */
package com.talletia.zdm.util.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.wap.WbxmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserFactory<T> {

	/**
	 * Parses XML from the stream with a KXmlParser
	 * @param is
	 * @param enCoding
	 * @param builder
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public T parseXml(InputStream is, String enCoding, Buildable<T> builder) throws XmlPullParserException, IOException{
		XmlPullParser parser = new KXmlParser(); 
		parser.setInput(is, enCoding);
		// This first next() consumes the opening event, typically the root start tag; because
		// parse() calls next() before inspecting anything, the root element belongs to the passed
		// builder and is never handed to build().
		parser.next();
		parse(parser, builder);
		return builder.getData();
	}

	/**
	 * Same steps as parseXml but on a caller-supplied parser.
	 */
	public T parse(InputStream is, String enCoding, Buildable<T> builder, XmlPullParser parser) throws XmlPullParserException, IOException{

		parser.setInput(is, enCoding);

		parser.next();
		parse(parser, builder);
		return builder.getData();
	}

	public T parse(byte[] buff, String enCoding, Buildable<T> builder, XmlPullParser parser) throws XmlPullParserException, IOException{
		ByteArrayInputStream is = new ByteArrayInputStream(buff);
		T result = parse(is, enCoding, builder, parser);
		is.close();
		return result;
	}

	public T parseXml(byte[] buff, String enCoding, Buildable<T> builder) throws XmlPullParserException, IOException{
		ByteArrayInputStream is = new ByteArrayInputStream(buff);
		T result = parseXml(is, enCoding, builder);
		is.close();
		return result;
	}

	/**
	 * For a parser whose input is already set; it must sit just before the root start tag, since
	 * next() is still called once.
	 */
	public T parseXml(XmlPullParser parser, Buildable<T> builder) throws XmlPullParserException, IOException{
		parser.next();
		parse(parser, builder);
		return builder.getData();
	}

	/**
	 * WBXML variant: identical steps on a WbxmlParser, which reports binary XML as the same pull
	 * events.
	 */
	public T parseWbxml(InputStream is, String enCoding, Buildable<T> builder, WbxmlParser parser) 
			throws XmlPullParserException, IOException{

		parser.setInput(is, enCoding);
		parser.next();
		parse(parser, builder);
		return builder.getData();
	}

	public T parseWbxml(WbxmlParser parser, Buildable<T> builder) 
			throws XmlPullParserException, IOException{

		parser.next();
		parse(parser, builder);
		return builder.getData();
	}

	public T parseWbxml(byte[] buff, String enCoding, Buildable<T> builder, 
			WbxmlParser parser) 
					throws XmlPullParserException, IOException{
		ByteArrayInputStream is = new ByteArrayInputStream(buff);
		T result = parseWbxml(is, enCoding, builder, parser);
		is.close();
		return result;
	}

	public T paseByXmlpullParser(XmlPullParser parser, Buildable<T> builder) throws XmlPullParserException, IOException{
		parser.next();
		parse(parser, builder);
		return builder.getData();
	}
	/**
	 * parse
	 * @param parser
	 * @param currentBuilder 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parse(XmlPullParser parser, Buildable<?> currentBuilder) throws XmlPullParserException, IOException{
		Buildable<?> newBuilder = null;

		do{
			// Advances before the switch, so the event the caller left the parser on is never
			// handled at this level.
			parser.next();
			switch(parser.getEventType()){
			case XmlPullParser.START_TAG:
				// A different builder takes over the element: its nested parse consumes events
				// until it reports its end, then it is attached here; returning the same builder
				// means the tag was handled inline and parsing continues at this level.
				if((newBuilder = currentBuilder.build(parser)) != currentBuilder) {

					parse(parser, newBuilder);
					currentBuilder.addChild(newBuilder);						
				}
				break;
			case XmlPullParser.END_TAG:
				// Only the end tag this builder recognizes ends the level; end tags of
				// inline-handled elements fall through. Returning leaves the parser on that
				// END_TAG, which the caller's loop condition lets pass.
				if(currentBuilder.isBuildEnd(parser)) return;
				break;
			default:
					break;
			}

		}while(parser.getEventType() != XmlPullParser.END_DOCUMENT);		
	}

	/**
	 * build chooses who handles each start tag, isBuildEnd marks this builder's closing tag, and
	 * getData yields the result once parsing returns.
	 */
	public  interface Buildable<T> {
		/**
		 * Returns a builder for the element at the parser's position;
		 * returning this builder itself means the tag is handled here
		 * and is not parsed recursively.
		 * @param parser
		 * @return
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		public Buildable<?> build(XmlPullParser parser) throws XmlPullParserException, IOException;

		public void addChild(Buildable<?> newBuilder);

		public T getData();
		public boolean isBuildEnd(XmlPullParser parser);
		
	}
}
