/*
 * Routes android.util.Xml.parse through the JDK's javax.xml SAX parser, so callers of the
 * stream-and-encoding overload still get their ContentHandler events on the JVM.
 */
package com.minotec.docbao;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Host fix for Robolectric: android.util.Xml.parse needs the native Expat parser, which the host
 * lacks; this hands the same SAX events to the JDK's parser (robolectric.properties registers it).
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace-aware, so the handler gets a URI and a local name in startElement.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            InputSource source = new InputSource(in);
            // Enum names use underscores while SAX expects hyphens; for example, UTF_8 becomes
            // UTF-8.
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // Wrapped so the method keeps the IOException/SAXException signature of the real
            // parse.
            throw new SAXException(e);
        }
    }
}
