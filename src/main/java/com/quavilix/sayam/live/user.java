/*
 * Holds a student's stored record: uid, phone, two tutor slots, a booking count and a position. It
 * is Serializable so MainActivity can pass it as an intent extra.
 */
package com.quavilix.sayam.live;

import java.io.Serializable;

public class user implements Serializable {

    private String uid;
    private String phoneNo;
    /**
     * "N/A" marks an empty slot; bookings fill tut1 first, then tut2, as BookingActivityTest
     * expects.
     */
    private String tut1 = "N/A";
    private String tut2 = "N/A";
    public int tutCount = 0;
    private double latitude;
    private double longitude;

    public user() {

    }

    public user(String uid, String phoneNo) {
        this.uid = uid;
        this.phoneNo = phoneNo;
    }

    public String getUid() { return uid; }

    public String getPhoneNo() { return phoneNo; }

    public String getTut1() { return tut1; }

    public void setTut1(String t) { tut1 = t; }

    public String getTut2() { return tut2; }

    public void setTut2(String t) { tut2 = t; }

    public int getTutCount() { return tutCount; }

    public void setLatitude(double l) { latitude = l; }

    public void setLongitude(double l) { longitude = l; }
}
