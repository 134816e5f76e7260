/*
 * Turns a SyncML message object tree into XML, using a pull-parser XmlSerializer to write the
 * header and then the body under a namespaced SyncML root element. formatSyncML creates the
 * serializer and the pretty-print flag, stores both in static fields, and every private helper
 * writes through that shared state, so the helpers only work after that call has set them up. Body
 * commands are regrouped by type, so every Alert comes first, then Status, Replace and Results,
 * whatever their order in the body. Null parts are mostly left out rather than written as empty
 * elements.
 */
package com.talletia.zdm.framework.syncml.formatter;

import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.NextNonce;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.SourceRef;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.SyncHdr;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.framework.syncml.tnds.convert.MgmtTreeFormatter;
import com.talletia.zdm.framework.xml.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Formatter {

    /**
     * Namespace value set as an xmlns attribute on the metadata children of Meta: Format, Type,
     * Mark, NextNonce, MaxMsgSize and MaxObjSize.
     */
    private static final String METINF = "syncml:metinf";

    /**
     * Serializer shared by all helpers; each formatSyncML call replaces it, and it stays null
     * until the first call.
     */
    private static XmlSerializer formatter;

    /**
     * Copied from the compact flag of the latest formatSyncML call and read by println.
     */
    private static boolean prettyPrint;

    /**
     * Serializes into an in-memory buffer using UTF-8 and returns the finished document bytes.
     */
    public static byte[] format(final SyncML syncml, final boolean compact)
	    throws IllegalArgumentException, IllegalStateException, XmlPullParserException, IOException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	formatSyncML(syncml, baos, "UTF-8", compact);
	return baos.toByteArray();
    }

    /**
     * The order is fixed: create the serializer, bind the output, set the pretty-print flag, start
     * the document, write the content, then endDocument, which finishes the document on the
     * stream.
     */
    public static void formatSyncML(final SyncML syncml, final OutputStream os, final String encoding,
	    boolean compact) throws IOException {
	formatter = Xml.createSyncMLSerializer(compact);
	formatter.setOutput(os, encoding);
	// line breaks are only written for the non-compact serializer
	Formatter.prettyPrint = !compact;
	// Declares the given encoding and standalone="yes" in the XML declaration.
	formatter.startDocument(encoding, true);
	println();

	startTagWithNamespace("SyncML", "SYNCML:SYNCML1.2");

	final SyncHdr syncHdr = syncml.getSyncHdr();
	final SyncBody syncBody = syncml.getSyncBody();

	// A missing header or body is skipped, but the root element is still closed, so the output
	// stays well-formed.
	if (syncHdr != null) {
	    formatSyncHdr(syncHdr);
	}

	if (syncBody != null) {
	    formatSyncBody(syncBody);
	}

	endTag("SyncML");
	formatter.endDocument();
    }

    private static void formatSyncHdr(final SyncHdr syncHdr) throws IOException {
	startTag("SyncHdr");

	VerDTD verDTD = syncHdr.getVerDTD();
	if (verDTD != null) {
	    formatSimpleTag("VerDTD", verDTD.getValue());
	}
	// VerProto and SessionID are dereferenced without a null check, so the header must carry both
	// or a NullPointerException is thrown.
	formatSimpleTag("VerProto", syncHdr.getVerProto().getVersion());
	formatSimpleTag("SessionID", syncHdr.getSessionID().getSessionID());
	// formatSimpleTag writes nothing for a null value, so a header without MsgID, RespURI and the
	// like simply omits those elements.
	formatSimpleTag("MsgID", syncHdr.getMsgID());

	formatTarget(syncHdr.getTarget());
	formatSource(syncHdr.getSource());
	formatSimpleTag("RespURI", syncHdr.getRespURI());
	formatBoolean("NoResp", syncHdr.getNoResp());
	formatMeta(syncHdr.getMeta());
	formatCred(syncHdr.getCred());

	endTag("SyncHdr");
    }

    private static void formatSyncBody(final SyncBody syncBody) throws IOException {
	startTag("SyncBody");
	formatActionCommands(syncBody.getCommands().toArray(new AbstractCommand[0]));
	// Final is written only when isFinalMsg is true and getFinalMsg is also true, because
	// formatBoolean checks the value again.
	if (syncBody.isFinalMsg()) {
	    formatBoolean("Final", syncBody.getFinalMsg());
	}
	endTag("SyncBody");
    }

    private static void formatTarget(final Target target) throws IOException {
	if (target != null) {
	    String locURI = target.getLocURI();
	    startTag("Target");

	    formatSimpleTag("LocURI", locURI);
	    formatSimpleTag("LocName", target.getLocName());
	    endTag("Target");
	}
    }

    private static void formatSource(final Source source) throws IOException {
	if (source != null) {
	    String locURI = source.getLocURI();
	    startTag("Source");

	    formatSimpleTag("LocURI", locURI);
	    formatSimpleTag("LocName", source.getLocName());
	    endTag("Source");

	}
    }

    private static void formatMeta(final Meta meta) throws IOException {
	if (meta == null) {
	    return;
	}
	startTag("Meta");

	Long size = meta.getSize();
	if (size != null) {
	    // Concatenating with an empty string writes the Long as plain decimal text, for example
	    // 512 becomes "512".
	    formatSimpleTag("Size", size + "");
	}

	final String format = meta.getFormat();
	final String type = meta.getType();
	final String mark = meta.getMark();
	// Only Format is wrapped in CDATA; Type and Mark go out as escaped text.
	formatSimpleTagWithNamespace("Format", format, METINF, true);
	formatSimpleTagWithNamespace("Type", type, METINF, false);
	formatSimpleTagWithNamespace("Mark", mark, METINF, false);

	final NextNonce nextNonce = meta.getNextNonce();
	formatNextNonce(nextNonce);
	final Long maxMsgSize = meta.getMaxMsgSize();
	if (maxMsgSize != null) {
	    formatSimpleTagWithNamespace("MaxMsgSize", String.valueOf(maxMsgSize.longValue()), METINF, false);
	}

	final Long maxObjSize = meta.getMaxObjSize();
	if (maxObjSize != null) {
	    formatSimpleTagWithNamespace("MaxObjSize", String.valueOf(maxObjSize.longValue()), METINF, false);
	}

	endTag("Meta");
    }

    private static void formatChal(final Chal chal) throws IOException {
	if (chal != null) {
	    startTag("Chal");
	    formatMeta(chal.getMeta());
	    endTag("Chal");
	}
    }

    private static void formatNextNonce(final NextNonce nextNonce) throws IOException {
	if (nextNonce == null) {
	    return;
	}
	// The nonce is written in Base64 form inside a CDATA section.
	formatSimpleTagWithNamespace("NextNonce", nextNonce.getValueAsBase64(), METINF, true);
    }

    private static void formatCred(final Cred cred) throws IOException {
	if (cred == null) {
	    return;
	}

	startTag("Cred");
	// getAuthentication is dereferenced directly, so a Cred must carry an authentication object.
	formatMeta(cred.getAuthentication().getMeta());
	formatSimpleTag("Data", cred.getData());
	endTag("Cred");
    }

    private static void formatSourceRef(final SourceRef sourceRef) throws IOException {
	if (sourceRef != null) {
	    // The SourceRef element and the optional Source element are written as siblings, with
	    // Source after SourceRef rather than nested inside it.
	    formatSimpleTag("SourceRef", sourceRef.getValue());
	    formatSource(sourceRef.getSource());
	}
    }

    private static void formatTargetRef(final TargetRef targetRef) throws IOException {
	if (targetRef != null) {
	    formatSimpleTag("TargetRef", targetRef.getValue());
	    formatTarget(targetRef.getTarget());
	}
    }

    private static void formatActionCommands(final AbstractCommand[] commands) throws IOException {
	// Each filter pass picks the commands of one class from the same array, which fixes the output
	// order by type.
	formatAlert(ProtocolUtil.filterCommands(commands, Alert.class).toArray(new Alert[0]));
	formatStatus(ProtocolUtil.filterCommands(commands, Status.class).toArray(new Status[0]));
	formatReplace(ProtocolUtil.filterCommands(commands, Replace.class).toArray(new Replace[0]));
	formatResults(ProtocolUtil.filterCommands(commands, Results.class).toArray(new Results[0]));
    }

    private static void formatAlert(final Alert[] alerts) throws IOException {
	for (int i = 0, n = alerts.length; i < n; i++) {
	    // Null array entries are skipped, so they produce no element.
	    if (alerts[i] == null) {
		continue;
	    }
	    startTag("Alert");

	    formatItemizedCommand(alerts[i]);
	    // Concatenating with an empty string turns the value into text, so a Data element is
	    // always written for an Alert.
	    formatSimpleTag("Data", alerts[i].getData() + "");
	    formatSimpleTag("Correlator", alerts[i].getCorrelator());

	    endTag("Alert");
	}
    }

    private static void formatReplace(final Replace[] replaces) throws IOException {
	for (int i = 0, n = replaces.length; i < n; i++) {
	    if (replaces[i] == null) {
		continue;
	    }
	    startTag("Replace");
	    formatItemizedCommand(replaces[i]);
	    endTag("Replace");

	}
    }

    private static void formatResults(final Results[] results) throws IOException {
	for (int i = 0, n = results.length; i < n; i++) {
	    if (results[i] == null) {
		continue;
	    }
	    startTag("Results");
	    formatSimpleTag("CmdID", results[i].getCmdID().getCmdID());
	    formatSimpleTag("MsgRef", results[i].getMsgRef());
	    formatSimpleTag("CmdRef", results[i].getCmdRef());
	    formatMeta(results[i].getMeta());
	    ArrayList<Item> items = results[i].getItems();
	    for (int j = 0; j < items.size(); j++) {
		formatItem(items.get(j));
	    }
	    endTag("Results");
	}
    }

    private static void formatStatus(final Status[] status) throws IOException {

	// Each Status is written as CmdID, MsgRef, CmdRef and Cmd, then every TargetRef, every
	// SourceRef, Cred, Chal, Data and its items, in that order.
	for (int i = 0, n = status.length; i < n; i++) {
	    startTag("Status");

	    formatSimpleTag("CmdID", status[i].getCmdID().getCmdID());
	    formatSimpleTag("MsgRef", status[i].getMsgRef());
	    formatSimpleTag("CmdRef", status[i].getCmdRef());
	    formatSimpleTag("Cmd", status[i].getCmd());

	    if (status[i].getTargetRef() != null) {
		TargetRef[] targetRefs = status[i].getTargetRef().toArray(new TargetRef[0]);
		for (int j = 0; j < targetRefs.length; j++) {
		    formatTargetRef(targetRefs[j]);
		}
	    }


	    if (status[i].getSourceRef() != null) {
		SourceRef[] sourceRefs = status[i].getSourceRef().toArray(new SourceRef[0]);
		for (int j = 0; j < sourceRefs.length; j++) {
		    formatSourceRef(sourceRefs[j]);
		}
	    }

	    formatCred(status[i].getCred());
	    formatChal(status[i].getChal());
	    // This uses the one-argument overload, which writes a Data element only when both the Data
	    // object and its string are non-null.
	    formatData(status[i].getData());
	    Item[] items = status[i].getItems().toArray(new Item[0]);
	    if (items != null) {
		for (int j = 0; j < items.length; j++) {
		    formatItem(items[j]);
		}
	    }
	    endTag("Status");
	}
    }

    private static void formatItemizedCommand(final ItemizedCommand com) throws IOException {
	if (com == null) {
	    return;
	}

	formatSimpleTag("CmdID", com.getCmdID().getCmdID());
	formatBoolean("NoResp", com.getNoResp());
	formatCred(com.getCred());
	formatMeta(com.getMeta());
	// The command's items are written after its Meta, each one as a separate Item element.
	Item[] items = com.getItems().toArray(new Item[0]);
	for (int i = 0; i < items.length; i++) {
	    formatItem(items[i]);
	}
    }

    /**
     * The item's own Meta is written first and is then also passed to formatComplexData alongside
     * the payload.
     */
    private static void formatItem(final Item item) throws IOException {

	startTag("Item");
	formatSource(item.getSource());
	formatTarget(item.getTarget());
	Meta meta = item.getMeta();
	formatMeta(meta);
	formatComplexData(item.getData(), meta);
	formatBoolean("MoreData", item.isMoreData());
	endTag("Item");
    }

    private static void formatData(final Data data) throws IOException {
	formatData(data, null);
    }

    private static void formatData(final Data data, final Meta meta) throws IOException {
	if (data != null) {
	    String dataStr = data.getData();
	    if (dataStr != null) {
		formatSimpleTag("Data", dataStr);
	    }
	}
    }

    /**
     * A management tree takes priority over plain data. The tree is rendered to XML bytes, decoded
     * with the platform default charset and written as escaped text with no namespace. Without a
     * tree, the string data is written as CDATA.
     */
    private static void formatComplexData(final ComplexData data, final Meta meta) throws IOException {
	if (data == null) {
	    return;
	}

	MgmtTree mgmtTree = data.getMgmtTree();
	if (mgmtTree != null) {
	    byte[] bs = MgmtTreeFormatter.formattoXml(mgmtTree);
	    formatSimpleTagWithNamespace("Data", new String(bs), null, false);
	    return;
	}

	formatSimpleTag("Data", data.getData());
    }

    /**
     * Writes the tree straight into the shared serializer as child elements instead of as escaped
     * text.
     */
    private static void formatMgmtTree(MgmtTree mgmtTree) throws IllegalArgumentException, IllegalStateException, IOException {
	MgmtTreeFormatter.format(formatter, mgmtTree);
    }

    /**
     * Plain elements carry no namespace and put their value in a CDATA section.
     */
    private static void formatSimpleTag(final String tag, final String value) throws IOException {
	formatSimpleTagWithNamespace(tag, value, null, true);
    }

    /**
     * Zero and negative values are left out. For example, 0 writes nothing and 7 writes the
     * element with "7".
     */
    private static void formatSimpleLongTag(final String tag, long value) throws IOException {
	if (value > 0) {
	    formatSimpleTagWithNamespace(tag, Long.toString(value), null, true);
	}
    }

    /**
     * A null value writes nothing. An empty string writes an element with no content, which
     * formatBoolean relies on. Otherwise isCdata picks between a CDATA section and escaped text.
     */
    private static void formatSimpleTagWithNamespace(final String tag, final String value, final String namespace,
	    final boolean isCdata) throws IOException {
	if (value != null) {
	    formatter.startTag(null, tag);
	    if (namespace != null) {
		formatter.attribute(null, "xmlns", namespace);
	    }
	    if (value.length() != 0) {
		if (isCdata) {
		    formatter.cdsect(value);
		} else {
		    formatter.text(value);
		}
	    }
	    formatter.endTag(null, tag);
	    println();
	}
    }

    /**
     * Writes an empty element named {@code tag} when {@code value} is true.
     */
    public static void formatBoolean(final String tag, final Boolean value) throws IOException {
	if (value != null && value) {
	    formatSimpleTag(tag, "");
	}
    }

    /**
     * Every structural tag is followed by println, so in pretty-print mode each opening and
     * closing tag ends its own line.
     */
    private static void startTag(final String tag) throws IOException {
	formatter.startTag(null, tag);
	println();
    }

    /**
     * Used only for the root element, to declare the SyncML namespace on it.
     */
    private static void startTagWithNamespace(final String tag, final String namespace) throws IOException {
	formatter.startTag(null, tag);
	formatter.attribute(null, "xmlns", namespace);
	println();
    }

    private static void endTag(final String tag) throws IOException {
	formatter.endTag(null, tag);
	println();
    }

    /**
     * In compact mode nothing is written, so all elements run together with no whitespace between
     * them.
     */
    private static void println() throws IOException {
	if (Formatter.prettyPrint) {
	    formatter.text("\n");
	}
    }

    private static void formatResponseCommand() throws IOException {
    }
}
