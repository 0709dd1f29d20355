/*
 * Unchecked exception for a day value that lies outside the allowed range.
 */
package calendar;

public class DayOutOfRangeException extends RuntimeException {

	private static final long serialVersionUID = -9053871584605015203L;
	
	public DayOutOfRangeException() {
	}

	public DayOutOfRangeException(String message) {
		super(message);
	}

}
