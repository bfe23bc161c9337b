/*
 * Holds one booking's class, fee, tutor and subject as strings, with an empty constructor and
 * per-field setters; tutor can be set but has no getter.
 */
package com.quavilix.sayam.live;

public class Booking {

    private String classs;
    private String fess;
    private String tutor;
    private String subject;

    public Booking() {

    }

    public String getClasss() { return classs; }

    public void setClasss(String c) { classs = c; }

    public String getFess() { return fess; }

    public void setFess(String f) { fess = f; }

    public void setTutor(String t) { tutor = t; }

    public String getSubject() { return subject; }

    public void setSubject(String s) { subject = s; }
}
