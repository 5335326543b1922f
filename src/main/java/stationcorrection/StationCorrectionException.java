package stationcorrection;

/**
 * The station-correction values of a request are missing or not numbers.
 */
public class StationCorrectionException extends Exception {

  private static final long serialVersionUID = 1L;

  public StationCorrectionException(String msg) {
    super(msg);
  }

} // class StationCorrectionException
