/*
 * Builds key lookups from parsed XML: addKeySets registers each named "keys" child of an element
 * in a KeyTree, and addHexKeys fills a KeyValueMap from "key" children.
 */
package remote.keys;

import app.xml.XmlNode;

public class KeyParser {

    public static KeyTree addKeySets(KeyTree tree, XmlNode keysElement) {
        if (keysElement == null) {
            return tree;
        }

        for (XmlNode keyNode: keysElement.children) {
            if (keyNode.tagName.equals("keys")) {
                String type = keyNode.getAttribute("name");
                // A "keys" element without a name attribute is skipped.
                if (type != null) tree.addLookup(type, parseHexKeys(keyNode));
            }
        }

        return tree;
    }

    public static KeyValueMap parseHexKeys(XmlNode keysElement) {
        return addHexKeys(new KeyValueMap(), keysElement);
    }

    public static KeyValueMap addHexKeys(KeyValueMap table, XmlNode keysElement) {
        for (XmlNode keyNode: keysElement.children) {
            // A missing type attribute counts as "hex"; a repeated name overwrites the earlier
            // text.
            if (keyNode.tagName.equals("key") && keyNode.getAttributeOrDefault("type", "hex").equals("hex")) {
                // key is name, value is text
                table.put(keyNode.getAttribute("name"), keyNode.text);
            }
        }
        return table;
    }


}
