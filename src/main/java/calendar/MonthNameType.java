package calendar;

/**
 * Lists the two month-naming styles, PERSIAN and DARI.
 */
public enum MonthNameType { PERSIAN, DARI };
