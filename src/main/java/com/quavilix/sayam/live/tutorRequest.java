/*
 * Holds cls, sub and usr strings with a lat/lng pair; it offers a no-argument constructor and
 * setters only, with no getters.
 */
package com.quavilix.sayam.live;

public class tutorRequest {

    private String cls;
    private double lat;
    private double lng;
    private String sub;
    private String usr;

    public tutorRequest() {

    }

    public void setCls(String c) { cls = c; }

    public void setLat(double l) { lat = l; }

    public void setLng(double l) { lng = l; }

    public void setSub(String s) { sub = s; }

    public void setUsr(String u) { usr = u; }
}
