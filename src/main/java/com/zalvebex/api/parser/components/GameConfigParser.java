/*
 * Collects key/value pairs from every game_config element under the bootstrap config and hands
 * them to the builder as one map. The key and value of each entry come from that node's child
 * values. Entries whose key is null or empty are skipped, and a later duplicate key overwrites an
 * earlier one.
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
import org.w3c.dom.NodeList;

public class GameConfigParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + GameConfigParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public GameConfigParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/bootstrap/config/game_config");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		// Filled locally and passed on only when it holds at least one entry, so a response with
		// no usable entries never calls setGameConfig.
		HashMap<String, String> gameConfig = new HashMap<String, String>();

		try
		{
			NodeList nodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				HashMap<String, String> params = getChildValues(nodes.item(i));
				String key = params.get("key");
				String value = params.get("value");
				if(!StringUtil.isNullOrEmpty(key))
				{
					// The value may be null; only the key is checked.
					gameConfig.put(key, value);
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse GameConfigParser", e);
			// Returns without reaching setGameConfig, so nothing from this response is applied.
			return;
		}

		if (gameConfig.size() != 0)
		{
			builder.setGameConfig(gameConfig);
		}
	}
}
