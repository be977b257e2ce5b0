package unnamed;

import app.SplashCanvas;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

// locale support class
public final class Localizer {

	// current locale name
	private String locale = "";

	/**
	 * Shared by all instances and replaced whole by each loadLocale; lookup needs a Localizer to
	 * have been built first, because the table is only created in loadLocale.
	 */
	private static Hashtable strings;

	public Localizer(MainCanvas canvas) {
		// default locale is en-us
		SplashCanvas.chooseLanguage = true;
		locale = "en-us";
		canvas.preferences.loadSettings();

		// if we have user specified locale - use it
		if (PreferenceStore.useSavedLocale) {
			// Lowercased so the saved name matches resource names such as
			// /locale/en-us.properties.
			locale = PreferenceStore.savedLocale.toLowerCase();
			SplashCanvas.chooseLanguage = false;
			loadLocale(locale);
		}
		// else, use default locale - en-us
		else {
			locale = "en-us";
			loadLocale(locale);
		}
	}

	public final void loadLocale(String locale) {
		// load one of the available locales, falling back to en-us on error
		this.locale = locale;
		// A fresh table on every load, so keys from an earlier locale never linger.
		strings = new Hashtable();
		Reader reader = null;
		try {
			reader = new InputStreamReader(getClass()
					.getResourceAsStream(
							"/locale/" + this.locale + ".properties"), "UTF-8");
			// bool allRead stores completion status
			boolean allRead = false;
			// create buffer for reading single char
			char[] buffer = new char[1];
			int charsRead = -1;
			// create string buffer to read lines
			StringBuffer line = new StringBuffer();
			// start reading stream char by char
			while (!allRead) {
				// One char per read. A line is parsed when its '\n' arrives, or the end of the
				// stream for a last line with no trailing newline. A '\r' before '\n' is removed by
				// trim.
				charsRead = reader.read(buffer, 0, buffer.length);
				if (charsRead != -1 || line.length() > 0) {
					// If we have end of line characters - parse temp content
					if (charsRead == -1 || buffer[0] == '\n') {
						// get current line copy
						String temp = String.valueOf(line);
						// trim it
						temp = temp.trim();
						// see if this is a string with content
						if ((!temp.startsWith("#")) && (temp.length() > 2)
								&& (temp.indexOf('=') != -1)) {
							// split it into pair based on first equals
							// sign
							String key = temp.substring(0, temp.indexOf('='))
									.trim();
							// trim and lower case
							key = key.toLowerCase();
							// get value
							String value = temp
									.substring(temp.indexOf('=') + 1).trim();
							// put key and value to table
							strings.put(key, value);
							System.out.println("Loading setting: " + key + "='"
									+ value + "'");
						}
						// reset and reuse string buffer
						line.setLength(0);
					}
					// if not - save char to temp content
					else {
						// Keys are split at the first '=', so a value may itself contain '='. Keys
						// are lowercased and lookup lowercases too, so matching ignores case. The
						// length test needs at least "a=b".
						line.append(buffer[0]);
					}
				}
				// else - mark reading as complete
				else {
					// mark completed
					allRead = true;
				}
			}
			// close stream
			try {
				reader.close();
				reader = null;
			} catch (IOException e) {
			}

		} catch (Exception e) {
			System.out.println("Error loading resources: " + e);
			System.out.println("Start loading EN-US bydefaul");
			// close stream
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e2) {
			}
			// A missing resource makes getResourceAsStream return null, and the reader constructor
			// then throws, which ends up here; the en-us table replaces any partly filled one.
			loadLocale("en-us");
		}
	}

	public static String lookup(String id) {
		// lookup locale resource string by it's id
		String s;
		// An unknown id returns the id itself, so callers never get null.
		if ((s = (String) strings.get(id.toLowerCase())) != null) {
			return s;
		}
		else {
			System.out
					.println("Attempt to get an unknown resource string: " + id);
			return id;
		}
	}
}
