/*
 * Checked exception for tree operations, carrying a URI, an integer result code, a message, any
 * number of causes and a fatal flag. Every public constructor funnels into one private
 * constructor, which always receives a non-null causes array. getMessage builds its text from the
 * code's name, the URI and the message. printStackTrace adds a trace for each cause after the
 * exception's own.
 */
package com.talletia.zdm.engine.tree.visit;

import java.io.PrintStream;
import java.util.Vector;

/**
 * 
 * 树异常类。
 */
public class TreeException extends Exception
{
	private static final long serialVersionUID = -63006267148118655L;
	
	public static final int COMMAND_NOT_ALLOWED = 405;
	
	public static final int FEATURE_NOT_SUPPORTED = 406;
	
	public static final int PERMISSION_DENIED = 425;
	
	public static final int NODE_NOT_FOUND = 404;
	
	public static final int URI_TOO_LONG = 414;
	
	public static final int NODE_ALREADY_EXISTS = 418;
	
	public static final int COMMAND_FAILED = 500;
	
	public static final int DATA_STORE_FAILURE = 510;
	
	public static final int ROLLBACK_FAILED = 516;
	
	public static final int UNAUTHORIZED = 401;
	
	public static final int REMOTE_ERROR = 1;
	
	public static final int METADATA_MISMATCH = 2;
	
	public static final int INVALID_URI = 3;
	
	public static final int CONCURRENT_ACCESS = 4;

	public static final int ALERT_NOT_ROUTED = 5;
	
	public static final int TRANSACTION_ERROR = 6;
	
	public static final int SESSION_CREATION_TIMEOUT = 7;
	
	private final String uri;

	private final int    code;

	private final String message;

	private final Throwable[] causes;

	private final boolean     fatal;

	/**
	 * Unlisted codes, such as the 0 used by XmlTreeStorage.load, map to '<unknown code>'.
	 */
	private static String getCodeText(final int rc)
	{
		switch (rc)
		{
			case COMMAND_NOT_ALLOWED:
				return "COMMAND_NOT_ALLOWED";
			case FEATURE_NOT_SUPPORTED:
				return "FEATURE_NOT_SUPPORTED";
			case PERMISSION_DENIED:
				return "PERMISSION_DENIED";
			case NODE_NOT_FOUND:
				return "NODE_NOT_FOUND";
			case URI_TOO_LONG:
				return "URI_TOO_LONG";
			case NODE_ALREADY_EXISTS:
				return "NODE_ALREADY_EXISTS";
			case COMMAND_FAILED:
				return "COMMAND_FAILED";
			case DATA_STORE_FAILURE:
				return "DATA_STORE_FAILURE";
			case ROLLBACK_FAILED:
				return "ROLLBACK_FAILED";
			case REMOTE_ERROR:
				return "REMOTE_ERROR";
			case METADATA_MISMATCH:
				return "METADATA_MISMATCH";
			case INVALID_URI:
				return "INVALID_URI";
			case CONCURRENT_ACCESS:
				return "CONCURRENT_ACCESS";
			case ALERT_NOT_ROUTED:
				return "ALERT_NOT_ROUTED";
			case TRANSACTION_ERROR:
				return "TRANSACTION_ERROR";
			case SESSION_CREATION_TIMEOUT:
				return "SESSION_CREATION_TIMEOUT";
		}
		return "<unknown code>";
	}
	
	public TreeException(final String uri, final int code, final String message)
	{
		this(uri, code, message, new Throwable[0], false);
	}
	
	public TreeException(final String URI, final int rc, final String msg, final Throwable cause)
	{
		// A null cause becomes an empty array, so getCause then returns null.
		this(URI, rc, msg, cause == null ? new Throwable[0] : new Throwable[] { cause }, false);
	}
	
	public TreeException(final String uri, final int code, final String message,
			final Vector<?> causes, final boolean fatal)
	{
		// Vector elements are copied into a Throwable array; a non-Throwable element makes toArray
		// throw ArrayStoreException.
		this(uri, code, message, causes == null ? new Throwable[0] : causes
				.toArray(new Throwable[causes.size()]), fatal);
	}
	
	private TreeException(final String uri, final int code, final String message,
			final Throwable[] causes, final boolean fatal)
	{
		// Passing null fixes Throwable's own cause as absent and leaves its message null; the
		// overrides below supply both instead.
		super((Throwable) null);
		
		this.uri = uri;
		this.code = code;
		this.message = message;
		this.causes = causes;
		this.fatal = fatal;
	}
	
	public String getURI()
	{
		return uri;
	}
	
	public int getCode()
	{
		return code;
	}
	
	@Override
	public String getMessage()
	{
		// Example: code 0, URI '' and message 'boom' give "<unknown code>: '': boom"; a null URI
		// or a null message drops that part.
		StringBuffer sb = new StringBuffer(getCodeText(code));
		if (uri != null)
		{
			sb.append(": '");
			sb.append(uri);
			sb.append('\'');
		}
		if (message != null)
		{
			sb.append(": ");
			sb.append(message);
		}
		return sb.toString();
	}
	
	@Override
	public Throwable getCause()
	{
		// Only the first of several causes is reported here; getCauses returns all of them.
		return causes.length == 0 ? null : causes[0];
	}

	public Throwable[] getCauses()
	{
		// Returns a copy so callers cannot change the stored array.
		return causes.clone();
	}
	
	public boolean isFatal()
	{
		return fatal;
	}
	
	@Override
	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		for (int i = 0; i < causes.length; i++)
		{
			// The first cause is labelled 'Caused by: ', and later ones 'Caused by (2): ', 'Caused
			// by (3): ' and so on.
			s.print("Caused by" + (i > 0 ? " (" + (i + 1) + ")" : "") + ": ");
			causes[i].printStackTrace(s);
		}
	}
	
}
