/*
 * Reads the single top-level actions element: its rta attribute becomes an array of action ids,
 * and each element child becomes an id with an enabled flag on the builder.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionsConfigParser extends ResponseParser.Component {

	private static final String TAG = "ResponseParser.Component." + DNSParser.class.getSimpleName();
	private XPathExpression xPathExpression;

	public ActionsConfigParser(XPath xpath) {
		super(xpath);
	}

	@Override
	protected void compileExpressions() throws XPathExpressionException {
		xPathExpression = mXPath.compile("/xml/actions");
	}

	@Override
	public void parse(Document document, ResponseBuilder builder) {
		try {
			Node node = (Node)xPathExpression.evaluate(document, XPathConstants.NODE);
			if( node != null ) {
				HashMap<String, String> attributes = getAttributes(node);

				String rta = attributes.get("rta");
				if( rta != null ) {
					// A comma list such as "3,7,12" becomes {3, 7, 12}. An empty or non-numeric
					// entry throws NumberFormatException out of parse, so setRTAActions and all
					// child actions are skipped, and parseResponse logs the error.
					String[] idStrings = rta.split(",");
					int[] ids = new int[idStrings.length];
					for( int i = 0; i < idStrings.length; i++) {
						ids[i] = Integer.parseInt(idStrings[i]);
					}
					builder.setRTAActions(ids);
				}

				NodeList links = node.getChildNodes();
				for (int i = 0; i < links.getLength(); i++) {
					Node linkNode = links.item(i);
					if(linkNode.getNodeType() == Node.ELEMENT_NODE){
						attributes = getAttributes(linkNode);
						// Only "1" counts as enabled. A child missing enabled or id throws out of
						// parse the same way, keeping only the actions added before it.
						boolean enabled = attributes.get("enabled").equals("1");
						int id = Integer.parseInt(attributes.get("id"));
						builder.addAction(id, enabled);
					}
				}
			}
		} catch (XPathExpressionException e) {
			FuseLog.e(TAG, "Could not parse DNSParser", e);
		}
	}
}
