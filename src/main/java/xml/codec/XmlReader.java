package xml.codec;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * New XML readers based on {@link XmlPullParser}.
 */
public interface XmlReader<T> {

    /**
     * Fills the element passed in rather than creating a new one.
     */
    void fromXml(XmlPullParser in, T element) throws IOException, XmlPullParserException;

}
