/*
 * Reads the element children of the game_data element as key/value pairs and passes them to the
 * builder as a map. When the element exists, setGameData is called even if the map ends up empty.
 * A missing element leaves the builder alone.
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

public class GameDataParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + GameDataParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public GameDataParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/game_data");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		HashMap<String, String> gameData = new HashMap<String, String>();

		try
		{
			Node responseNode = (Node) xPathExpression.evaluate(document, XPathConstants.NODE);
			if (responseNode != null)
			{
				NodeList nodes = responseNode.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++)
				{
					Node node = nodes.item(i);
					// Text and whitespace nodes between entries have no key/value children and are
					// skipped here.
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						HashMap<String, String> params = getChildValues(node);
						String key = params.get("key");
						String value = params.get("value");
						// An empty or missing key drops the entry; a null value is still stored,
						// and a repeated key keeps the last value seen.
						if(!StringUtil.isNullOrEmpty(key))
						{
							gameData.put(key, value);
						}
					}
				}
				// Inside the null check, so only a present game_data element reaches the builder.
				builder.setGameData(gameData);
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse GameConfigParser", e);
		}
	}
}
