/*
 * Builds an in-memory element tree from an XML stream with Android's pull parser. parse moves to
 * the root start tag, then readElement recurses once per nested element, collecting attributes and
 * text until it reaches that element's end tag. Callers then read tagName, children, text and
 * attributes.
 */
package app.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: its tag, attributes, child elements and trimmed text.
 */
public class XmlNode {
    public final String tagName;
    public final List<XmlNode> children = new ArrayList<>();
    /**
     * Stays empty for an element that holds no text.
     */
    public String text = "";
    private final Map<String, String> attributes = new HashMap<>();

    public XmlNode(String tagName) {
        this.tagName = tagName;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String getAttributeOrDefault(String name, String defaultValue) {
        String value = attributes.get(name);
        // The default is returned only when the attribute is absent; a present but empty value
        // comes back as is.
        return value != null ? value : defaultValue;
    }

    /**
     * Reads the whole stream and returns the root element; the stream is closed afterwards.
     */
    public static XmlNode parse(InputStream input) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            // nextTag steps past leading whitespace to the root start tag; anything else there
            // throws, which surfaces as an IOException.
            parser.nextTag();
            return readElement(parser);
        } catch (XmlPullParserException e) {
            // Parser errors are wrapped so callers handle a single exception type.
            throw new IOException(e);
        } finally {
            input.close();
        }
    }

    private static XmlNode readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        XmlNode node = new XmlNode(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        // Each call starts just after its own start tag, and nested end tags are consumed by the
        // recursive calls, so the first END_TAG seen here belongs to this element.
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                node.children.add(readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                // Text pieces split by child elements are joined, so <a>x<b/>y</a> gives "xy".
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Unexpected end of document in <" + node.tagName + ">");
            }
        }
        node.text = text.toString().trim();
        return node;
    }
}
