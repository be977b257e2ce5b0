package app;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Parses a status XML string into three static Vectors. StatusHandler tracks its position in the
 * document through the static accessors below.
 */
final class StatusXmlParser {

    private boolean inName;
    private boolean inScore;
    private boolean inCountry;
    
    public static Vector nameList;
    public static Vector scoreList;
    public static Vector countryList;
    //The XML string to be parsed.
    private String xml;
	
    /**
     * Constructs a new instance of the StatusXmlParser class.
     */
    protected StatusXmlParser(ScoreCanvas canvas) {
        inName = false;
        inScore = false;
        inCountry = false;

    }

    /**
     * Each call replaces the Vectors with new ones, so references kept from an earlier parse still
     * hold the old data.
     */
    protected final void parse(String buffer) {
        System.gc();
        nameList = new Vector();
        scoreList = new Vector();
        countryList = new Vector();
        xml = new String(buffer);
        doParse();
		
    }

    /**
     * Synchronized per instance. The result Vectors are static, so parsers on different instances
     * still share them.
     */
    private synchronized void doParse() {
        try {
            //Get the SAX parse factory.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            //Do not resolve external entities where the parser supports it.
            try {
                // Parsers that do not support these features throw, and that is ignored so parsing
                // still goes ahead.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception featureException) {
            }
            //Create a SAXparser.
            SAXParser sp = spf.newSAXParser();
            //Clear out values from previous request.
            nameList.removeAllElements();
            scoreList.removeAllElements();
            countryList.removeAllElements();
            //Set variables that track state and needed strings.
            inName = false;
            inScore = false;
            inCountry = false;
            //Create the handler for the parser.
            StatusHandler handler = new StatusHandler(this);
            //Get the bytes of the XML.
            byte[] b = xml.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);

            InputSource is = new InputSource(bais);
            //Parse the XML.
            sp.parse(is, handler);
            // Cleared after the parse, and in the catch below when it fails, so the table takes
            // keys again either way.
            ScoreCanvas.loading = false;

        } catch (Exception e) {
            System.out.println((new StringBuffer()).append("Exception in characters Stautus parser ").append(e).toString());
            System.out.println(e.getMessage());
            e.printStackTrace();
            ScoreCanvas.loading = false;
        }
    }

    /**
     * Static accessors let StatusHandler change the private flags.
     */
    static void setInName(StatusXmlParser status, boolean inName) {
        status.inName = inName;
    }
	
    static void setInScore(StatusXmlParser status, boolean inScore) {
        status.inScore = inScore;
    }

    static void setInCountry(StatusXmlParser status, boolean inCountry) {
        status.inCountry = inCountry;

    }

    static boolean isInName(StatusXmlParser status) {
        return status.inName;
    }

    static boolean isInScore(StatusXmlParser status) {
        return status.inScore;
    }

    static boolean isInCountry(StatusXmlParser status) {
        return status.inCountry;
    }
}
