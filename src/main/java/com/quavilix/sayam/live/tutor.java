/*
 * Holds one tutor's account and profile data: identity, contact, teaching details, fees per class
 * band, location, booking counters, rating and image URL. The database reads TUTOR records into it
 * through the no-argument constructor and the setters, and screens pass it as an intent extra
 * through Serializable. Several text fields default to "N/A", and the screens compare imageURL
 * with "N/A" to decide whether to load a picture.
 */
package com.quavilix.sayam.live;

import java.io.Serializable;

public class tutor implements Serializable{

    private String name;
    private String email;
    private String password;
    private String phoneNo;
    private String type;
    private String uid;
    private String subject = "N/A";
    private String classs = "N/A";
    private String qualification = "N/A";
    private String board = "N/A";
    private String gender = "N/A";
    private boolean posted = false;
    private double distance;
    /**
     * Public counters are read directly as well as through getters; bookCount drives the booking
     * badge in tutorAdapter.
     */
    public int bookLimit = 0;
    public int bookCount = 0;
    private String experience = "N/A";
    private String imageURL;
    private boolean live = false;
    private double lat;
    private double lng;
    public int tc = 0;
    public String v;
    /**
     * Fee text per class band; tutorAdapter picks one by the student's class (1 to 5, 6 to 8, 9
     * and 10, 11 and 12) and appends "/month".
     */
    private String feeClass1to5;
    private String feeClass6to8;
    private String feeClass9to10;
    private String feeClass11to12;
    private String address;
    private String vid;
    /**
     * Read by tutorAdapter for both the rating bar and the number shown beside it.
     */
    private float rating;

    /**
     * Needed by DataSnapshot.getValue(tutor.class), which creates the object empty and then fills
     * it from the record's properties.
     */
    public tutor() {

    }


    /**
     * Account constructor: i is the image URL; teaching fields keep their "N/A" and zero defaults.
     */
    public tutor(String uid, String name, String email, String password, String phoneNo, String type
    ,String i) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.phoneNo = phoneNo;
        this.type = type;
        this.uid = uid;
        this.imageURL = i;

    }

    /**
     * Profile constructor: sets teaching details, limits and location but leaves name, uid,
     * contact and imageURL null unless set later.
     */
    public tutor(boolean p, String sbj, String c, String q, String b, String g, int l, int ct,
                 String exp, double la, double ln, double d) {

        subject = sbj;
        qualification = q;
        board = b;
        gender = g;
        posted = p;
        classs = c;
        bookLimit = l;
        bookCount = ct;
        experience = exp;
        lat = la;
        lng = ln;
        distance = d;
    }

    public int getTc() {
        return tc;
    }

    public void setTc(int t) {
        this.tc = t;
    }

    /**
     * These video accessors use the public field v, which is separate from vid below.
     */
    public String getVideoId() {
        return v;
    }

    public void setVideoId(String v) {
        this.v = v;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float val) {
        rating = val;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String v) {
        vid = v;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String v) {
        address = v;
    }

    public String getF15() {
        return feeClass1to5;
    }


    public void setF15(String t) {
        feeClass1to5 = t;
    }

    public String getF68() {
        return feeClass6to8;
    }


    public void setF68(String t) {
        feeClass6to8 = t;
    }

    public String getF910() {
        return feeClass9to10;
    }


    public void setF910(String t) {
        feeClass9to10 = t;
    }

    public String getFe() {
        return feeClass11to12;
    }


    public void setFe(String t) {
        feeClass11to12 = t;
    }


    public String getExperience() { return experience; }

    public void setExperience(String val) { experience = val;}

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean getLive() { return live; }

    public void setLive(boolean v) {
        live = v;
    }


    public void setGender(String g) { gender = g; }

    public void setClasss(String c) {classs = c;}

    public void setQualification(String q) { qualification = q;}

    public void setBoard(String b) { board = b;}

    public void setLat(double l) { lat = l;}

    public void setLng(double ln) { lng = ln;}

    public double getLng() {return lng;}

    public double getLat() { return lat;}


    public void setSubject(String sub) { subject = sub; }

    public void setDistance(double d) { distance = d;}

    public double getDistance() {return distance;}

    public void setBookLimit(int lim) {
        bookLimit = lim;
    }

    public void setName(String n) {
        name = n;
    }

    public void setBookCount(int c) {bookCount = c;}


    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getType() {
        return type;
    }

    public String getUid() { return uid; }

    public String getSubject() {return subject;}

    public String getQualification() {return qualification;}

    public String getBoard() {return board;}

    public String getGender() {return gender;}

    public String getClasss() {return classs;}


    public boolean getPosted() {return posted;}




    public int getBookLimit() {
        return bookLimit;
    }

    public int getBookCount() {return bookCount;}



    public void setPosted(boolean p) { posted = p;}


}
