/*
 * Unchecked exception for a month value that lies outside the allowed range.
 */
package calendar;

public class MonthOutOfRangeException extends RuntimeException {

	private static final long serialVersionUID = 1871328381608677472L;

	public MonthOutOfRangeException() {
	}

	public MonthOutOfRangeException(String message) {
		super(message);
	}
}
