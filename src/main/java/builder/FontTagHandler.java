package builder;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Handles a font tag of Html.fromHtml text, e.g. {@code <kfont color="#FF0000" size="16">red</kfont>}:
 * the enclosed text takes the colour (any form Color.parseColor reads) and the size (dp). Either
 * attribute may be left out; an unreadable one is skipped.
 * <p>
 * Html hands a TagHandler no attributes, so on its first call (the html root that the parser adds)
 * this handler puts itself between the parser and Html's converter and keeps the attributes of each
 * tag while the converter handles it.
 */
public class FontTagHandler implements Html.TagHandler, ContentHandler {

    public final String tagName;
    public ContentHandler wrapped;
    public Attributes openingAttributes;

    public FontTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (wrapped == null) {
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        int len = output.length();
        if (opening) {
            String color = openingAttributes.getValue("color");
            String size = openingAttributes.getValue("size");
            output.setSpan(new Font(color, size), len, len, Spanned.SPAN_MARK_MARK);
            return;
        }
        Font[] fonts = output.getSpans(0, len, Font.class);
        if (fonts.length == 0) {
            return;
        }
        // The last mark is the innermost open tag.
        Font font = fonts[fonts.length - 1];
        int start = output.getSpanStart(font);
        output.removeSpan(font);
        if (start == len) {
            return;
        }
        if (font.color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(font.color.trim())), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (font.size != null) {
            try {
                output.setSpan(new AbsoluteSizeSpan(Math.round(Float.parseFloat(font.size.trim())), true), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        openingAttributes = atts;
        try {
            wrapped.startElement(uri, localName, qName, atts);
        } finally {
            openingAttributes = null;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        wrapped.endElement(uri, localName, qName);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }

    /**
     * Marks where an open font tag starts, with its attributes.
     */
    public static class Font {
        public final String color;
        public final String size;

        public Font(String color, String size) {
            this.color = color;
            this.size = size;
        }
    }
}
