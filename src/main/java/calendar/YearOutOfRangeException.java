/*
 * Unchecked exception for a year value that lies outside the allowed range.
 */
package calendar;

public class YearOutOfRangeException extends RuntimeException{
	private static final long serialVersionUID = -9154217686200590192L;

	public YearOutOfRangeException() {
	}

	public YearOutOfRangeException(String message) {
		super(message);
	}
}
