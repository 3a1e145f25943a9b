/*
 * For each zone under the offers zones, merges the zone's attributes with the attributes and child
 * values of its first offer element and adds the resulting Offer to the builder. zonesXPath is
 * absolute and evaluated against the document. offerXPath is relative and evaluated with each zone
 * node as context. A zone without an offer child adds nothing.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.Offer;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OffersParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + OffersParser.class.getSimpleName();

	private XPathExpression zonesXPath;
	private XPathExpression offerXPath;

	public OffersParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		zonesXPath = mXPath.compile("/xml/offers/zones/zone");
		// Relative path; with NODE evaluation only the first offer inside a zone is read and any
		// later ones are ignored.
		offerXPath = mXPath.compile("offer");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			NodeList zones = (NodeList) zonesXPath.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < zones.getLength(); i++)
			{
				Node zoneNode = zones.item(i);
				if(zoneNode != null)
				{
					HashMap<String, String> zoneAttributes = getAttributes(zoneNode);
					Node offerNode = (Node) offerXPath.evaluate(zoneNode, XPathConstants.NODE);
					if(offerNode != null)
					{
						// Merge order matters: offer attributes override zone attributes with the
						// same key, and the child values read with "script" override both.
						zoneAttributes.putAll(getAttributes(offerNode));
						zoneAttributes.putAll(getChildValues(offerNode,"script"));
						Offer offer = Offer.createFromValues(zoneAttributes);
						builder.addOffer(offer);
					}
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + OffersParser.class.getSimpleName(), e);
		}
	}
}
