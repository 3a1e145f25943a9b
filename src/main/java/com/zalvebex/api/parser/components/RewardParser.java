/*
 * Creates a Reward for each zone under the rewarded zones from that zone's child values and
 * attributes. Each Reward that Reward.createFromValues does not reject is added to the builder.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.Reward;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RewardParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + RewardParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public RewardParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/rewarded/zones/zone");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			NodeList nodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node offerNode = nodes.item(i);

				// Child values are collected first, passing the two script names, and the
				// attributes are merged on top afterwards. As a result, an attribute overrides a
				// child value with the same key.
				HashMap<String, String> params = getChildValues(offerNode,
						"pre_roll_script", "post_roll_script");
				params.putAll(getAttributes(offerNode));
				Reward reward = Reward.createFromValues(params);
				// A null result from createFromValues is skipped rather than added.
				if(reward != null)
				{
					builder.addReward(reward);
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse GameConfigParser", e);
		}
	}
}
