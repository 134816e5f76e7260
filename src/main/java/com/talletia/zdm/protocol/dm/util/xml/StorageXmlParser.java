/*
 * Looks up a named value in an XML stream. Among the root element's direct children, each <string>
 * element carries its name and holds its value as text. getString parses the whole stream on each
 * call, so the first call reads it through. close releases the stream and sets it to null, after
 * which getString returns null without parsing and close does nothing.
 */
package com.talletia.zdm.protocol.dm.util.xml;

import com.talletia.zdm.util.logger.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StorageXmlParser {
    private InputStream file;

    public StorageXmlParser(InputStream file) {
        this.file = file;
    }

    /**
     * Returns null when the stream is null, when no name matches, or when any parse or access
     * error is caught.
     */
    public String getString(String stringKey) {
        String value = null;
        if (file != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document parse = builder.parse(file);
                Element documentElement = parse.getDocumentElement();
                NodeList childNodes = documentElement.getChildNodes();
                Log.debug("size=" + childNodes.getLength());
                // The first attribute of each <string> element holds its name
                for (int i = 0; i < childNodes.getLength(); i++) {
                    String nodeName = childNodes.item(i).getNodeName();
                    if("string".equals(nodeName)){
                        NamedNodeMap attributes = childNodes.item(i).getAttributes();
                        // A <string> element without attributes gives a null item. The resulting
                        // exception ends the scan in the catch block and returns null.
                        Node item = attributes.item(0);
                        String nodeValue = item.getNodeValue();
                        Log.debug("storageName=" + nodeValue);
                        // The match is exact and case-sensitive, and the first matching element
                        // wins.
                        if(nodeValue.equals(stringKey)){
                            value=childNodes.item(i).getTextContent();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        Log.debug(this, stringKey + "=" + value);
        return value;
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
                file=null;
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }
}
