package com.zalvebex.api.parser;

import android.util.Base64;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for one section of the response: compiles its XPath expressions once at construction, then
 * reads a parsed document into the builder.
 */
public abstract class ResponseParser$Component {
    public final XPath mXPath;
    private final boolean mIsValid;

	public ResponseParser$Component(XPath xpath) {
		mXPath = xpath;
        // compileExpressions runs before subclass field initializers, so fields it sets must have
        // no initializer or the compiled values get overwritten.
        try {
            compileExpressions();
        } catch (XPathExpressionException e) {
            FuseLog.e(ResponseParser.TAG, "Could not create parser component", e);
        }
        mIsValid = true;
	}

    public boolean isValid() {
        return mIsValid;
    }

	protected abstract void compileExpressions() throws XPathExpressionException;
	
	public abstract void parse(Document document, ResponseBuilder builder);
	
	/**
	 * Expects an element; for other node types getAttributes returns null and this throws.
	 */
	public HashMap<String, String> getAttributes(Node node) {
		NamedNodeMap nodeAttributes = node.getAttributes();
		HashMap<String, String> attributes = new HashMap<String, String>();
		for (int j = 0; j < nodeAttributes.getLength(); j++) {
			Node attr = nodeAttributes.item(j);
			attributes.put(attr.getNodeName(), attr.getTextContent());
		}
		return attributes;
	}

	/**
	 * Takes element and CDATA children only, keyed by node name; a repeated name keeps the last
	 * value.
	 */
	public HashMap<String, String> getChildValues(Node node) {
		HashMap<String, String> childValues = new HashMap<String, String>();
		if (node.hasChildNodes()) {
			NodeList childNodes = node.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node currentChild = childNodes.item(j);

				if (currentChild.getNodeType() == Node.ELEMENT_NODE ||
                    currentChild.getNodeType() == Node.CDATA_SECTION_NODE) {
					String childTextContent = currentChild.getTextContent();
					String childNodeName = currentChild.getNodeName();
					childValues.put(childNodeName, childTextContent);
				}
			}

		}
		return childValues;
	}

    public HashMap<String, String> getChildValues(Node node, String ... b64decodeFieldNames) {
        HashMap<String, String> childValues = new HashMap<String, String>();
        if (node.hasChildNodes()) {
            NodeList childNodes = node.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node currentChild = childNodes.item(j);

                if (currentChild.getNodeType() == Node.ELEMENT_NODE ||
                    currentChild.getNodeType() == Node.CDATA_SECTION_NODE) {
                    String childTextContent = currentChild.getTextContent();
                    String childNodeName = currentChild.getNodeName();

                    boolean shouldDecode = false;
                    for (String name : b64decodeFieldNames) {
                        if( childNodeName.equals(name) ) {
                            shouldDecode = true;
                            break;
                        }
                    }
                    // Only the named fields carrying encoded="1" are decoded; bad Base64 throws
                    // IllegalArgumentException, and the bytes become text in the platform default
                    // charset.
                    if (shouldDecode) {
                        String encoded = getAttributes(currentChild).get("encoded");
                        boolean isEncoded = encoded != null && encoded.equals("1");
                        if (isEncoded) {
                            childTextContent = new String(Base64.decode(childTextContent, 0));
                        }
                    }
                    childValues.put(childNodeName, childTextContent);
                }
            }

        }
        return childValues;
    }
}
