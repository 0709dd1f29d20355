package com.dalvevel.tejarat.cal.calendardemo.data;

/**
 * Holds constants used in the app, grouped in inner classes
 */
public class Constants {

    public class Settings{
        /**
         * preference name to save app settings
         */
         public static final String PREFERENCE_NAME = "settings";
    }


    /**
     * Repeat period codes; NONE is 0 so an unset int field means no repetition.
     */
    public class RepeatingPeriod{
        public static final int NONE = 0;
        public static final int DAILY = 1;
        public static final int WEEKLY = 2;
        public static final int MONTHLY = 3;
        public static final int YEARLY = 4;
    }
}
