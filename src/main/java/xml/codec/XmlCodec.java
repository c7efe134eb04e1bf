package xml.codec;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * New XML readers & writers based on {@link XmlPullParser} & {@link XmlSerializer}.
 */
public interface XmlCodec<T> {

    /**
     * Reads one value from the parser. toXml writes the same type back through a serializer.
     */
    T fromXml(XmlPullParser parser) throws IOException, XmlPullParserException;

    void toXml(XmlSerializer serializer, T value) throws IOException;
}
