package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each Record's Name, Score and Country into the parser's nameList, scoreList and
 * countryList.
 */
final class StatusHandler extends DefaultHandler {

    private StatusXmlParser parser;
    private StringBuffer text = new StringBuffer();

    StatusHandler(StatusXmlParser parser) {
        this.parser = parser;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        StatusXmlParser.setInName(parser, qName.equals("Name"));
        StatusXmlParser.setInScore(parser, qName.equals("Score"));
        StatusXmlParser.setInCountry(parser, qName.equals("Country"));
        text.setLength(0);
    }

    public final void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * The value is taken at the end tag, so an empty element still fills its column.
     */
    public final void endElement(String uri, String localName, String qName) {
        if (StatusXmlParser.isInName(parser)) {
            StatusXmlParser.nameList.addElement(text.toString().trim());
        } else if (StatusXmlParser.isInScore(parser)) {
            StatusXmlParser.scoreList.addElement(text.toString().trim());
        } else if (StatusXmlParser.isInCountry(parser)) {
            StatusXmlParser.countryList.addElement(text.toString().trim());
        }
        StatusXmlParser.setInName(parser, false);
        StatusXmlParser.setInScore(parser, false);
        StatusXmlParser.setInCountry(parser, false);
    }
}
