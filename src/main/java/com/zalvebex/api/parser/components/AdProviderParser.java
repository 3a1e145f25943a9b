/*
 * Reads ad provider settings: first two global attributes on the ad_providers element, then one
 * AdAdapterConfig per p element under it. Each config is built from the p element's attributes and
 * a name-to-value map of its ids/id children. The global settings are set on the builder before
 * any provider config is added.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdProviderParser extends ResponseParser.Component {

    private static final String TAG = "ResponseParser.Component." + AdProviderParser.class.getSimpleName();
    private XPathExpression xPathExpression;
    private XPathExpression idsXPathExpression;
    private XPathExpression globalTimeoutXPathExpression;
    private XPathExpression disableAutoloadXPathExpression;

    public AdProviderParser(XPath xpath) {
        super(xpath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        // The // paths match ad_providers anywhere in the document. The ids path is relative and
        // is evaluated with each p node as its context.
        xPathExpression = mXPath.compile("//ad_providers/p");
        idsXPathExpression = mXPath.compile("ids/id");
        // Wrapping the path in string() makes evaluation return the first matching attribute's
        // value, or an empty string when the attribute is missing.
        globalTimeoutXPathExpression = mXPath.compile("string(//ad_providers/@global_to)");
        disableAutoloadXPathExpression = mXPath.compile("string(//ad_providers/@disable_autoload)");
    }

    @Override
    public void parse(Document document, ResponseBuilder builder) {
        try {
            String globalTimeoutString = (String) globalTimeoutXPathExpression.evaluate(document, XPathConstants.STRING);
            if (globalTimeoutString != null) {
                // A missing attribute gives "", which parseInt rejects, so the timeout is simply
                // not set; a value of "3000" would set 3000.
                try {
                    builder.setGlobalProviderTimeout(Integer.parseInt(globalTimeoutString));
                } catch (NumberFormatException e) {
                }
            }

            String disableAutoload = (String) disableAutoloadXPathExpression.evaluate(document, XPathConstants.STRING);
            if( !StringUtil.isNullOrEmpty(disableAutoload) ) {
                // Any non-empty value other than "1" sets the flag to false.
                builder.setDisableAutoLoad(disableAutoload.equals("1"));
            }

            NodeList pNodes = (NodeList) this.xPathExpression.evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < pNodes.getLength(); i++) {
                Node pNode = pNodes.item(i);
                HashMap<String, String> attrs = getAttributes(pNode);
                NodeList idNodes = (NodeList) idsXPathExpression.evaluate(pNode, XPathConstants.NODESET);
                AdAdapterConfig config = AdAdapterConfig.createFromValues(attrs, getIdMap(idNodes));
                builder.addAdAdapterConfigs(config);
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse ZoneConfigParser", e);
        }
    }

    /**
     * Keeps only id elements that have a non-empty name attribute and non-empty text, so <id
     * name="app"> k1 </id> becomes {app=k1}. A repeated name keeps its last value.
     */
    private HashMap<String, String> getIdMap(NodeList idNodes) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < idNodes.getLength(); i++) {
            Node idNode = idNodes.item(i);
            NamedNodeMap attrs = idNode.getAttributes();
            if (attrs != null) {
                Node namedItem = attrs.getNamedItem("name");
                if (namedItem != null) {
                    String name = namedItem.getTextContent();
                    if (name != null && !StringUtil.isNullOrEmpty(name)) {
                        String value = idNode.getTextContent();
                        if (value != null && !StringUtil.isNullOrEmpty(value)) {
                            map.put(name, value.trim());
                        }
                    }
                }
            }
        }
        return map;
    }
}
