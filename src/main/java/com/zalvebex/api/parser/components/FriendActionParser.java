/*
 * For each top-level friend_action element whose error code maps to something other than
 * FuseError.NONE, records that error against the element's fuse_id and action_id.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.FuseError;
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

public class FriendActionParser extends ResponseParser.Component {

    private static final String TAG = "ResponseParser.Component." + FriendActionParser.class.getSimpleName();
    private XPathExpression xPathExpression;

    public FriendActionParser(XPath xpath) {
        super(xpath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/friend_action");
    }

    @Override
    public void parse(Document document, ResponseBuilder builder) {
        try {
            NodeList linkNodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < linkNodes.getLength(); i++) {
                Node linkNode = linkNodes.item(i);
                HashMap<String, String> attributes = getAttributes(linkNode);
                String fuseId = attributes.get("fuse_id");
                String actionId = attributes.get("action_id");
                // A missing or non-numeric error throws NumberFormatException out of parse.
                // parseResponse catches and logs it, and the friend_action elements after this one
                // are not read.
                int errorId = Integer.parseInt(attributes.get("error"));
                FuseError fuseError = FuseError.fromValue(errorId);
                // Only failures are passed on. fuse_id and action_id are handed over as found, and
                // are null when the attribute is absent.
                if( fuseError != FuseError.NONE ) {
                    builder.addFriendActionError(fuseId, actionId, fuseError);
                }
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse FriendActionParser", e);
        }
    }
}
