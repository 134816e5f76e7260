/*
 * Writes an object tree as XML by walking Formatable callbacks depth-first: each formatter opens
 * its element, emits its simple tags, formats every child formatter it hands out, then closes its
 * element. formattoXml binds a new KXmlSerializer to a stream and seeds the root formatter with
 * data; formatBegin writes into a serializer the caller already set up.
 */
package com.talletia.zdm.util.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlSerializer;

public class XmlFormatFactory<T> {

	/**
	* Formats into the given serializer without writing an XML declaration.
	* @param formater
	* @throws IllegalArgumentException
	* @throws IllegalStateException
	* @throws IOException
	*/
	public void formatBegin(XmlSerializer serializer, Formatable<?> formater) throws IllegalArgumentException, IllegalStateException, IOException{
		// setData is not called here, so the formatter must already hold its data.
		format(serializer, formater);
		serializer.endDocument();
	}

	public void formattoXml(T data, OutputStream os, String enCoding, Formatable<T> formater) throws IOException{
		XmlSerializer serializer = new KXmlSerializer();
		// startDocument is never called, so output begins directly with the root element.
		serializer.setOutput(os, enCoding);

		formater.setData(data);

		format(serializer, formater);
		serializer.endDocument();
	}	
	private void format(XmlSerializer serializer, Formatable<?> formater) throws IllegalArgumentException, IllegalStateException, IOException{

		formater.startTag(serializer);		
		formater.formatSimpleTags(serializer);
		
		Formatable<?> childformater = null;
		// Loops until nexChildFormat returns null, so a formatter must eventually run out of
		// children or this never ends.
		while(((childformater = formater.nexChildFormat()) != null)) {

			format(serializer, childformater);
		}
		
		
		formater.endTag(serializer);
	}

	public interface Formatable<T>{
		public void startTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException;
		public void formatSimpleTags(XmlSerializer serializer)  throws IllegalArgumentException, IllegalStateException, IOException;
		public void setData(T data);
		/**
		 * Returns the next child formatter, or null when there is none left.
		 * @return
		 */
		public Formatable<?> nexChildFormat();
		public void endTag(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException;
		public void setStartTableNum(int tableNum);
	}

	public static class FormatTool{
		public static void printTable(XmlSerializer serializer, int tableNum) throws IllegalArgumentException, IllegalStateException, IOException{
			// Writes a newline then tableNum tab characters; 2 gives a newline and two tabs.
			serializer.text("\n");
			for(int i=0; i< tableNum; i++) {
				serializer.text("\t");
			}
		}
		
		public static void formatSimpleTag(XmlSerializer serializer, String tagName, String value) throws IllegalArgumentException, IllegalStateException, IOException{
			// Skips the tag entirely when name or value is null; an empty value still yields an
			// element with no text.
			if(tagName != null &&  value != null) {
				serializer.startTag(null, tagName);
				if(value.length() > 0) {
					serializer.text(value);
				}
				serializer.endTag(null, tagName);				
			}
			
		}
	}
}
