/*
 * Holds process-wide static state shared between screens: the latest GPS and network fixes and
 * provider flags written by LoginActivity's location code, and the class string written by
 * ListingActivity. Every field starts as null or false and keeps its value until a setter replaces
 * it.
 */
package com.quavilix.sayam.live;

import android.location.Location;

///////// Class to hold static location data and provider flags ///////////////

    public class LocationUpdater {

        private static Location gpsloc;
        private static Location netLoc;
        private static String classs;
        /**
         * setGpsOnly writes gps and setNetOnly writes net; these are read back through
         * ifGpsEnabled and ifNetEnabled.
         */
        private static boolean gps,net;
        /**
         * showAll is set through showAll(boolean) and read through shouldShowAll().
         */
        private static boolean both,showAll;

        public static String getClasss() {
            return classs;
        }

        public static void setClasss(String classss) {

            classs = classss;
        }

        public static Location getGpsloc() {

            return gpsloc;
        }

        public static Location getNetLoc() {

            return netLoc;
        }

        public static void setGpsloc(Location location) {

            gpsloc = location;
        }

        public static void setNetLoc(Location location) {

            netLoc = location;
        }

        public static void setBoth(boolean status) {

            both = status;
        }

        public static void setNetOnly(boolean status) {

            net = status;
        }

        public static void setGpsOnly(boolean status) {

            gps = status;
        }

        public static void showAll(boolean status){
                showAll=status;
        }

        public static boolean ifBothEnabled() {

            return both;
        }

        public static boolean ifNetEnabled() {

            return net;
        }

        public static boolean ifGpsEnabled() {

            return gps;
        }

        public static boolean shouldShowAll() {
                return showAll;
        }

    }
