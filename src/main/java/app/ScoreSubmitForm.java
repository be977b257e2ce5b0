/*
 * Form where the player enters a name for a finished score. showScoreForm rebuilds the fields and
 * commands on each call, then shows the form through the midlet. Submit with a trimmed name of at
 * least two characters saves the score through ScoreStore, starts a CallbackRunner thread with
 * this form, and returns to the main menu. A shorter name raises an alert instead. submitScore
 * builds the SubScore.aspx query from the percent-encoded name, the score and the product id, and
 * fetchText performs the HTTP request, returning the body or "Nodata".
 */
package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ScoreSubmitForm extends Form implements CommandListener {

    private TextField nameField;
    private TextField scoreField;
    private Command submitCommand;
    private Command cancelCommand;
    private JewelCanvas owner;
    /**
     * Captured by showScoreForm and used both for the local save and for submitScore.
     */
    private int score = 0;

    ScoreSubmitForm(JewelCanvas owner1) {
        super("Score Submition Form");
        owner = owner1;
    }

    /**
     * Old commands are removed before new ones are made, so repeated calls never stack duplicate
     * Submit and Cancel commands. The identity checks in commandAction then match only the current
     * pair.
     */
    public final void showScoreForm(int scoreValue) {
        score = scoreValue;
        try {
            deleteAll();

            if (submitCommand != null) {
                removeCommand(submitCommand);
            }

            if (cancelCommand != null) {
                removeCommand(cancelCommand);
            }

            deleteAll();
        } catch (Exception e) {
            System.out.println("In setForm: " + e);
        }

        // Names are limited to 8 characters.
        nameField = new TextField("Enter your name:", "", 8, TextField.ANY);
        // The score is shown but cannot be edited, so what is saved and sent always equals
        // scoreValue.
        scoreField = new TextField("Your score:", (new StringBuffer()).append(scoreValue).toString(), 8, TextField.UNEDITABLE);
        submitCommand = new Command("Submit", Command.OK, 5);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        append(nameField);
        append(scoreField);
        addCommand(submitCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        owner.menuCanvas.owner.midlet.show(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == submitCommand) {
            // Length above 1 after trimming: "A" is rejected, while "Al" is accepted.
            if (nameField.getString().trim().length() > 1) {
                owner.menuCanvas.scoreStore.saveScore(nameField.getString().trim(), score);
                Thread t;
                try {
                    // The network work runs on a separate thread; the menu is shown at once
                    // without waiting for it.
                    t = new Thread((new CallbackRunner(this)));
                    t.start();
                } catch (Exception e) {
                    System.out.println("Tinvokeapp: Exception Found = " + e);
                }

                owner.menuCanvas.showMenu();

            } else {
                String str = "Please enter your name";
                Alert alert = null;

                try {
                    alert = new Alert("Error", str, null, AlertType.ERROR);
                    // A timeout of FOREVER plus an explicit dismiss command keeps the alert up
                    // until the player closes it.
                    alert.setTimeout(Alert.FOREVER);
                    alert.addCommand(Alert.DISMISS_COMMAND);
                    owner.menuCanvas.owner.midlet.show(alert);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
        } else if (command == cancelCommand) {
            owner.menuCanvas.showMenu();
        } else if (command == Alert.DISMISS_COMMAND) {
            owner.menuCanvas.owner.midlet.show(this);
        }
    }

    static String fetchText(String url) {
        try {
            System.out.println(" Score submit Url() =  " + url);
            StringBuffer sb;
            InputStream in;
            HttpConnection conn;
            sb = new StringBuffer();
            in = null;
            conn = null;
            long len = 0;
            int ch = 0;

            try {
                // Failure to open the connection, like every other failure in this method, yields
                // "Nodata", so callers cannot tell causes apart.
                conn = (HttpConnection) Connector.open(url);
            } catch (Exception e) {
                return "Nodata";
            }

            try {
                in = conn.openInputStream();
            } catch (IOException ioe) {
                if (conn != null) {
                    conn.close();
                }
                return "Nodata";
            }
            // With a known length, exactly len bytes are read; otherwise reading continues to end
            // of stream. Each byte becomes one char, so non-ASCII UTF-8 text arrives as one char
            // per byte.
            if ((len = conn.getLength()) != -1) {
                for (int i = 0; i < len; i++) {
                    if ((ch = in.read()) != -1) {
                        sb.append((char) ch);
                    }
                }
            } else {
                while ((ch = in.read()) != -1) {
                    sb.append((char) ch);
                }
            }
            in.close();
            conn.close();
            System.out.println("Successs ====== " + sb.toString());
            return sb.toString();
        } catch (ConnectionNotFoundException ex) {
            return "Nodata";
        } catch (SecurityException ex) {
            return "Nodata";
        } catch (IOException ex) {
            return "Nodata";
        } catch (Exception ex) {
            return "Nodata";
        }
    }

    // Percent-encodes a value so it can be placed in a URL query parameter.
    private static String encodeParam(String value) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            // UTF-8 is preferred, with the platform default encoding as fallback.
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xff;
            // Only ASCII letters and digits pass through unchanged; every other byte is escaped.
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                out.append((char) ch);
            } else {
                // The high nibble comes first, then the low one; for example, a space (0x20)
                // becomes "%20", and "é" becomes "%C3%A9" from its two UTF-8 bytes.
                out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 15));
            }
        }
        return out.toString();
    }

    static void submitScore(ScoreSubmitForm form) {
        // The reply from fetchText is discarded.
        fetchText((new StringBuffer()).append("http://scores.example/misc/SubScore.aspx?name=").append(encodeParam(form.nameField.getString().trim())).append("&score=").append(form.score).append("&Pid=").append("YOUR_PRODUCT_ID").toString());
    }
}
