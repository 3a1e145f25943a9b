/*
 * Creates an AdZone for each zone element under zone_config that carries non-empty name, id,
 * enabled and freq attributes, and adds it to the builder. Zones lacking any of the four are
 * skipped without a log entry.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ZoneConfigParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + ZoneConfigParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public ZoneConfigParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/zone_config/zone");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			NodeList nodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				HashMap<String, String> params = getAttributes(nodes.item(i));
				// All four must be non-empty; for example a zone with freq="" is dropped, while
				// any further attributes pass to AdZone.createFromValues unchecked.
				if (!StringUtil.isNullOrEmpty(params.get("name"))
						&& !StringUtil.isNullOrEmpty(params.get("id"))
						&& !StringUtil.isNullOrEmpty(params.get("enabled"))
						&& !StringUtil.isNullOrEmpty(params.get("freq")))
				{
					AdZone adZone = AdZone.createFromValues(params);
					builder.addAdZones(adZone);
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse ZoneConfigParser", e);
		}
	}
}
