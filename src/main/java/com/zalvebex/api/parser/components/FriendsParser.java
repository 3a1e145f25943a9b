/*
 * Reads the friends list element of a response and fills the builder with one Player per element
 * child. If there are no element children it marks that no friends came back, and if the element's
 * error attribute is non-zero it records an error for the friends list action instead. parse finds
 * the element through the expression set by compileExpressions, so that method must run first.
 * parseFriendNode turns each child's attributes into a Player.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.FuseError;
import com.zalvebex.api.ActionType;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;
import com.zalvebex.login.AccountType;
import com.zalvebex.player.Player;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FriendsParser extends ResponseParser.Component
{
	private static final String TAG = "ResponseParser.Component." + FriendsParser.class.getSimpleName();

	private XPathExpression xPathExpression;

	public FriendsParser(XPath xPath)
	{
		super(xPath);
	}

	protected void compileExpressions() throws XPathExpressionException
	{
		xPathExpression = mXPath.compile("/xml/friends_list");
	}

	public void parse(Document document, ResponseBuilder builder)
	{
		try
		{
			// NODE evaluation gives the first match or null, so a response without a friends_list
			// element leaves the builder untouched.
			Node responseNode = (Node) xPathExpression.evaluate(document, XPathConstants.NODE);
			if (responseNode != null)
			{
				HashMap<String, String> values = getAttributes(responseNode);
				int error_code = Integer.parseInt(values.get("error"));

				// Zero means success; any other code goes through FuseError.fromValue and is
				// reported instead of reading children.
				if (error_code == 0)
				{
					NodeList nodes = responseNode.getChildNodes();
					int parsed = 0;

					//for each node
					for (int ix = 0; ix < nodes.getLength(); ix++)
					{
						// if node is an element, add it as a friend
						Node node = nodes.item(ix);
						// Only element children count, so whitespace text nodes between friend
						// elements are skipped.
						if (node.getNodeType() == Node.ELEMENT_NODE)
						{
							parseFriendNode(builder, node);
							parsed++;
						}
					}

					// parsed grows for every element child, even ones parseFriendNode drops, so
					// setNoFriends is only reached when there were no element children at all.
					if (parsed == 0)
					{
						builder.setNoFriends();
					}
				}
				else
				{
					FuseError error = FuseError.fromValue(error_code);
					builder.addError(ActionType.GET_FRIENDS_LIST, error);
				}
			}
		}
		catch (XPathExpressionException e)
		{
			FuseLog.e(TAG, "Could not parse " + FriendsParser.class.getSimpleName(), e);
		}
	}
	
	private void parseFriendNode(ResponseBuilder builder, Node node)
	{
		HashMap<String, String> values = getAttributes(node);
		String alias = values.get("alias");
		String fuseId = values.get("fuse_id");
		AccountType accountType = null;
		try
		{
			// A missing or non-numeric type makes Integer.parseInt throw NumberFormatException.
			accountType = AccountType.fromValue(Integer.parseInt(values.get("type")));
		}
		catch (NumberFormatException e)
		{
			// accountType stays null, so the friend is logged and dropped below
		}
		// Only the exact string "1" marks a pending friend; an absent or other value gives false,
		// and calling equals on the constant copes with null.
		boolean isPending = "1".equals(values.get("pending"));

		String accountId = values.get("account_id");
		
		// alias, fuse id, account type and account id are mandatory
		if ( alias != null && fuseId != null && accountType != null && accountId != null)
		{
			Player player = new Player(fuseId, alias, accountType, accountId, 0, isPending);
			builder.addFriend(player);
		}
		else
		{
			FuseLog.w(TAG, "Could not parse friend: " + values);
		}
	}
}
