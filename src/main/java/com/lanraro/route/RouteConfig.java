/*
 * Maps student screen names to integer route numbers, kept as compile-time constants in the nested
 * Student class.
 */
package com.lanraro.route;

public class RouteConfig {

    /**
     * Several names share one number: 12, 13, 6, 5 and 2 are each held by two constants. A route
     * number alone therefore cannot tell such a pair apart, and both members of a pair cannot
     * appear as case labels in the same switch.
     */
    public static class Student {
        public final static int ROUTE_HOME = 1;
        public final static int ROUTE_PROFILE = 2;
        public final static int ROUTE_SEARCH_COURSES = 3;
        public final static int ROUTE_YOUR_APPLICATION = 4;
        public final static int ROUTE_MY_AGENTS = 5;
        public final static int ROUTE_COURSES = 6;
        public final static int ROUTE_COUNTRY_OF_STUDY = 7;
        public final static int ROUTE_REACH_US = 8;
        public final static int ROUTE_YOUR_DOCUMENT = 9;
        public final static int ROUTE_MY_APPLICATION = 10;
        public final static int ROUTE_EVENT = 11;
        public final static int ROUTE_IMPORTANT_LINK = 12;
        public final static int ROUTE_GENERAL_INFO = 12;
        public final static int ROUTE_SHORTLISTED_COURSES = 13;
        public final static int ROUTE_SETTINGS = 13;
        public final static int ROUTE_SCHOLARSHIP = 14;
        public final static int ROUTE_QR_CODE = 113;
        public final static int ROUTE_REFER = 6;
        public final static int ROUTE_NOTIFICATION = 16;
        public final static int ROUTE_SHORTLISTED_FAVORITE_COURSES=5;
        public final static int ROUTE_YOUR_PROFILE =2;
    }

}
