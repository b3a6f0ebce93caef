package com.pelrofen.util.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers for reading DOM documents
 */
public class DOMUtils {

    private DOMUtils() {}

    /**
     * @return the first element with the tag name in document order, or null where there is none
     */
    public static Element getFirstElementByTagName(Document document, String tagName) {
        NodeList elements = document.getElementsByTagName(tagName);
        return elements.getLength() > 0 ? (Element) elements.item(0) : null;
    }
}
