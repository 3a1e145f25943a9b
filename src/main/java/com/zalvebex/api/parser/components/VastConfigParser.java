/*
 * Reads the vastVideoExpiry attribute of the bootstrap vastconfig element as a number of days and
 * passes it to the builder only when its whole part is positive.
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

public class VastConfigParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + VastConfigParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public VastConfigParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/bootstrap/vastconfig/@vastVideoExpiry");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			// NUMBER evaluation gives NaN for a missing or non-numeric attribute, and NaN's
			// intValue is 0, so the check below rejects it. Fractions are truncated: 7.9 becomes
			// 7, and 0.5 becomes 0, which is rejected.
			Number vastExpiryDays = (Number) xPathExpression.evaluate(document, XPathConstants.NUMBER);
			if(vastExpiryDays != null && vastExpiryDays.intValue() > 0)
			{
				builder.setVastExpiryDays(vastExpiryDays.intValue());
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + VastConfigParser.class.getSimpleName(), e);
		}
	}
}
