package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each Record's Name, Score and Country into the parser's statusList, itemList and
 * nameList.
 */
final class StatusHandler extends DefaultHandler {

    private StatusXmlParser parser;
    private StringBuffer text = new StringBuffer();

    StatusHandler(StatusXmlParser parser) {
        this.parser = parser;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        StatusXmlParser.setInStatus(parser, qName.equals("Name"));
        StatusXmlParser.setInItem(parser, qName.equals("Score"));
        StatusXmlParser.setInName(parser, qName.equals("Country"));
        text.setLength(0);
    }

    public final void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * The value is taken at the end tag, so an empty element still fills its column.
     */
    public final void endElement(String uri, String localName, String qName) {
        if (StatusXmlParser.isInStatus(parser)) {
            StatusXmlParser.statusList.addElement(text.toString().trim());
        } else if (StatusXmlParser.isInItem(parser)) {
            StatusXmlParser.itemList.addElement(text.toString().trim());
        } else if (StatusXmlParser.isInName(parser)) {
            StatusXmlParser.nameList.addElement(text.toString().trim());
        }
        StatusXmlParser.setInStatus(parser, false);
        StatusXmlParser.setInItem(parser, false);
        StatusXmlParser.setInName(parser, false);
    }
}
