package com.seldevia.workflow.editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * This class implements interface pass the Applet Class information 
 * from client to server.
 *
 */
public class AppletHandler
{
	/**
	 * The default success handler name.
	 */
	public static final String DEFAULT_SUCCESS_HANDLER_NAME = "onComponentReturn";

	/**
	 * The name of the parameter specifying the success handler.
	 */
	public static final String SUCCESS_HANDLER_PARAM = "successHandler";

	/**
	 * The name of the parameter specifying the handler.
	 */
	public static final String HANDLER_PARAM = "handler";

	/**
	 * The name of the parameter specifying the Request ID.
	 */
	public static final String REQUEST_ID_PARAM = "requestId";

	/**
	 * The parameter name used for specifying the action.
	 */
	public static final String ACTION_PARAM = "action";

	/**
	 * The reserved, private parameter name for request id.
	 */
	public static final String REQUEST_ID = "__dmfRequestId";

	/**
	 * The reserved, private parameter name for handler.
	 */
	public static final String HANDLER = "__dmfHandler";

	/**
	 * The reserved, private parameter name for handler arguments.
	 */
	public static final String HANDLER_ARGS = "__dmfHandlerArgs";

	/**
	 * The reserved, private parameter name for the action.
	 */
	public static final String ACTION = "__dmfAction";

	//
	// Members
	//
	private String m_strRequestId = null;
	/**
	 * Every field below is filled from applet parameters by initConfiguration. The request id,
	 * handler and action URL stay null when their parameter is missing or empty.
	 */
	private String m_strControlHandler = null;
	private String m_strActionUrl = null;
	private String m_strSuccessHandler = null;
	private String m_strHostName = null;
	private JApplet m_applet = null;

	/**
	 * Creates a set of characters not to be escaped.
	 */
	private static boolean[] m_bNoEncode = null;

	/**
	 * Offset between lower and upper case letters, used to write the
	 * hex digits of escaped bytes in upper case.
	 */
	private static final int caseDiff = ('a' - 'A');
	
	/**
	 * Shared scratch buffer that the writer below turns characters into bytes in. encode() resets
	 * it after every character, so it never holds more than one character's bytes.
	 */
	private static ByteArrayOutputStream m_bbuf = new ByteArrayOutputStream(10);
	private static OutputStreamWriter m_bwriter = null;

	static 
	{
		try
		{
			m_bwriter = new OutputStreamWriter(m_bbuf, "UTF8");
		}
		catch(UnsupportedEncodingException e)
		{
			// use default writer
			m_bwriter = new OutputStreamWriter(m_bbuf);
		}
		// Indexed by char value 0 to 255. Entries left false are percent-escaped by encode().
		m_bNoEncode = new boolean[256];
		int i;

		for (i = 'a'; i <= 'z'; i++)
		{
			m_bNoEncode[i] = true;
		}
		for (i = 'A'; i <= 'Z'; i++)
		{
			m_bNoEncode[i] = true;
		}
		for (i = '0'; i <= '9'; i++)
		{
			m_bNoEncode[i] = true;
		}

		m_bNoEncode['$'] = true;
		m_bNoEncode['-'] = true;
		m_bNoEncode['_'] = true;
		m_bNoEncode['.'] = true;
		// '+' must be escaped because encode() writes spaces as '+'. A literal plus therefore
		// becomes "%2B".
		m_bNoEncode['+'] = false;
		m_bNoEncode['!'] = true;
		m_bNoEncode['*'] = true;
		m_bNoEncode['\''] = true;
		m_bNoEncode['('] = true;
		m_bNoEncode[')'] = true;
		// Space passes the table check only so that encode() can replace it with '+'.
		m_bNoEncode[' '] = true;
	}

	/**
	 * To exit an Applet. It calls the Form's onComponentReturn method.
	 * @param applet The applet to exit.
	 */
	public static void exitApplet(JApplet applet)
	{
		AppletHandler helper = new AppletHandler();

		// Initialize
		helper.initConfiguration(applet);

		// No name or args are passed, so the handler arguments parameter is sent empty.
		helper.postServerEvent(helper.m_strSuccessHandler, null, null);
	}

	/**
	 * Initializes this object.
	 * @param applet JApplet object
	 */
	protected void initConfiguration(JApplet applet)
	{
		m_applet = applet;
		m_strHostName = m_applet.getCodeBase().getHost().toLowerCase();

		/*
		 * Get request id.
		 */
		String strRequestId = m_applet.getParameter(REQUEST_ID_PARAM);

		if ((strRequestId != null) && (strRequestId.length() > 0))
		{
			m_strRequestId = strRequestId;
		}

		/*
		 * Get Action Url.
		 */
		String strAction = m_applet.getParameter(ACTION_PARAM);

		if ((strAction != null) && (strAction.length() > 0))
		{
			m_strActionUrl = strAction;
		}

		// A relative action is resolved against the applet's code base. The empty case cannot
		// reach charAt(0), because only non-empty values are stored.
		if ((m_strActionUrl != null) && !m_strActionUrl.startsWith("http:") && !m_strActionUrl.startsWith("https:"))
		{
			try
			{
				if (m_strActionUrl.charAt(0) != '/')
				{
					m_strActionUrl = "/" + m_strActionUrl;
				}

				// If resolving fails, the relative value is kept, and redirect() will reject it
				// with IllegalArgumentException.
				m_strActionUrl = new URL(m_applet.getCodeBase(), m_strActionUrl).toExternalForm();
			}
			catch(Exception ignored)
			{
			}
		}

		/*
		 * Get control handler.
		 */
		String strHandler = m_applet.getParameter(HANDLER_PARAM);

		if ((strHandler != null) && (strHandler.length() > 0))
		{
			m_strControlHandler = strHandler;
		}

		/*
		 * Get success handler.
		 */
		String strSuccessHandler = m_applet.getParameter(SUCCESS_HANDLER_PARAM);

		if ((strSuccessHandler != null) && (strSuccessHandler.length() > 0))
		{
			m_strSuccessHandler = strSuccessHandler;
		}
		else
		{
			m_strSuccessHandler = DEFAULT_SUCCESS_HANDLER_NAME;
		}
	}

