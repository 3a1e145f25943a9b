/*
 * Builds one AdAdapterParameters per ad element under /xml/ads and adds it to the builder. Each
 * ad's own attributes are merged with the text of its plain child elements. Beacons are gathered
 * into a type-to-text map and endcard scripts into a separate map, and all three maps go to
 * AdAdapterParameters.createFromValues. An ad that throws while being read is counted and skipped,
 * and the count is logged once after the loop.
 */
package com.zalvebex.api.parser.components;

import android.util.Base64;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdAdapterParametersParser extends ResponseParser.Component {

	private static final String TAG = "ResponseParser.Component." + AdAdapterParametersParser.class.getSimpleName();
	private XPathExpression xPathExpression;

	public AdAdapterParametersParser(XPath xpath) {
		super(xpath);
	}

	@Override
	protected void compileExpressions() throws XPathExpressionException {
		xPathExpression = mXPath.compile("/xml/ads/ad");
	}

	@Override
	public void parse(Document document, ResponseBuilder builder) {
		try {
			NodeList adNodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
            int failCount = 0;
			for (int i = 0; i < adNodes.getLength(); i++) {
                // The try covers a single ad, so a bad one, such as an ad whose createFromValues
                // throws, only raises failCount while the rest are still added.
                try {
                    Node adNode = adNodes.item(i);

                    // Ad Attributes
                    HashMap<String, String> adAttributes = getAttributes(adNode);
                    HashMap<String, String> beaconValues = new HashMap<String, String>();
                    HashMap<String, String> endcardValues = new HashMap<String, String>();

                    NodeList adChildNodes = adNode.getChildNodes();
                    // Children are matched by name first. Text nodes, named "#text", fall through
                    // to the element check at the end and are ignored.
                    for (int j = 0; j < adChildNodes.getLength(); j++) {
                        Node adChildNode = adChildNodes.item(j);
                        String adChildNodeName = adChildNode.getNodeName();

                        if (adChildNodeName.equals("beacons")) {
                            NodeList beaconNodes = adChildNode.getChildNodes();
                            for (int k = 0; k < beaconNodes.getLength(); k++) {
                                Node beaconNode = beaconNodes.item(k);
                                // Each element child maps its type attribute to its trimmed text,
                                // so <b type="click"> x </b> gives {click=x}. A later beacon of
                                // the same type replaces an earlier one.
                                if (beaconNode.getNodeType() == Node.ELEMENT_NODE) {
                                    beaconValues.put(
                                            getAttributes(beaconNode).get("type"),
                                            beaconNode.getTextContent().trim()
                                    );
                                }
                            }
                        } else if (adChildNodeName.equals("endcard")) {
                            NodeList endcardNodes = adChildNode.getChildNodes();
                            for (int k = 0; k < endcardNodes.getLength(); k++) {
                                Node endcardNode = endcardNodes.item(k);
                                // Only script children are kept. Their trimmed text is
                                // Base64-decoded when encoded="1" and stored under "script", so
                                // with several scripts the last one wins.
                                if (endcardNode.getNodeName().equals("script")) {
                                    String textContent = endcardNode.getTextContent().trim();
                                    String encoded = getAttributes(endcardNode).get("encoded");
                                    boolean isEncoded = encoded != null && encoded.equals("1");
                                    if (isEncoded) {
                                        textContent = new String(Base64.decode(textContent, 0));
                                    }
                                    endcardValues.put("script", textContent);
                                }
                            }
                        } else if (adChildNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeValue = adChildNode.getTextContent();
                            if (adChildNodeName.equals("script")) {
                                String encoded = getAttributes(adChildNode).get("encoded");
                                boolean isEncoded = encoded != null && encoded.equals("1");
                                if (isEncoded) {
                                    nodeValue = new String(Base64.decode(nodeValue, 0));
                                }
                            }
                            // Child elements go into the same map as the ad's attributes, so a
                            // child with the same name as an attribute replaces that attribute's
                            // value.
                            adAttributes.put(adChildNodeName, nodeValue.trim());
                        }
                    }

                    builder.addAdAdapterParameters(
                            AdAdapterParameters.createFromValues(adAttributes, beaconValues, endcardValues)
                    );
                } catch (Exception e) {
                    failCount++;
                }
            }
            if( failCount > 0 ) {
                FuseLog.e(TAG, "Failed to parse " + failCount + "<ad> elements");
            }
        } catch (XPathExpressionException e) {
			FuseLog.e(TAG, "Could not parse AdAdapterParametersParser", e);
		}
	}
}
