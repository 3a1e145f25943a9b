/*
 * Turns an XML response string into a Response by parsing it once into a DOM document and handing
 * that document, with one shared ResponseBuilder, to each registered Component in turn. Components
 * are registered beforehand through addComponent or addComponents. Each one reads its part of the
 * document with XPath and writes into the builder, and the builder's createResponse result is
 * returned. An unparseable document is reported as ResponseParsingException, while a failing
 * component is only logged so the others still contribute. Component also offers helpers that
 * flatten a node's attributes or child elements into string maps.
 */
package com.zalvebex.api.parser;

import android.util.Base64;

import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.Provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ResponseParser {
    static final String TAG = ResponseParser.class.getSimpleName();

    private final DocumentBuilder documentBuilder;
    private final Provider<ResponseBuilder> responseBuilderProvider;
    /**
     * Held in a HashSet, so registering the same instance twice keeps one copy, and components run
     * in hash order rather than the order they were added.
     */
    private Set<Component> parserComponents;

    public ResponseParser(DocumentBuilder documentBuilder, Provider<ResponseBuilder> responseBuilderProvider) {
        this.documentBuilder = documentBuilder;
        this.responseBuilderProvider = responseBuilderProvider;
        parserComponents = new HashSet<Component>();
    }

    void addComponent(Component component) {
        parserComponents.add(component);
    }

    public Response parseResponse(String responseString) throws ResponseParsingException {
        long start = new Date().getTime();
        FuseLog.v(TAG, "Parsing response");
        ResponseBuilder responseBuilder = responseBuilderProvider.get();
        Document document = null;

        // A SAXException or IOException, including an unsupported encoding from getBytes, is
        // rethrown with the raw input attached, and no component runs.
        try {
            document = createDocument(responseString);
        } catch (SAXException e) {
            throw new ResponseParsingException(responseString, e);
        } catch (IOException e) {
            throw new ResponseParsingException(responseString, e);
        }

        for (Component parserComponent : parserComponents) {
            long pstart = new Date().getTime();
            // Each component gets its own try, so an exception from one, such as a
            // NumberFormatException on a bad attribute, is logged and the loop moves on. Anything
            // that component wrote to the builder before failing stays there.
            try {
                parserComponent.parse(document, responseBuilder);
            } catch (Exception e) {
                FuseLog.e(TAG, "Parser Component failed due to error: " + parserComponent.getClass().getSimpleName(), e);
            }
            // Elapsed wall-clock milliseconds; for example, pstart 1000 and a current time of 1012
            // log 12ms.
            long pend = new Date().getTime() - pstart;
            FuseLog.v(TAG, " - " + parserComponent.getClass().getSimpleName() + " | " + pend + "ms");
        }
        long end = new Date().getTime() - start;
        FuseLog.d(TAG, "Parsed response in " + end + "ms");
        return responseBuilder.createResponse();
    }

    Document createDocument(String responseString) throws IOException, SAXException {
        // The string is encoded as UTF-8 bytes and read back from memory, so the parser works on
        // bytes, not characters.
        return documentBuilder.parse(new ByteArrayInputStream(
                responseString.getBytes("UTF-8")
        ));
    }

    public void addComponents(Component[] components) {
        for( Component component : components ) {
            addComponent(component);
        }
    }

    public static abstract class Component {
        public final XPath mXPath;
        private final boolean mIsValid;

        /**
         * compileExpressions runs before the subclass constructor body does. Subclasses must
         * therefore keep compiled expressions in fields without initializers, because an
         * initializer would reset the field after super returns. If compiling fails, the error is
         * only logged and the fields stay null. A later parse then throws, and parseResponse
         * catches and logs it.
         */
        public Component(XPath xpath) {
            mXPath = xpath;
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
         * Maps each attribute name to its text value, so <p id="3" type="a"/> gives {id=3,
         * type=a}. The node must be an element, since DOM returns null attributes for other node
         * types.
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
         * Collects only element and CDATA children, so whitespace text between tags is ignored.
         * Each value is the child's full text content, and a repeated name keeps the last value:
         * <a><b>1</b><b>2</b></a> gives {b=2}. A call with only a node picks this overload over
         * the varargs one.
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

        /**
         * Works like the one-argument version, except that listed children carrying encoded="1"
         * are Base64-decoded with default flags and turned into a String using the platform
         * charset. Listed children without that flag keep their raw text.
         */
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

    public static class ResponseParsingException extends Exception {
        /**
         * The raw response text that could not be parsed.
         */
        public final String data;

        public ResponseParsingException(String data) {
            super("Could not parse XML Response");
            this.data = data;
        }

        public ResponseParsingException(String data, Throwable cause) {
            super("Could not parse XML Response", cause);
            this.data = data;
        }
    }

    public static class UnexpectedEndOfDocumentException extends Exception {
        UnexpectedEndOfDocumentException() {
            super("Unexpectedly reached end of document");
        }
    }
}
