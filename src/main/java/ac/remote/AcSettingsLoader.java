/*
 * Reads the AC limits, the mode list and the degree type from the config and passes them to
 * AcRemoteController.configure. Each numeric value goes through Integer.valueOf, which throws
 * NumberFormatException on text that is not a number.
 */
package ac.remote;

import config.ConfigParser;

public class AcSettingsLoader {
    public static void loadSettings(ConfigParser parser, AcRemoteController controller) {
        int maxDeg = Integer.valueOf(parser.getValue("max_degree"));
        int minDeg = Integer.valueOf(parser.getValue("min_degree"));
        String rawModes = parser.getValue("modes");
        // The separator is a comma plus a space, so "C, H, W" gives [C, H, W] while "C,H" stays a
        // single element.
        String[] modeList = rawModes.split(", ");
        int maxFan = Integer.valueOf(parser.getValue("max_fan_power"));
        String degType = parser.getValue("degree_type");
        controller.configure(minDeg, maxDeg, maxFan, modeList, degType);
    }
}
