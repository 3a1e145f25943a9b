/*
 * Reads two timing attributes from the first xml element in the document and passes each to the
 * builder when present. No XPath is used; getElementsByTagName searches the whole document
 * directly.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;

import java.util.HashMap;

import javax.xml.xpath.XPath;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RootAttributesParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + SessionIDParser.class.getSimpleName();

	public RootAttributesParser(XPath xPath)
	{
		super(xPath);
	}

	/**
	 * Left empty because parse uses DOM lookup rather than a compiled expression.
	 */
	protected void compileExpressions() {}

	public void parse(Document document, ResponseBuilder builder)
	{
		NodeList xmlTagList = document.getElementsByTagName("xml");
		// A document with no xml element leaves the builder unchanged.
		if (xmlTagList.getLength() > 0)
		{
			HashMap<String, String> attributes = getAttributes(xmlTagList.item(0));

			String responseTime = attributes.get("et_ms");
			if(responseTime != null)
			{
				// No try here, so a non-numeric et_ms or ad_bodies_ms lets NumberFormatException
				// propagate out of parse.
				builder.setServerResponseTime(Float.parseFloat(responseTime));
			}
			
			String adBodiesDelay = attributes.get("ad_bodies_ms");
			if(adBodiesDelay != null)
			{
				builder.setAutoFetchAdDelay(Integer.parseInt(adBodiesDelay));
			}
		}
	}
}
