/*
 * Turns each top-level account_registered element into an Account on the builder, built from its
 * account, fuse_id, type and error attributes.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.FuseError;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;
import com.zalvebex.login.Account;
import com.zalvebex.login.AccountType;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccountParser extends ResponseParser.Component {

	private static final String TAG = "ResponseParser.Component." + AccountParser.class.getSimpleName();
	private XPathExpression xPathExpression;

	public AccountParser(XPath xpath) {
		super(xpath);
	}

	@Override
	protected void compileExpressions() throws XPathExpressionException {
		xPathExpression = mXPath.compile("/xml/account_registered");
	}

	@Override
	public void parse(Document document, ResponseBuilder builder) {
		try {
			NodeList linkNodes = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < linkNodes.getLength(); i++) {
				Node linkNode = linkNodes.item(i);
				try {
					HashMap<String, String> attributes = getAttributes(linkNode);
					String account = attributes.get("account");
					String fuseId = attributes.get("fuse_id");
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // type or error. The inner catch swallows it, so that element is skipped
                    // silently and the loop continues with the next one.
                    int accountTypeInt = Integer.parseInt(attributes.get("type"));
					int errorInt = Integer.parseInt(attributes.get("error"));
					// Both identifiers must be non-empty. For example, an element with type="1"
					// and error="0" but no fuse_id has its numbers parsed and then adds nothing.
					if (!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(fuseId)) {
						builder.addAccount(new Account(
								account,
								fuseId,
								AccountType.fromValue(accountTypeInt),
								FuseError.fromValue(errorInt)
						));
					}
				} catch (NumberFormatException e) { }
			}
		} catch (XPathExpressionException e) {
			FuseLog.e(TAG, "Could not parse AccountParser", e);
		}
	}
}