	/**
	 * Submits the current page to the server with the specified event method
	 * and arguments.
	 * @param method Event handler on the server side.
	 * @param name Arguments name, it is an key-value pair.
	 * @param args Arguments value.
	 */
	private void postServerEvent(String method, String name, String args)
	{
		// Each of these checks throws before any URL is built, so a missing applet parameter fails
		// here instead of producing a partial redirect.
		if ((m_strRequestId == null) || (m_strRequestId.length() == 0))
		{
			throw new IllegalStateException("Request Id must be specified to post a server event");
		}

		if ((m_strControlHandler == null) || (m_strControlHandler.length() == 0))
		{
			throw new IllegalStateException("Control handler must be specified to post a server event");
		}

		if ((m_strActionUrl == null) || (m_strActionUrl.length() == 0))
		{
			throw new IllegalStateException("Action URL must be specified to post a server event");
		}

		if ((method == null) || (method.length() == 0))
		{
			throw new IllegalStateException("Method handler must be specified to post a server event");
		}

		String strAction = m_strActionUrl;

		// The action url may already contain arguments.  If so,
		// remove them as we'll be building the event data via parameter arguments.
		int iArgStart = strAction.indexOf("?");

		// A literal '?' takes precedence. The escaped form "%3f" is searched only when none is
		// present, and the search ignores case.
		if (iArgStart != -1)
		{
			strAction = strAction.substring(0, iArgStart);
		}
		else
		{
			// remove the URI encoded arguments too
			iArgStart = strAction.toLowerCase().indexOf("%3f");

			if (iArgStart != -1)
			{
				strAction = strAction.substring(0, iArgStart);
			}
		}

		StringBuffer buf = new StringBuffer(strAction);
		buf.append("?");
		buf.append(REQUEST_ID).append("=").append(m_strRequestId).append("&");
		buf.append(HANDLER).append("=").append(m_strControlHandler).append("&");
		buf.append(ACTION).append("=").append(method).append("&");
		buf.append(HANDLER_ARGS).append("=");

		if ((name != null) && (name.length() > 0) && (args != null) && (args.length() > 0))
		{
			// Only the name=args pair is escaped; the request id, handler and method go in as they
			// are.
			buf.append(encode(new StringBuffer(name + "=" + args).toString()));
		}
        
        // The current time gives each URL a distinct value, so repeated posts never produce
        // identical URLs.
        buf.append("&Reload=").append(System.currentTimeMillis());
		redirect(buf.toString());
	}

	/**
	 * To switch to the provided URL. No postback data is sent to that URL.
	 * @param url The url of the next page.
	 */
	protected void redirect(String url)
	{
		if ((url == null) || (url.length() == 0))
		{
			throw new IllegalArgumentException();
		}

		try
		{
			URL redirectUrl = new URL(url);
			// "_self" replaces the page that holds the applet.
			m_applet.getAppletContext().showDocument(redirectUrl, "_self");
		}
		catch(MalformedURLException e)
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Encode a String using the application/x-www-form-urlencoded type.
	 * @param value The value of the String to be encoded URL.
	 * @return A String for the encoding of a String to be written or used as part of a URL.
	 */
	public static String encode(String value)
	{
		// Each character is copied through if the table allows it. Otherwise its UTF-8 bytes are
		// written as %XX with upper-case hex. For example, "a b" gives "a+b" and "é" gives
		// "%C3%A9".
		StringBuffer encoded = new StringBuffer((value.length() + 16));

		for (int i = 0; i < value.length(); i++)
		{
			char newChar = value.charAt(i);

			// The bound check keeps chars above 255 from indexing past the table; they always take
			// the escaped path.
			if ((newChar < 256) && (m_bNoEncode[newChar]))
			{
				// spaces are encoded as '+'
				if(newChar == ' ')
				{
					newChar = '+';
				}
				encoded.append(newChar);
				continue;
			}

			try
			{
				// If this char can't be written Java replaces it with '?'.
				// We don't want that happening, so I'd be surprised if
				// this failed.
				m_bwriter.write(newChar);
				m_bwriter.flush();
			}
			catch(IOException ignored)
			{
				// This shouldn't occur, but if it does,
				// the character will not be properly added to
				// the encoding.
				m_bbuf.reset();
				continue;
			}

			byte ba[] = m_bbuf.toByteArray();
			char[] c1 = new char[3];

			for (int j = 0; j < ba.length; j++)
			{
				encoded.append('%');

				c1[0] = Character.forDigit(((ba[j] >> 4) & 0x0f), 16);

				// converts upper case
				if(Character.isLetter(c1[0]))
				{
					// forDigit returns lower-case letters for values 10 to 15. Subtracting the
					// case offset turns, for example, 'c' into 'C'.
					c1[0] -= caseDiff;
				}

				encoded.append(c1[0]);

				c1[1] = Character.forDigit((ba[j] & 0x0f), 16);

				if(Character.isLetter(c1[1]))
				{
					c1[1] -= caseDiff;
				}

				encoded.append(c1[1]);
			}

			// The reset keeps these bytes from being repeated in front of the next escaped
			// character.
			m_bbuf.reset();

		}

		return encoded.toString();
	}
}
