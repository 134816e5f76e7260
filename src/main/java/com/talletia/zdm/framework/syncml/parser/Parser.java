/*
 * Turns a SyncML message, given as bytes or a stream, into a SyncML object made of a header and a
 * body of command objects, using one XmlPullParser held in a static field. Every parseX helper is
 * entered with the cursor on its element's START_TAG and returns with it on the matching END_TAG.
 * The caller then calls nextSkipSpaces to reach the next sibling, and a loop over children ends
 * when that step lands on anything other than a START_TAG, usually the parent's END_TAG. Unknown
 * children are logged and skipped rather than rejected, while a wrong closing tag throws
 * XmlPullParserException through require.
 */
package com.talletia.zdm.framework.syncml.parser;

import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Add;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Atomic;
import com.talletia.zdm.framework.syncml.Authentication;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Copy;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Delete;
import com.talletia.zdm.framework.syncml.Exec;
import com.talletia.zdm.framework.syncml.Get;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.MetInf;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.NextNonce;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.framework.syncml.Sequence;
import com.talletia.zdm.framework.syncml.SessionID;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.SourceRef;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.SyncHdr;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.VerProto;
import com.talletia.zdm.framework.syncml.tnds.MgmtTree;
import com.talletia.zdm.framework.syncml.tnds.convert.MgmtTreeParser;
import com.talletia.zdm.framework.xml.Xml;
import com.talletia.zdm.util.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser {
	/**
	 * Shared cursor for every helper below; each parse call replaces it, so the helpers only work
	 * while a parse call is running.
	 */
	private static XmlPullParser parser;
	
	/**
	 * Wraps the bytes in a stream; strict is passed on unchanged to Xml.createSyncMLParser.
	 */
	public static SyncML parse( byte[] data, boolean strict ) throws XmlPullParserException, IOException, RepresentationException {
		return parse( new ByteArrayInputStream( data ), strict );
	}
	
	public static SyncML parse( InputStream in, boolean strict ) throws XmlPullParserException, IOException, RepresentationException {
		parser = Xml.createSyncMLParser( strict );
		
		// The encoding is given explicitly as UTF-8, so any encoding declared in the document is
		// not used to pick it.
		parser.setInput( in, "UTF-8" );
		
		// Moves from the document start onto the root element; one whitespace text event in
		// between is stepped over.
		nextSkipSpaces();
		
		// Throws XmlPullParserException if the root element is not SyncML.
		require( XmlPullParser.START_TAG, null, "SyncML" );
		
		nextSkipSpaces();
		
		SyncHdr syncHdr = null;
		SyncBody syncBody = null;
		
		// If SyncHdr or SyncBody is absent it stays null in the result, and if either appears
		// twice the later one wins.
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "SyncHdr".equals( token ) ) {
				syncHdr = parseSyncHdr();
			}
			else if( "SyncBody".equals( token ) ) {
				syncBody = parseSyncBody();
			}
			else {
				// skip unknown token
				Log.error("Error parsing. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "SyncML" );
		
		return new SyncML( syncHdr, syncBody );
	}
	
	/**
	 * Reads header children in any order; each single-valued field keeps the last occurrence, and
	 * NoResp only needs to be present to set the flag.
	 */
	private static SyncHdr parseSyncHdr() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		
		VerDTD verDTD = null;
		VerProto verProto = null;
		SessionID sessionID = null;
		String msgID = null;
		Target target = null;
		Source source = null;
		String respURI = null;
		Cred cred = null;
		Meta meta = null;
		boolean noResp = false;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "VerDTD".equals( token ) ) {
				String value = parseSimpleStringTag( "VerDTD" );
				
				verDTD = new VerDTD( value );
			}
			else if( "VerProto".equals( token ) ) {
				verProto = parseVerProto();
			}
			else if( "SessionID".equals( token ) ) {
				sessionID = parseSessionID();
			}
			else if( "MsgID".equals( token ) ) {
				msgID = parseSimpleStringTag( "MsgID" );
			}
			else if( "Source".equals( token ) ) {
				source = parseSource();
			}
			else if( "Target".equals( token ) ) {
				target = parseTarget();
			}
			else if( "Meta".equals( token ) ) {
				meta = parseMeta();
			}
			else if( "RespURI".equals( token ) ) {
				respURI = parseSimpleStringTag( "RespURI" );
			}
			else if( "Cred".equals( token ) ) {
				cred = parseCred();
			}
			else if( "NoResp".equals( token ) ) {
				parseNoResp();
				
				noResp = true;
			}
			else {
				// skip unknown token
				Log.error("Error parsing header tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "SyncHdr" );
		
		// Fields whose tags were absent are passed as null, and noResp as false.
		return new SyncHdr( verDTD, verProto, sessionID, msgID, target, source, respURI, noResp, cred, meta );
	}
	
	/**
	 * Collects body commands in document order; Status, Alert and Final are recognised here, and
	 * every other element is handed to parseCommonCommands.
	 */
	private static SyncBody parseSyncBody() throws XmlPullParserException, IOException {
		ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();
		nextSkipSpaces();
		
		boolean isFinal = false;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			Log.debug(token);
			
			if( "Status".equals( token ) ) {
				commands.add( parseStatus() );
			}
			else if( "Results".equals( token ) ) {
				 commands.add( parseResults() );
			}
			else if( "Alert".equals( token ) ) {
				commands.add( parseAlert() );
			}
			else if( "Final".equals( token ) ) {
				parseFinal();
				
				isFinal = true;
			} 
			else {
				// parseCommonCommands returns with the cursor on the closing tag of the one
				// command it read, so the nextSkipSpaces below moves on to the next sibling
				// exactly as for the other branches.
				commands.addAll( parseCommonCommands() );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "SyncBody" );
		
		// isFinal is true if a Final element appeared anywhere among the body's children, whatever
		// its position.
		return new SyncBody( commands.toArray( new AbstractCommand[0]), isFinal );
	}
	
	private static VerProto parseVerProto() throws XmlPullParserException, IOException {
		String protoVersion = parseSimpleStringTag( "VerProto" );
		
		return new VerProto( protoVersion );
	}
	
	private static SessionID parseSessionID() throws XmlPullParserException, IOException {
		String sessionID = parseSimpleStringTag( "SessionID" );
		
		return new SessionID( sessionID );
	}
	
	/**
	 * Final is expected to be empty: the next non-whitespace event must be its END_TAG, or require
	 * throws.
	 */
	private static void parseFinal() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		
		require( XmlPullParser.END_TAG, null, "Final" );
	}
	
	/**
	 * Same empty-element check as parseFinal, applied to NoResp.
	 */
	private static void parseNoResp() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		
		require( XmlPullParser.END_TAG, null, "NoResp" );
	}
	
	/**
	 * Builds a Source from optional LocURI and LocName children; a missing one stays null, and a
	 * repeated one keeps the last value.
	 */
	private static Source parseSource() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		String locURI = null;
		String	locName = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "LocURI".equals( token ) ) {
				locURI = parseSimpleStringTag( "LocURI" );
			}
			else if( "LocName".equals( token ) ) {
				locName = parseSimpleStringTag( "LocName" );
			}
			else {
				// skip unknown token
				Log.error("Error parsing target item tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Source" );
		
		return new Source( locURI, locName );
	}
	
	/**
	 * Same logic as parseSource, but the element must close as Target.
	 */
	private static Target parseTarget() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		String locURI = null;
		String	locName = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "LocURI".equals( token ) ) {
				locURI = parseSimpleStringTag( "LocURI" );
			}
			else if( "LocName".equals( token ) ) {
				locName = parseSimpleStringTag( "LocName" );
			}
			else {
				// skip unknown token
				Log.error("Error parsing target item tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Target" );
		
		return new Target( locURI, locName );
	}
	
	/**
	 * Type, Format and NextNonce may appear directly under Meta or, for Type and Format, inside a
	 * syncml:metinf child; both sources are merged into one MetInf after the loop.
	 */
	private static Meta parseMeta() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		String type = null;
		String format = null;;
		NextNonce nextNonce = null;
		MetInf metInf = null;
		Long size = null;		
		Long maxMsgSize = null;
		Long maxObjSize = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Type".equals( token ) ) {
				type = parseSimpleStringTag( "Type" );
			}
			else if( "Format".equals( token ) ) {
				format = parseSimpleStringTag( "Format" );
			}
			else if( "NextNonce".equals( token ) ) {
				String value = parseSimpleStringTag( "NextNonce" );
				
				nextNonce = new NextNonce( value );
			}
			else if( "Size".equals( token ) ) {
				// parseSimpleLongTag throws IOException if the text is not a valid long, which
				// aborts the whole parse.
				long sizeLong = parseSimpleLongTag( "Size" );
				
				size = new Long( sizeLong );
			}
			else if( "MaxMsgSize".equals( token ) ) {
				long maxMsgSizeLong = parseSimpleLongTag( "MaxMsgSize" );
				
				maxMsgSize = new Long( maxMsgSizeLong );
			}
			else if( "MaxObjSize".equals( token ) ) {
				long sizeLong = parseSimpleLongTag( "MaxObjSize" );
				
				maxObjSize = new Long( sizeLong );
			}
			else if( "syncml:metinf".equals( token ) ) {
				metInf = parseMetaInf();
			}
			else {
				// skip unknown token
				Log.error("Error parsing META tag. Skipping unexpected token: " + token );
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Meta" );
		
		Meta meta = new Meta();
		
		// Direct children override values from a syncml:metinf child: for example, with metinf
		// Type "a" and a direct Type "b", the MetInf ends with Type "b". A MetInf is created even
		// when none of these tags were present.
		metInf = createMetInf( type, format, nextNonce, metInf );
		
		// Size limits are copied only when their tag appeared, so absent ones keep whatever
		// default Meta gives them.
		setMeta( size, maxMsgSize, maxObjSize, metInf, meta );
		
		return meta;
	}

	/** Fills the fields in meta from the other arguments. */
	private static void setMeta(Long size, Long maxMsgSize, Long maxObjSize,
			MetInf metInf, Meta meta) {
		meta.setMetInf( metInf );
		if( size != null )
			meta.setSize( size );
		if( maxMsgSize != null )
			meta.setMaxMsgSize( maxMsgSize );
		if( maxObjSize != null )
			meta.setMaxObjSize( maxObjSize );
	}

	/** Puts the fields into metInf. The metinf will be created if it is null. */
	private static MetInf createMetInf( String type, String format,
			NextNonce nextNonce, MetInf metInf ) {
		// When no MetInf is passed in, a new one is created, so the return value is never null.
		if( metInf == null) metInf = new MetInf();
		if( type != null )
			metInf.setType( type );
		if( format != null )
			metInf.setFormat( format );
		if( nextNonce != null )
			metInf.setNextNonce( nextNonce );
		return metInf;
	}
	
	/**
	 * Builds a Cred whose Authentication holds the optional Meta and the Data text as a plain
	 * string; both may be null if their tags are missing.
	 */
	private static Cred parseCred() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		Meta meta = null;
		String data = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Meta".equals( token ) ) {
				meta = parseMeta();
			}
			else if( "Data".equals( token ) ) {
				data = parseSimpleStringTag( "Data" );
			}
			else {
				// skip unsopported token
				Log.error("Error parsing chal element. Skipping unexpected token: " + token );
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Cred" );
		
		return new Cred( new Authentication( meta, data ) );
	}
	
	/**
	 * Reads only Type and Format; any other child, such as a nested NextNonce, is logged and
	 * skipped.
	 */
	private static MetInf parseMetaInf() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		String format = null;
		String type = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Type".equals( token ) ) {
				type = parseSimpleStringTag( "Type" );
			}
			else if( "Format".equals( token ) ) {
				format = parseSimpleStringTag( "Format" );
			}
			else {
				// skip unknown token
				Log.error("Error parsing META tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}

		// The closing tag is matched against the literal name "syncml:metinf", the same string the
		// caller checked on the opening tag.
		require( XmlPullParser.END_TAG, null, "syncml:metinf" );
		
		MetInf metInf = new MetInf();
		
		if( format != null ) {
			metInf.setFormat( format );
		}
		
		if( type != null ) {
			metInf.setType( type );
		}
		
		return metInf;
	}
	
	/**
	 * The parameters serve as starting values that the loop overwrites or appends to; repeated
	 * TargetRef, SourceRef and Item elements accumulate in order, while each single-valued tag
	 * keeps its last occurrence.
	 */
	private static Status parseStatusWhile( String cmdID, String msgRef, String cmdRef, String cmd, Data data,
			ArrayList<TargetRef> targetRef, ArrayList<SourceRef> sourceRef, ArrayList<Item> items,Chal chal )
			throws XmlPullParserException, IOException 
	{
		nextSkipSpaces();
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "CmdID".equals( token ) ) {
				cmdID = parseSimpleStringTag( "CmdID" );
			}
			else if( "MsgRef".equals( token ) ) {
				msgRef = parseSimpleStringTag( "MsgRef" );
			}
			else if( "TargetRef".equals( token ) ) {
				targetRef.add( parseTargetRef() );
			}
			else if( "SourceRef".equals( token ) ) {
				sourceRef.add( parseSourceRef() );
			}
			else if( "Item".equals( token ) ) {
				items.add( parseItem() );
			}
			else if( "CmdRef".equals( token ) ) {
				cmdRef = parseSimpleStringTag( "CmdRef" );
			}
			else if( "Cmd".equals( token ) ) {
				cmd = parseSimpleStringTag( "Cmd" );
			}
			else if( "Data".equals( token ) ) {
				// Unlike Item data, Status Data is read as a simple string, so nested markup
				// inside it would make require throw.
				String value = parseSimpleStringTag( "Data" );
				
				data = new Data( value );
			}
			else if( "Chal".equals( token ) ) {
				chal = parseChal();
			}
			else {
				// skip unknown token
				Log.error("Error parsing sync item tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Status" );
		
		Status status = new Status();
		
		// generateStatus fills the same Status object it is given and returns it.
		status = generateStatus( status, cmdID, msgRef, cmdRef, cmd, data,targetRef,
								 sourceRef, items,chal );

		return status;
	}

	/** Sets various members of status. */
	private static Status generateStatus( Status status, String cmdID,
			String msgRef, String cmdRef, String cmd, Data data,
			ArrayList<TargetRef> targetRefs, ArrayList<SourceRef> sourceRefs,
			ArrayList<Item> items, Chal chal ) 
	{
		// Only values that were actually found are set; empty lists leave the array fields
		// untouched instead of setting zero-length arrays.
		if (cmdID != null)
			status.setCmdID( new CmdID( cmdID ) );
		if (msgRef != null)
			status.setMsgRef(msgRef);
		if( sourceRefs.size() > 0 )
			status.setSourceRef( sourceRefs.toArray( new SourceRef[0] ) );
		if( targetRefs.size() > 0 )
			status.setTargetRef( targetRefs.toArray( new TargetRef[0] ) );
		if( items.size() > 0 )
			status.setItems( items.toArray( new Item[0] ) );
		if (cmdRef != null)
			status.setCmdRef(cmdRef);
		if (cmd != null)
			status.setCmd(cmd);
		if (data != null)
			status.setData(data);
		if (chal != null)
			status.setChal(chal);
		return status;
	}
	
	/**
	 * Starts with no values and fresh, empty lists for the repeated children.
	 */
	private static Status parseStatus() throws XmlPullParserException, IOException {
		return parseStatusWhile( null, null, null, null, null, new ArrayList<TargetRef>(),
		                         new ArrayList<SourceRef>(), new ArrayList<Item>(), null );
	}
	
	
	/**
	 * Entered on a command's START_TAG. Each call to parseAtomicCommands, parseSequenceCommands or
	 * parseActionCommands leaves the cursor on an END_TAG, so the loop stops after one command and
	 * the list holds at most one entry.
	 */
	private static ArrayList<AbstractCommand> parseCommonCommands() throws XmlPullParserException, IOException {
		ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();
		
		while ( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Atomic".equals( token ) ) {
				commands.add( parseAtomicCommands() );
			}
			else if( "Sequence".equals( token ) ) {
				commands.add( parseSequenceCommands() );
			}
			else {
				AbstractCommand command = parseActionCommands();
				
				if( command == null ) {
					// This happens when the element was not a known command and was skipped;
					// nothing is added, and the cursor is already on its END_TAG.
					Log.error("parseActionCommands return null");
				} 
				else {
					commands.add( command );
				}
			}
		}
		
		return commands;	
	}
	
	
	/**
	 * Gathers CmdID, Alerts and action commands inside Atomic. A null from parseActionCommands,
	 * meaning an unrecognised child such as a nested Atomic or Sequence, is dropped without a log
	 * here.
	 */
	private static Atomic parseAtomicCommands() throws IOException, XmlPullParserException {
		Atomic atomic = new Atomic();
		ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();
		nextSkipSpaces();
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "CmdID".equals( token ) ) {
				String cmdID = parseSimpleStringTag( "CmdID" );
				
				atomic.setCmdID( new CmdID( cmdID ) );				
			}
			else if( "Alert".equals( token ) ) {
				commands.add( parseAlert() );				
			}
			else {
				AbstractCommand command = parseActionCommands();
				
				if( command != null ) {
					commands.add( command );
				}
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Atomic" );
		
		atomic.setCommands( commands.toArray( new AbstractCommand[0]) );
		
		return atomic;		
	}


	/**
	 * Same structure as parseAtomicCommands, closing on Sequence instead.
	 */
	private static Sequence parseSequenceCommands() throws IOException, XmlPullParserException {
		Sequence sequence = new Sequence();
		ArrayList<AbstractCommand> commands = new ArrayList<AbstractCommand>();
		nextSkipSpaces();
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "CmdID".equals( token ) ) {
				String cmdID = parseSimpleStringTag( "CmdID" );
				
				sequence.setCmdID( new CmdID( cmdID ) );
			}
			else if( "Alert".equals( token ) ) {
				commands.add( parseAlert() );
			}
			else {
				AbstractCommand command = parseActionCommands();
				
				if( command != null ) {
					commands.add( command );
				}
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Sequence" );
		
		sequence.setCommands( commands.toArray( new AbstractCommand[0]) );
		
		return sequence;
	}
	
	/**
	 * Returns after at most one element: a known command leaves the cursor on its END_TAG, and an
	 * unknown one is skipped to its END_TAG, in which case null is returned.
	 */
	private static AbstractCommand parseActionCommands() throws IOException, XmlPullParserException {
		ItemizedCommand itemizedCommand = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Add".equals( token ) ) {
				itemizedCommand = parseAdd();
			}
			else if( "Copy".equals( token ) ) {
				itemizedCommand = parseCopy();
			}
			else if( "Delete".equals( token ) ) {
				itemizedCommand = parseDelete();
			}
			else if( "Exec".equals( token ) ) {
				itemizedCommand = parseExec();
			}
			else if( "Get".equals( token ) ) {
				itemizedCommand = parseGet();
			}
			else if( "Replace".equals( token ) ) {
				itemizedCommand = parseReplace();
			}
			else {
				Log.error("Error parsing command tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
		}
		
		return itemizedCommand;
	}
	
	/**
	 * Fills a command object with the children shared by Add, Copy, Delete, Exec, Get and Replace.
	 * It does not check the closing tag; each caller does that with its own name.
	 */
	private static ItemizedCommand parseItemizedCommand( ItemizedCommand itemizedCommand ) throws IOException, XmlPullParserException {
		ArrayList<Item> items = new ArrayList<Item>();
		nextSkipSpaces();
		CmdID cmdID = null;
		boolean noResp = false;
		Meta meta = null;
		String correlator = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "CmdID".equals( token ) ) {
				String id = parseSimpleStringTag( "CmdID" );
				
				cmdID = new CmdID( id );
			}
			else if( "Correlator".equals( token ) ) {
				correlator = parseSimpleStringTag( "Correlator" );
			}
			else if( "Item".equals( token ) ) {
				items.add( parseItem() );
			}
			else if( "Meta".equals( token ) ) {
				meta = parseMeta();
			}
			else if( "NoResp".equals( token ) ) {
				parseNoResp();
				
				noResp = true;
			}
			else {
				// skip unknown token
				Log.error("Error parsing command tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		if( itemizedCommand != null ) {
			itemizedCommand.setCmdID( cmdID );
			// Items are always set, as a zero-length array when no Item children appeared, and
			// cmdID and meta may be null.
			itemizedCommand.setItems( items.toArray( new Item[0] ) );
			itemizedCommand.setMeta( meta );
			itemizedCommand.setNoResp( noResp );
		}
		
		// Correlator is read for every command but stored only on an Exec, matched by name without
		// regard to case; for the other commands it is discarded.
		if( itemizedCommand != null && itemizedCommand.getName().equalsIgnoreCase( Exec.COMMAND_NAME ) ) {
			((Exec)itemizedCommand).setCorrelator( correlator );
		}
		
		return itemizedCommand;
	}
	
	/**
	 * The alert code defaults to 0 when no Data child is present.
	 */
	private static Alert parseAlert() throws XmlPullParserException, IOException {
		ArrayList<Item> items = new ArrayList<Item>();
		nextSkipSpaces();

		int data = 0;
		String cmdIDStr = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
					
			if( "CmdID".equals( token ) ) {
				cmdIDStr = parseSimpleStringTag( "CmdID" );				
			}
			else if( "Data".equals( token ) ) {
				// A non-numeric or empty Data, which parseSimpleStringTag returns as "", makes
				// Integer.parseInt throw NumberFormatException, which is not caught here.
				data = Integer.parseInt( parseSimpleStringTag( "Data" ) );
			}
			else if( "Item".equals( token ) ) {
				items.add( parseItem() );
			}
			else {
				// skip unknown token
				Log.error("Error parsing sync item tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Alert" );
		
		Alert alert = new Alert();
		
		if( cmdIDStr != null )
			alert.setCmdID( new CmdID( cmdIDStr ) );
		alert.setData( data );
		// Items are set only when there is at least one, so an Alert with no Item children keeps
		// its default.
		if( items.size() > 0 )
			alert.setItems( items.toArray( new Item[0] ) );
		
		return alert;
	}
	
	private static Add parseAdd() throws XmlPullParserException, IOException {
		// The cast is safe only because parseItemizedCommand returns the same object it was given.
		Add add = (Add)parseItemizedCommand( new Add() );
		
		require( XmlPullParser.END_TAG, null, "Add" );
		
		return add;
	}
	
	private static Copy parseCopy() throws XmlPullParserException, IOException {
		Copy copy = (Copy)parseItemizedCommand( new Copy() );
		
		require( XmlPullParser.END_TAG, null, "Copy" );
		
		return copy;
	}
	
	private static Delete parseDelete() throws XmlPullParserException, IOException {
		Delete delete = (Delete)parseItemizedCommand( new Delete() );
		
		require( XmlPullParser.END_TAG, null, "Delete" );
		
		return delete;
	}
	
	private static Exec parseExec() throws XmlPullParserException, IOException {
		Exec exec = (Exec)parseItemizedCommand( new Exec() );
		
		require( XmlPullParser.END_TAG, null, "Exec" );
		
		return exec;
	}
	
	private static Get parseGet() throws XmlPullParserException, IOException {
		Get get = (Get)parseItemizedCommand( new Get() );
		
		require( XmlPullParser.END_TAG, null, "Get" );
		
		return get;
	}
	
	private static Replace parseReplace() throws XmlPullParserException, IOException {
		Replace replace = (Replace)parseItemizedCommand( new Replace() );
		
		require( XmlPullParser.END_TAG, null, "Replace" );
		
		return replace;
	}
	
	
	// Simple tag == Only one (simple) value within the tag.
	private static SourceRef parseSourceRef() throws XmlPullParserException, IOException {
		String value = parseSimpleStringTag( "SourceRef" );
		
		return new SourceRef( value );
	}
	
	private static TargetRef parseTargetRef() throws XmlPullParserException, IOException {
		String value = parseSimpleStringTag( "TargetRef" );
		
		return new TargetRef( value );
	}
	
	/**
	 * Target, Source, Meta and Data are optional, and each is set on the Item only when found; a
	 * repeated one keeps the last occurrence.
	 */
	private static Item parseItem() throws XmlPullParserException, IOException {
		Item item = new Item();
		nextSkipSpaces();
		
		Target target = null;
		ComplexData data = null;
		Meta meta = null;
		boolean moreData = false;
		Source source = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Target".equals( token ) ) {
				target = parseTarget();
			}
			else if( "Source".equals( token ) ) {
				source = parseSource();
			}
			else if( "MoreData".equals( token ) ) {
				// The content of MoreData is read and discarded; the tag's presence alone sets the
				// flag.
				parseSimpleStringTag( "MoreData" );
				
				moreData = true;
			}
			else if( "Data".equals( token ) ) {

				// Data inside an Item may hold either a nested management tree or text, so it goes
				// through parseComplexData rather than parseSimpleStringTag.
				data = parseComplexData();
				
			}
			else if( "Meta".equals( token ) ) {
				meta = parseMeta();
			}
			else {
				// skip unknown token
				Log.error("Error parsing sync item tag. Skipping unexpected token: " + token);
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Item" );
		
		if( source != null ) {
			item.setSource( source );
		}
		if( target != null ) {
			item.setTarget( target );
		}
		if( data != null ) {
			item.setData( data );
		}
		if( moreData ) {
			// MoreData is set only when true, so an item without the tag leaves the field at the
			// Item's default.
			item.setMoreData( new Boolean( moreData ) );
		}
		if( meta != null ) {
			item.setMeta( meta );
		}
		
		return item;
	}
	
	/**
	 * Decides between a nested XML tree and text by looking at the first event after the Data tag,
	 * ignoring whitespace text.
	 */
	private static ComplexData parseComplexData() throws XmlPullParserException, IOException {
		ComplexData complexData = new ComplexData();
		
		parser.next();
		
		// Only one whitespace text event is skipped here; if the next event is then the END_TAG,
		// as in "<Data>  </Data>", the text branch below leaves data null.
		if ((parser.getEventType() == XmlPullParser.TEXT) && (parser.isWhitespace())) {
			parser.next();
		}
		
		if( parser.getEventType() == XmlPullParser.START_TAG ) {
			// After MgmtTreeParser.parse returns, one nextSkipSpaces must land on the Data
			// END_TAG, or require throws; so the nested parse has to leave the cursor on the
			// tree's own closing tag.
			MgmtTree mgmtTree = MgmtTreeParser.parse( parser );
			
			nextSkipSpaces();
			
			require( XmlPullParser.END_TAG, null, "Data" );
			
			complexData.setMgmtTree( mgmtTree );
			
		}
		else {
			// Unlike parseSimpleStringTag, an empty Data here yields null, not "".
			String data = null;
			
			// Plain text is unescaped and CDATA is taken as written. For example, "a&amp;b" as
			// text gives "a&b", while in a CDATA section it stays "a&amp;b".
			if( parser.getEventType() == XmlPullParser.TEXT ) {

				data = Xml.unescapeXml(parser.getText());
				
				parser.next();

			}
			else if( parser.getEventType() == XmlPullParser.CDSECT ) {
				data = parser.getText();
				
				parser.next();
			}
			
			require( XmlPullParser.END_TAG, null, "Data" );
			
			complexData.setData( data );
						
		}		
		
		return complexData;
	}
	
	/**
	 * Only a Meta child is kept; a Chal without one is built with a null Meta.
	 */
	private static Chal parseChal() throws XmlPullParserException, IOException {
		nextSkipSpaces();
		
		Meta meta = null;
		
		while( parser.getEventType() == XmlPullParser.START_TAG ) {
			String token = parser.getName();
			
			if( "Meta".equals( token ) ) {
				meta = parseMeta();
			}
			else {
				// skip unsopported token
				Log.error("Error parsing chal element. Skipping unexpected token: " + token );
				
				skipUnknownToken( token );
			}
			
			nextSkipSpaces();
		}
		
		require( XmlPullParser.END_TAG, null, "Chal" );
		
		return new Chal( meta );
	}
	
	/**
	 * Reads the single text or CDATA value of an element and checks that the named END_TAG
	 * follows. An empty element, as in "<MsgID/>", returns "", and child elements inside the tag
	 * make require throw.
	 */
	private static String parseSimpleStringTag( String tagName ) throws XmlPullParserException, IOException {
		String result = "";
		parser.next();
		if( parser.getEventType() == XmlPullParser.TEXT ) {
			
			result = Xml.unescapeXml (parser.getText ());
			
			parser.next();
			
		} else if( parser.getEventType() == XmlPullParser.CDSECT ) {
			
			result = parser.getText ();
			
			parser.next();
			
		}
		
		require( XmlPullParser.END_TAG, null, tagName );
		
		return result;
	}
	
	private static long parseSimpleLongTag( String tagName ) throws XmlPullParserException, IOException {
		// Surrounding whitespace is trimmed first, so " 1024 " yields 1024.
		String longString = parseSimpleStringTag( tagName ).trim();
		
		try {
			return Long.parseLong( longString );
		}
		catch( Exception e ) {
			Log.error("Error while parsing long " + e.toString());
			
			// Any parse failure, including an empty tag, becomes an IOException with no message;
			// the cause is logged on the line above.
			throw new IOException();
		}
	}

	
	/**
	 * Throws unless the current event matches type and, when given, namespace and name. Every call
	 * in this class passes a null namespace, so only the type and local name are compared.
	 */
	private static void require( int type, String namespace, String name ) throws XmlPullParserException, IOException {
		if( type != parser.getEventType() || (namespace != null && !namespace.equals( parser.getNamespace() )) || (name != null && !name.equals( parser.getName() ))) {
			StringBuffer sb = new StringBuffer();
			
			// The message names the expected event type and the parser's position, for example
			// "Expected END_TAG" followed by the position, then " -- Found START_TAG".
			sb.append( "Expected " ).append( XmlPullParser.TYPES[type] ).append( parser.getPositionDescription() );
			sb.append( " -- Found " ).append( XmlPullParser.TYPES[parser.getEventType()] );
			
			throw new XmlPullParserException( sb.toString() ); 
		}
	}
	
	/**
	 * Advances one event and, if that is text, advances once more. Non-whitespace text is logged
	 * and dropped rather than treated as an error; only a single text event is stepped over.
	 */
	private static void nextSkipSpaces() throws XmlPullParserException, IOException {
		if( parser.next() == XmlPullParser.TEXT ) {
			if( !parser.isWhitespace() ) {
				String text = parser.getText();
				
				if( text.length() > 0 ) {
					Log.error("Unexpected text: " + text );
				}
			}
			
			// skip whitespaces
			parser.next();
		}
	}
	
	/**
	 * Advances until an END_TAG whose name equals token, leaving the cursor there, as the loops
	 * expect before their nextSkipSpaces. It must be entered on the START_TAG named token.
	 */
	private static void skipUnknownToken( String token ) throws XmlPullParserException, IOException {
		do
		{
			parser.next();
		}
		while ( parser.getEventType() != XmlPullParser.END_TAG || !(token.equals( parser.getName() ))); 
	}
	
	// Results are not parsed; always returns null.
	private static Results parseResults() throws XmlPullParserException, IOException {
		return null;
	}
	
}
