/*
 * Reads the welcome message and latest version from the bootstrap api section and sets each one on
 * the builder when it is present.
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

public class APIParser extends ResponseParser.Component {

	private static final String TAG = "ResponseParser.Component." + APIParser.class.getSimpleName();
	private XPathExpression welcomeMessageExpression;
	private XPathExpression latestVersionExpression;

	public APIParser(XPath xpath) {
		super(xpath);
	}

	@Override
	protected void compileExpressions() throws XPathExpressionException {
		welcomeMessageExpression = mXPath.compile("/xml/bootstrap/api/welcome/text()");
		latestVersionExpression = mXPath.compile("/xml/bootstrap/api/latest/text()");
	}

	@Override
	public void parse(Document document, ResponseBuilder builder) {
		try {
			// Evaluating a text() path as STRING yields the first matching text node's value, or
			// an empty string when there is none. The length check is therefore what skips an
			// absent or empty element.
			String nodeValue = (String) welcomeMessageExpression.evaluate(document, XPathConstants.STRING);
			if( nodeValue != null && nodeValue.length() > 0 ) {
				builder.setWelcomeMessage(nodeValue);
			}
			nodeValue = (String) latestVersionExpression.evaluate(document, XPathConstants.STRING);
			if( nodeValue != null && nodeValue.length() > 0 ) {
				builder.setLatestVersion(nodeValue);
			}
		} catch (XPathExpressionException e) {
			FuseLog.e(TAG, "Could not parse API", e);
		}
	}
}
