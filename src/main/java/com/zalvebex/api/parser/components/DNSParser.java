/*
 * Passes each d element under /xml/dns to the builder as a DNS entry made of its name and value
 * attributes.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DNSParser extends ResponseParser.Component {

	private static final String TAG = "ResponseParser.Component." + DNSParser.class.getSimpleName();
	private XPathExpression xPathExpression;

	public DNSParser(XPath xpath) {
		super(xpath);
	}

	@Override
	protected void compileExpressions() throws XPathExpressionException {
		xPathExpression = mXPath.compile("/xml/dns/d");
	}

	@Override
	public void parse(Document document, ResponseBuilder builder) {
		try {
			// With no dns section, NODESET evaluation returns an empty list and nothing is added.
			NodeList linkNodes = (NodeList)xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < linkNodes.getLength(); i++) {
				Node linkNode = linkNodes.item(i);
				HashMap<String, String> attributes = getAttributes(linkNode);
				String name = attributes.get("name");
				String value = attributes.get("value");
				// An element missing either attribute, or with either one empty, is skipped
				// without logging. The rest are added in document order, so repeated names each
				// reach the builder in turn.
				if( !StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(value) ) {
					builder.addDNSEntry(name, value);
				}
			}
		} catch (XPathExpressionException e) {
			FuseLog.e(TAG, "Could not parse DNSParser", e);
		}
	}
}
