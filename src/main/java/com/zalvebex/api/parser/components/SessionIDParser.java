/*
 * Reads the text of the bootstrap session_id element and, when it is non-empty, sets it as the
 * builder's session ID.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class SessionIDParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + SessionIDParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public SessionIDParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/bootstrap/session_id/text()");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			// STRING evaluation of a node-set with no match yields an empty string, so the length
			// check is what filters out a missing element.
			String sessionId = (String) xPathExpression.evaluate(document, XPathConstants.STRING);
			if(sessionId != null && sessionId.length() > 0)
			{
				builder.setSessionID(sessionId);
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse Session ID", e);
		}
	}
}
