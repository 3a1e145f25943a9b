/*
 * Builds a Message for each message element under the bootstrap messages and adds it to the
 * builder. Each element's attributes and child values are merged into one map for
 * Message.createFromValues. Elements for which that returns null are skipped.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.Message;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessagesParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + MessagesParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public MessagesParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/bootstrap/messages/message");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			NodeList nodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node offerNode = nodes.item(i);

				HashMap<String, String> params = getAttributes(offerNode);
				// Child values are merged after the attributes, so a key present in both maps
				// takes the child value.
				params.putAll(getChildValues(offerNode));
				Message message = Message.createFromValues(params);
				if(message != null)
				{
					builder.addMessage(message);
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + MessagesParser.class.getSimpleName(), e);
		}
	}
}
