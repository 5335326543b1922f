package stationcorrection;

import base.ANlogger;

import java.util.LinkedHashMap;

import third_party.multipartrequest.MultipartRequest;

/**
 * The station correction: how the proof display of one workstation is corrected beyond its
 * ICC profile (see ANclient.setDisplayCorrection). Each value is a change, 0 (the default)
 * leaves the display unchanged:
 * <ul>
 * <li><code>whiteTemperature</code>: colour temperature of the white</li>
 * <li><code>whiteGreen</code>: the white towards green (&gt; 0) or purple (&lt; 0)</li>
 * <li><code>redHue</code>, <code>greenHue</code>, <code>blueHue</code>: hue of the
 *     primaries</li>
 * <li><code>redSaturation</code>, <code>greenSaturation</code>,
 *     <code>blueSaturation</code>: saturation (chroma) of the primaries</li>
 * </ul>
 * The names are those of the form fields of the upload form.
 */
public class StationCorrectionValues {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String sectionN = "StationCorrectionValues";

  public static final String WHITE_TEMPERATURE = "whiteTemperature";
  public static final String WHITE_GREEN = "whiteGreen";
  public static final String RED_HUE = "redHue";
  public static final String RED_SATURATION = "redSaturation";
  public static final String GREEN_HUE = "greenHue";
  public static final String GREEN_SATURATION = "greenSaturation";
  public static final String BLUE_HUE = "blueHue";
  public static final String BLUE_SATURATION = "blueSaturation";

  /** Every key, in the order ANclient.setDisplayCorrection takes them. */
  private static final String[] KEYS = {
    WHITE_TEMPERATURE, WHITE_GREEN, RED_HUE, RED_SATURATION,
    GREEN_HUE, GREEN_SATURATION, BLUE_HUE, BLUE_SATURATION
  };

  /** Value of every key that the request does not give: no change. */
  private static final double DEFAULT_VALUE = 0.0;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** The value of each key. */
  private LinkedHashMap<String, Double> values = new LinkedHashMap<String, Double>();

  //=====================================================================================
  // constructors
  //=====================================================================================

  /** Values with every key at its default. */
  public StationCorrectionValues() {
    for (String key : KEYS) {
      values.put(key, Double.valueOf(DEFAULT_VALUE));
    }
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Takes the values from the form fields of an upload; a key the form does not give keeps
   * its default.
   *
   * @throws StationCorrectionException when the form gives none of the keys, or a value that
   *                                    is not a number
   */
  public void loadRequest(MultipartRequest parser) throws StationCorrectionException {
    int found = 0;
    for (String key : KEYS) {
      String s = parser.getURLParameter(key);
      if (s == null || s.trim().length() == 0) {
        continue;
      }
      try {
        values.put(key, Double.valueOf(s.trim().replace(',', '.')));
      }
      catch (NumberFormatException e) {
        throw new StationCorrectionException(key + " is not a number: " + s);
      }
      found++;
    }
    if (found == 0) {
      throw new StationCorrectionException("no station correction values in the request");
    }
  }

  /** @return true when every key has its default value (nothing to correct) */
  public boolean haveAllKeysTheDefaultValue() {
    for (String key : KEYS) {
      if (get(key) != DEFAULT_VALUE) {
        return false;
      }
    }
    return true;
  }

  public double getWhiteTemperaturAsDouble() {
    return get(WHITE_TEMPERATURE);
  }

  public double getWhiteGreenAsDouble() {
    return get(WHITE_GREEN);
  }

  public double getRedHueAsDouble() {
    return get(RED_HUE);
  }

  public double getRedSaturationAsDouble() {
    return get(RED_SATURATION);
  }

  public double getGreenHueAsDouble() {
    return get(GREEN_HUE);
  }

  public double getGreenSaturationAsDouble() {
    return get(GREEN_SATURATION);
  }

  public double getBlueHueAsDouble() {
    return get(BLUE_HUE);
  }

  public double getBlueSaturationAsDouble() {
    return get(BLUE_SATURATION);
  }

  /** Logs every key with its value. */
  public void printValues() {
    for (String key : KEYS) {
      ANlogger.debug(sectionN + ": " + key + " = " + get(key));
    }
  }

  private double get(String key) {
    return values.get(key).doubleValue();
  }

} // class StationCorrectionValues
