/*
 * Serializes a MgmtTree to XML or WBXML, as bytes or into a stream. Both paths build a serializer,
 * set the output stream, and run format, which wraps the tree in a MgmtTreeFormatImpl and passes
 * it to the shared XmlFormatFactory; each then calls endDocument. The byte-array variants collect
 * the output in a ByteArrayOutputStream. The IgnoreException variants log any failure and return
 * an empty array instead of throwing.
 */
package com.talletia.zdm.framework.syncml.tnds.convert;

import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.xml.XmlFormatFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.WbxmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * MgmtTree树转xml字符串
 */
public class MgmtTreeFormatter {
	private static final String tag = "TreeFormatter";
	private static int tablenum;
	private static XmlFormatFactory<MgmtTree> formatfactory = new XmlFormatFactory<MgmtTree>();

	public static byte[] formattoXml(MgmtTree mgmttree) throws IllegalArgumentException, IllegalStateException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		formattoXml(mgmttree, out);
        out.flush();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
        // bytes.
        out.close();
        return out.toByteArray();
	}

	public static byte[] formattoWbxml(MgmtTree mgmttree) throws IllegalArgumentException, IllegalStateException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		formattoWbxml(mgmttree, out);
		out.flush();
        out.close();
        return out.toByteArray();
	}
	
	/**
	 * 忽略异常输出xml
	 * @param mgmttree
	 * @return
	 */
	public static byte[] formattoXmlIgnoreException(MgmtTree mgmttree){
		// Starts as a zero-length array and is returned unchanged if one of the three caught
		// exceptions occurs. Other exceptions, such as a NullPointerException from a missing
		// VerDTD, still propagate.
		byte[] data = new byte[0];
		try {
			data = formattoXml(mgmttree);
		} catch (IllegalArgumentException e) {
			Log.error(tag, e.toString());
		} catch (IllegalStateException e) {
			Log.error(tag, e.toString());
		} catch (IOException e) {
			Log.error(tag, e.toString());
		}
		return data;
	}
	
	/**
	 * 忽略异常输出wbxml
	 * @param mgmttree
	 * @return
	 */
	public static byte[] formattoWbxmlIgnoreException(MgmtTree mgmttree){
		byte[] data = new byte[0];
		try {
			data = formattoWbxml(mgmttree);
		} catch (IllegalArgumentException e) {
			Log.error(tag, e.toString());
		} catch (IllegalStateException e) {
			Log.error(tag, e.toString());
		} catch (IOException e) {
			Log.error(tag, e.toString());
		}
		return data;
	}

	public static void formattoXml(MgmtTree mgmttree, OutputStream out) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlSerializer serializer = new KXmlSerializer();
		serializer.setOutput(out, null);
		format(serializer, mgmttree);
		// endDocument closes any open tags and flushes the serializer into out, and skipping it
		// can leave bytes unwritten.
		serializer.endDocument();
	}

	public static void formattoWbxml(MgmtTree mgmttree, OutputStream out) throws IllegalArgumentException, IllegalStateException, IOException {
		// The DM serializer carries the SyncML device-management tag tables, so element names are
		// written as WBXML tokens.
		WbxmlSerializer serializer = SyncML.createDMSerializer();
		serializer.setOutput(out, null);
		format(serializer, mgmttree);
		serializer.endDocument();
	}

	/**
	 * 进行xml格式化操作
	 * @param serializer
	 * @param tree
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static void format(XmlSerializer serializer, MgmtTree tree) throws IllegalArgumentException, IllegalStateException, IOException {
		MgmtTreeFormatImpl impl = new MgmtTreeFormatImpl();
		impl.setData(tree);
		// Each call gets a fresh formatter holding the tree and its node iterators; only the
		// factory instance is shared between calls.
		formatfactory.formatBegin(serializer, impl);
	}

	/**
	 * 打印table
	 * @param serializer
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	static void printTable(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		// Writes a newline, then one tab for each count of tablenum.
		serializer.text("\n");
		for (int i = 0; i < tablenum; i++)
			serializer.text("\t");

	}

	public static void main(String[] args) throws XmlPullParserException, IOException {
		// Reads a tree from a local file and edits fields of its first node. It needs at least one
		// node with RTProperties and writes no output.
		FileInputStream in = new FileInputStream("resource/mgmttree.xml");
		MgmtTree tree = MgmtTreeParser.parsefromXml(in);
		tree.setMan(null);//test
		tree.getTreeNodes().get(0).setVerNO("0");
		tree.getTreeNodes().get(0).getRtProperties().setType("");
		in.close();
	}
}
