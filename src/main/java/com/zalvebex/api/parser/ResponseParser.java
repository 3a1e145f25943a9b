package com.zalvebex.api.parser;

import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.Provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses an XML response once, then lets every registered component read what it needs into one
 * ResponseBuilder.
 */
public class ResponseParser {
    static final String TAG = ResponseParser.class.getSimpleName();

    private final DocumentBuilder documentBuilder;
    private final Provider<ResponseBuilder> responseBuilderProvider;
    /**
     * A HashSet: components run in no fixed order, and adding the same instance twice keeps only
     * one copy.
     */
    private Set<ResponseParser$Component> parserComponents;

    public ResponseParser(DocumentBuilder documentBuilder, Provider<ResponseBuilder> responseBuilderProvider) {
        this.documentBuilder = documentBuilder;
        this.responseBuilderProvider = responseBuilderProvider;
        parserComponents = new HashSet<ResponseParser$Component>();
    }

    void addComponent(ResponseParser$Component component) {
        parserComponents.add(component);
    }

    public Response parseResponse(String responseString) throws ResponseParser$ResponseParsingException {
        long start = new Date().getTime();
        FuseLog.v(TAG, "Parsing response");
        ResponseBuilder responseBuilder = responseBuilderProvider.get();
        Document document = null;

        // Only malformed XML fails the whole call; it is wrapped together with the raw response
        // text.
        try {
            document = createDocument(responseString);
        } catch (SAXException e) {
            throw new ResponseParser$ResponseParsingException(responseString, e);
        } catch (IOException e) {
            throw new ResponseParser$ResponseParsingException(responseString, e);
        }

        // A failing component is logged and skipped, so the response is built from whatever the
        // other components set.
        for (ResponseParser$Component parserComponent : parserComponents) {
            long pstart = new Date().getTime();
            try {
                parserComponent.parse(document, responseBuilder);
            } catch (Exception e) {
                FuseLog.e(TAG, "Parser Component failed due to error: " + parserComponent.getClass().getSimpleName(), e);
            }
            long pend = new Date().getTime() - pstart;
            FuseLog.v(TAG, " - " + parserComponent.getClass().getSimpleName() + " | " + pend + "ms");
        }
        long end = new Date().getTime() - start;
        FuseLog.d(TAG, "Parsed response in " + end + "ms");
        return responseBuilder.createResponse();
    }

    /**
     * The string is encoded to UTF-8 bytes for the stream-based parser; a null string throws
     * NullPointerException here, not a parsing exception.
     */
    Document createDocument(String responseString) throws IOException, SAXException {
        return documentBuilder.parse(new ByteArrayInputStream(
                responseString.getBytes("UTF-8")
        ));
    }

    public void addComponents(ResponseParser$Component[] components) {
        for( ResponseParser$Component component : components ) {
            addComponent(component);
        }
    }
}
