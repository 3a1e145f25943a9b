/*
 * Reads the text of the bootstrap utc_time element as a long and passes it to setServerTime. Text
 * that is missing, empty or not a whole number leaves the builder unchanged.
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

public class UTCTimeParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + UTCTimeParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public UTCTimeParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/bootstrap/utc_time/text()");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			String utcTimeString = (String) xPathExpression.evaluate(document, XPathConstants.STRING);
			if(utcTimeString != null && utcTimeString.length() > 0)
			{
				try
				{
					// Long.parseLong accepts only an optional sign and digits, so values such as
					// "1.5" or " 12" throw and are dropped silently.
					long utcTime = Long.parseLong(utcTimeString);
					builder.setServerTime(utcTime);
				}
				catch (NumberFormatException e) {/* noop */}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + UTCTimeParser.class.getSimpleName(), e);
		}
	}
}
