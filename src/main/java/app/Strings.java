/*
 * Keeps the UI fonts and the user-facing strings in public static fields shared across the app.
 * The fonts are created once when the class loads. The text fields are filled only when an
 * instance is constructed, which looks each one up through Localizer by a "Section.Key" name. Code
 * that reads these strings depends on a Strings object having been built first, and building
 * another one replaces them all.
 */
package app;

import javax.microedition.lcdui.Font;

import unnamed.Localizer;

/**
 * Holds the fonts and the localized strings used in the application's user interface.
 */
public final class Strings {

    public static int accentColor = 0xCC9933;
    /**
     * The Alt variants use the same face, style and size as fontSmall and fontSmallBold.
     */
    public static final Font fontSmall = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_SMALL),
            fontSmallBold = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_BOLD, Font.SIZE_SMALL),
            fontSmallAlt = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_SMALL),
            fontSmallBoldAlt = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font fontLargeBold;

    static {
        Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_LARGE);
        fontLargeBold = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    /**
     * These English defaults stay in place until a Strings instance is constructed and replaces
     * them with localized text.
     */
    public static String rateItMsg1 = "Rate it in the store, ";
    public static String rateItMsg2 = "or suggest to make it better.";
    /**
     * Null until the constructor runs. Each construction allocates fresh arrays rather than
     * refilling the old ones.
     */
    public static String[] scoreTabs;
    public static String nameHeading;
    public static String scoreHeading;
    public static String countryHeading;
    public static String[] languageNames;
    public static String[] mainMenuItems;
    public static String[] settingsMenuItems;
    public static String submitScoreText;
    public static String scoreLabel;
    public static String pausedText;
    public static String timeUpText;
    public static String totalCoinLabel;
    public static String bestScoreText;
    public static String helpText;

    public Strings() {

        /*
         ALERT ........
         */
        rateItMsg1 = Localizer.lookup("Alert.rateItMsg1");
        rateItMsg2 = Localizer.lookup("Alert.rateItMsg2");

        // Index 0 is the local score list, and indexes 1 to 3 are the today, month and year top
        // lists.
        scoreTabs = new String[4];
        scoreTabs[0] = Localizer.lookup("Heading Menu.Local_Scores");
        scoreTabs[1] = Localizer.lookup("Heading Menu.Today_Top_Scores");
        scoreTabs[2] = Localizer.lookup("Heading Menu.Month_Top_Scores");
        scoreTabs[3] = Localizer.lookup("Heading Menu.Year_Top_Scores");

        nameHeading = Localizer.lookup("Heading Menu.Name");
        scoreHeading = Localizer.lookup("Heading Menu.Score");
        countryHeading = Localizer.lookup("Heading Menu.Country");

        //LANGUAGE
        languageNames = new String[6];
        languageNames[0] = Localizer.lookup("Language.English");
        languageNames[1] = Localizer.lookup("Language.French");
        languageNames[2] = Localizer.lookup("Language.German");
        languageNames[3] = Localizer.lookup("Language.Portuguese");
        languageNames[4] = Localizer.lookup("Language.Russian");
        languageNames[5] = Localizer.lookup("Language.Spanish");
        /* 
         MAIN_MENU
         */

        mainMenuItems = new String[5];
        // The five entries are indexed in the order Play, Score, More_Apps, Option, Exit.
        mainMenuItems[0] = Localizer.lookup("Main Menu.Play");
        mainMenuItems[1] = Localizer.lookup("Main Menu.Score");
        mainMenuItems[2] = Localizer.lookup("Main Menu.More_Apps");
        mainMenuItems[3] = Localizer.lookup("Main Menu.Option");
        mainMenuItems[4] = Localizer.lookup("Main Menu.Exit");
        /*
         SETTING MENU
         */
        settingsMenuItems = new String[3];
        // Only the first entry uses a Setting Menu key; About and Help come from the Option Menu
        // section.
        settingsMenuItems[0] = Localizer.lookup("Setting Menu.Language");
        settingsMenuItems[1] = Localizer.lookup("Option Menu.About");
        settingsMenuItems[2] = Localizer.lookup("Option Menu.Help");
        /*
         GAME MENU
         */
        // The label ends in ": " so callers can append the value directly, e.g. "Score: " + 120
        // gives "Score: 120".
        scoreLabel = Localizer.lookup("Game Menu.Score") + ": ";
        pausedText = Localizer.lookup("Option Menu.Paused");

        timeUpText = Localizer.lookup("Game Menu.Time_Up");

        // Ends in ": " like scoreLabel, so a coin count can follow it directly.
        totalCoinLabel = Localizer.lookup("Game Menu.Total_Coin") + ": ";
        bestScoreText = Localizer.lookup("Game Menu.Best_Score");
        submitScoreText = Localizer.lookup("Alert.Submit_Score");

        // The localized word is wrapped in " >" markers and spaces; a lookup returning "Help"
        // gives " >      >     Help >      >      >     ".
        helpText = " >      >     " + Localizer.lookup("Help") + " >     " + " >     " + " >     ";
        System.out.println("...............STRING LOADED.................");

    }
}
