/*
 * Reads each purchase element's attributes into a VerificationResponse and sets it as the
 * builder's purchase verification. A purchase is used only when both transaction id attributes are
 * non-empty. With several accepted purchase elements, setPurchaseVerification is called once for
 * each, in document order.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.VerifiedPurchase.VerificationResponse;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RegisterIapParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + RegisterIapParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public RegisterIapParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/purchase");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			NodeList purchases = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < purchases.getLength(); i++)
			{
				// The try is per element, so a non-numeric verified value skips only that purchase
				// and the loop carries on with the next.
				try
				{
					HashMap<String, String> params = getAttributes(purchases.item(i));
					
					String verifiedString = params.get("verified");
					// Stays -1 when the attribute is missing or empty; for example verified="1"
					// gives 1, and verified="" gives -1.
					int verified = -1;
					if(verifiedString != null && verifiedString.length() != 0)
					{
						verified = Integer.parseInt(verifiedString);
					}

					String txId = params.get("tx_id");
					String oTxId = params.get("o_tx_id");

					// Both ids must be present and non-empty; otherwise the purchase is passed
					// over without a log entry.
					if(!StringUtil.isNullOrEmpty(txId) && !StringUtil.isNullOrEmpty(oTxId))
					{
						VerificationResponse verifiedPurchase = new VerificationResponse(verified, txId, oTxId);
						builder.setPurchaseVerification(verifiedPurchase);
					}
				}
				catch (NumberFormatException e)
				{/* noop */}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + RegisterIapParser.class.getSimpleName(), e);
		}
	}
}
