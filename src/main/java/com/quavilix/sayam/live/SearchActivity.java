/*
 * Lets the user pick a school class and a subject, then opens ListingActivity with the class
 * number, a subject code and a latitude/longitude pair. The class spinner calls one of four toggle
 * methods, which set a single view flag and show the matching subject panel. getSubject later
 * reads that flag and the checked radio button to build the subject code. On search, the click
 * handler asks LocationUpdater which location sources are enabled. It then either sends a stored
 * fix at once or starts a Timer that polls once a second, falling back to a network fix or to 0.0
 * coordinates when time runs out, and hands each launch back to the UI thread through
 * runOnUiThread.
 */
package com.quavilix.sayam.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends AppCompatActivity {
    TextView allSubjectV;
    TextView subjectV;
    Spinner classSP;
    RadioGroup boardRG;
    RadioButton icseRb,cbseRb;
    RadioGroup subject10Rg;
    RadioButton scienceRb,commerce10Rb,computer10Rb;
    RadioGroup subject12Rg;
    RadioButton physics12Rb,chemistry12Rb,biology12Rb,computer12Rb,commerce12Rb,math12Rb,lang12Rb,lit12Rb;
    RadioGroup subject11Rg;
    RadioButton physics11Rb,chemistry11Rb,biology11Rb,computer11Rb,commerce11Rb,math11Rb,lang11Rb,lit11Rb;
    TextView subInfo18,subInfo910,subInfoEnt;

    Button bt;
    Button distBt;
    ProgressBar pb;
    /**
     * Written by the timer thread on each poll and only tested for null there; the UI runnables
     * read LocationUpdater again instead of this field.
     */
    Location location;
    /**
     * Boxed coordinates sent as the Lat and Lng extras; set to 0.0 when show-all is on or when a
     * wait ends with no fix.
     */
    Double lat,lng;
    Context context;
    /**
     * sec counts the one-second polls that found no fix and is reset to 0 at the start of each
     * search click; classs is the spinner position plus one, so it ranges from 1 to 12.
     */
    int sec,classs;
    /**
     * Subject code from getSubject, or N/A when nothing usable is selected.
     */
    String subject;
    TextView loc,info;
    /**
     * The latest toggle method sets exactly one of these to true, and getSubject checks them to
     * know which radio group to read. All start false in the initializer below, which also creates
     * the shared Bundle b.
     */
    boolean juniorViewToggled,view_9_10_Toggled,view_11_Toggled,view_12_Toggled;
    /**
     * Used only by the show-all path; every other path builds a fresh Bundle for each launch.
     */
    Bundle b;

    {juniorViewToggled =false;view_9_10_Toggled=false;view_11_Toggled=false;view_12_Toggled=false;b = new Bundle();
    }

    /**
     * Binds every view, prepares the progress dialog and the ListingActivity intent, and installs
     * the search and spinner listeners. It then fills the spinner with the twelve class labels.
     * The spinner listener is attached before the adapter is set, so it is already in place for
     * any selection reported after setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //layout references
        allSubjectV = findViewById(R.id.allSubjectV);

        classSP = findViewById(R.id.classSP);
        boardRG =findViewById(R.id.boardRG);// boards

        icseRb = findViewById(R.id.icse);
        cbseRb = findViewById(R.id.cbse);
        subject10Rg = findViewById(R.id.subject_9_10_RG);

        commerce10Rb = findViewById(R.id.commerce_9_10);
        computer10Rb = findViewById(R.id.computer_9_10);
        scienceRb = findViewById(R.id.science);

        subject12Rg = findViewById(R.id.subject_12RG);
        physics12Rb = findViewById(R.id.physics_12);
        chemistry12Rb = findViewById(R.id.chemistry_12);
        biology12Rb = findViewById(R.id.biology_12);
        computer12Rb = findViewById(R.id.computer_12);
        commerce12Rb = findViewById(R.id.commerce_12);

        math12Rb = findViewById(R.id.math_12);
        lang12Rb = findViewById(R.id.lang_12);
        lit12Rb = findViewById(R.id.lit_12);

        subject11Rg = findViewById(R.id.subject_11RG);
        physics11Rb = findViewById(R.id.physics_11);
        chemistry11Rb = findViewById(R.id.chemistry_11);
        biology11Rb = findViewById(R.id.biology_11);
        computer11Rb = findViewById(R.id.computer_11);
        commerce11Rb = findViewById(R.id.commerce_11);
        math11Rb = findViewById(R.id.math_11);
        lang11Rb = findViewById(R.id.lang_11);
        lit11Rb = findViewById(R.id.lit_11);

        subInfo18 = findViewById(R.id.subjectInfo_18);
        subInfo910 = findViewById(R.id.subjectInfo_910);
        subInfoEnt = findViewById(R.id.subjectInfo_Ent);

        bt =findViewById(R.id.btSearch);
        pb = findViewById(R.id.pb);
        subjectV = findViewById(R.id.subjectV);

        //progressDialog setup
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close the dialog by pressing back while a timer is
        // still polling; only the timers' UI runnables dismiss it.
        progressDialog.setMessage("Please wait,Loading data...");
        progressDialog.setCancelable(false);

        // One intent is reused by every launch. putExtras merges keys into it, so each launch
        // overwrites the same four extras (class, subject, Lat and Lng) rather than adding new
        // ones.
        final Intent i = new Intent(this,ListingActivity.class);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting sec here makes each click's timer start its timeout count from zero;
                // without it a second search would inherit the count left by the first.
                sec=0;
                subject="N/A";
                subject = getSubject();
                // getSubject returns N/A when no view flag is set or the shown group has no
                // checked button; the search stops here, and the subject label gets an error and
                // focus.
                if (subject.equals("N/A")){
                    subjectV.setError("Please select a subject");subjectV.requestFocus();
                    Toast.makeText(SearchActivity.this,"Please select a subject to teach",Toast.LENGTH_LONG).show();
                }
                else {
                    // The location checks that follow are separate if statements rather than an
                    // else-if chain, so every branch whose condition holds runs in turn. When
                    // show-all is on, the listing opens at once with 0.0 coordinates, using the
                    // shared Bundle b.
                    if(LocationUpdater.shouldShowAll()){Log.e("Search","---1");
                        lat=0.00;lng =0.00;
                        b.putInt("class",classs);
                        b.putString("subject",subject);
                        b.putDouble("Lat",lat);
                        b.putDouble("Lng",lng);
                        i.putExtras(b);
                        startActivity(i);
                    }

                    // With both providers enabled, a GPS fix is preferred: a stored fix launches
                    // immediately, and otherwise the dialog is shown and a timer waits for one.
                    if(LocationUpdater.ifBothEnabled()){Log.e("Both","Enabled");
                        if (LocationUpdater.getGpsloc()!=null)//found , take in bundle and start activity listing
                        {  lat=LocationUpdater.getGpsloc().getLatitude();
                            lng=LocationUpdater.getGpsloc().getLongitude();
                            Bundle bndl =new Bundle();
                                bndl.putDouble("Lat",lat);
                                bndl.putDouble("Lng",lng);
                                bndl.putInt("class",classs);
                                bndl.putString("subject",subject);
                                i.putExtras(bndl);
                            Log.e("Search","---2");
                                startActivity(i);
                        }else{//not found
                            progressDialog.show();
                            final Timer timer2 = new Timer();
                            // With a delay of 0 and a period of 1000 ms, the first poll runs at
                            // once and later ones follow each second. These polls run on the
                            // Timer's own thread, so run() touches no view directly.
                            timer2.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    location = LocationUpdater.getGpsloc();
                                    // A non-null fix posts the launch to the UI thread and cancels
                                    // the timer; cancel stops later polls, but the runnable
                                    // already posted still runs.
                                    if (location != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                lat=LocationUpdater.getGpsloc().getLatitude();
                                                lng=LocationUpdater.getGpsloc().getLongitude();
                                                Bundle bundle =new Bundle();
                                                bundle.putDouble("Lat",lat);
                                                bundle.putDouble("Lng",lng);
                                                bundle.putInt("class",classs);
                                                bundle.putString("subject",subject);
                                                Log.e("GPS found"," after wait-START");
                                                i.putExtras(bundle);
                                                Log.e("Search","---3");
                                                startActivity(i);
                                            }
                                        });
                                        timer2.cancel();

                                    } else{ sec++;}
                                    // sec grows only on polls with no fix, so this fires on the
                                    // twentieth empty poll. Example: the polls at 0 s through 19 s
                                    // all return null, so sec reaches 20 at the 19 s poll and the
                                    // network fix or 0.0 is sent.
                                    if (sec == 20) {  // if gps not found even for 20 sec, takes netwrk loc
                                        runOnUiThread(new Runnable() { // if net loc aslo not found, 0.0
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                // Falls back to the network provider's last fix. If
                                                // that is null too, the listing still opens, with
                                                // 0.0 coordinates.
                                                if (LocationUpdater.getNetLoc()!=null){
                                                    lat = LocationUpdater.getNetLoc().getLatitude();
                                                    lng = LocationUpdater.getNetLoc().getLongitude();
                                                    Bundle bundle =new Bundle();
                                                    bundle.putDouble("Lat",lat);
                                                    bundle.putDouble("Lng",lng);
                                                    bundle.putInt("class",classs);
                                                    bundle.putString("subject",subject);
                                                    Log.e("TIME OUT","-Net Found,Start");
                                                    i.putExtras(bundle);
                                                    Log.e("Search","---4");
                                                    startActivity(i);

                                                }else{
                                                    progressDialog.dismiss();
                                                    // 0.0, 0.0 is the same pair the show-all path sends,
                                                    // so the bundle carries no separate marker for a
                                                    // missing fix.
                                                    lat = 0.0;
                                                    lng = 0.0;
                                                    Bundle bundle =new Bundle();
                                                    bundle.putDouble("Lat",lat);
                                                    bundle.putDouble("Lng",lng);
                                                    bundle.putInt("class",classs);
                                                    bundle.putString("subject",subject);
                                                    Log.e("TIME OUT","-not found,Stat");
                                                    i.putExtras(bundle);
                                                    Log.e("Search","---5");
                                                    startActivity(i);

                                                }
                                            }
                                        });
                                        timer2.cancel();
                                    }
                                }
                            }, 0, 1000);

                        }



                    }
                    // GPS-only path: the same wait as above but with no network fallback, so
                    // twenty empty polls lead straight to 0.0 coordinates.
                    if (LocationUpdater.ifGpsEnabled()){
                        if (LocationUpdater.getGpsloc()!=null)//found , take in bundle and start activity listing
                        {  lat=LocationUpdater.getGpsloc().getLatitude();
                            lng=LocationUpdater.getGpsloc().getLongitude();
                            Bundle bundle =new Bundle();
                            bundle.putDouble("Lat",lat);
                            bundle.putDouble("Lng",lng);
                            bundle.putInt("class",classs);
                            bundle.putString("subject",subject);
                            i.putExtras(bundle);
                            Log.e("Search","---6");
                            startActivity(i);
                        }else{//not found
                            progressDialog.show();
                            final Timer timer2 = new Timer();
                            timer2.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    location = LocationUpdater.getGpsloc();
                                    if (location != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                lat=LocationUpdater.getGpsloc().getLatitude();
                                                lng=LocationUpdater.getGpsloc().getLongitude();
                                                Bundle bndl =new Bundle();
                                                bndl.putDouble("Lat",lat);
                                                bndl.putDouble("Lng",lng);
                                                bndl.putInt("class",classs);
                                                bndl.putString("subject",subject);
                                                i.putExtras(bndl);
                                                Log.e("Search","---7");
                                                startActivity(i);
                                            }
                                        });
                                        timer2.cancel();

                                    } else{ sec++;}
                                    // Same count as the combined path: the twentieth poll with no
                                    // GPS fix ends the wait.
                                    if (sec == 20) {  // if gps not found even for 20 sec, 0.0
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                lat = 0.0;
                                                lng = 0.0;
                                                Bundle bndl =new Bundle();
                                                bndl.putDouble("Lat",lat);
                                                bndl.putDouble("Lng",lng);
                                                bndl.putInt("class",classs);
                                                bndl.putString("subject",subject);
                                                i.putExtras(bndl);
                                                Log.e("Search","---8");
                                                startActivity(i);
                                            }
                                        });
                                        timer2.cancel();
                                    }
                                }
                            }, 0, 1000);

                        }
                    }
                    // Network-only path: reads and polls the network provider's fix instead of
                    // GPS.
                    if (LocationUpdater.ifNetEnabled()){
                        if (LocationUpdater.getNetLoc()!=null)//found , take in bundle and start activity listing
                        {  lat=LocationUpdater.getNetLoc().getLatitude();
                            lng=LocationUpdater.getNetLoc().getLongitude();
                            Bundle bundle =new Bundle();
                            bundle.putDouble("Lat",lat);
                            bundle.putDouble("Lng",lng);
                            bundle.putInt("class",classs);
                            bundle.putString("subject",subject);
                            i.putExtras(bundle);
                            Log.e("Search","---9");
                            startActivity(i);
                        }else{//not found
                            progressDialog.show();
                            final Timer timer2 = new Timer();
                            timer2.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    location = LocationUpdater.getNetLoc();
                                    if (location != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                lat=LocationUpdater.getNetLoc().getLatitude();
                                                lng=LocationUpdater.getNetLoc().getLongitude();
                                                Bundle bndl =new Bundle();
                                                bndl.putDouble("Lat",lat);
                                                bndl.putDouble("Lng",lng);
                                                bndl.putInt("class",classs);
                                                bndl.putString("subject",subject);
                                                i.putExtras(bndl);
                                                Log.e("Search","---10");
                                                startActivity(i);
                                            }
                                        });
                                        timer2.cancel();

                                    } else{ sec++;}
                                    // The network wait is half as long. Example: polls at 0 s
                                    // through 9 s return null, sec reaches 10 at the 9 s poll, and
                                    // 0.0 coordinates are sent.
                                    if (sec == 10) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                pb.setVisibility(View.GONE);
                                                lat = 0.0;
                                                lng = 0.0;
                                                Bundle bndl =new Bundle();
                                                bndl.putDouble("Lat",lat);
                                                bndl.putDouble("Lng",lng);
                                                bndl.putInt("class",classs);
                                                bndl.putString("subject",subject);
                                                i.putExtras(bndl);
                                                Log.e("Search","---11");
                                                startActivity(i);
                                            }
                                        });
                                        timer2.cancel();
                                    }
                                }
                            }, 0, 1000);

                        }
                    }

                }
            }
        });

        // Spinner positions 0 to 11 map to classes 1 to 12. Classes 1 to 8 share the junior view,
        // 9 and 10 share one subject group, and 11 and 12 each have their own.
        classSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking 10th at position 9 gives classs 10, which selects the 9/10
                // panel.
                classs = position+1;
                if (classs<=8)toggleJuniorView();
                if( classs==9 || classs==10) toggle_9_10_View();
                if (classs==11) toggle11View();
                if (classs == 12) toggle12View();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
       // Label order must match the position+1 mapping above; inserting or reordering labels would
       // shift every class number sent to the listing.
       List<String> classList = new ArrayList<String>();
        classList.add("1st"); classList.add("2nd"); classList.add("3rd");
        classList.add("4th"); classList.add("5th"); classList.add("6th");
        classList.add("7th"); classList.add("8th"); classList.add("9th");
        classList.add("10th"); classList.add("11th"); classList.add("12th");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSP.setAdapter(dataAdapter);
    }

    /**
     * Reads only the group that belongs to the current view flag. Within a group the buttons are
     * tested in the order written, and the first checked one wins, giving codes such as Sc, Comp11
     * or Lit12. Junior classes skip the buttons entirely and return AllSub. If a flag is set but
     * none of its buttons is checked, control falls past the remaining flags, which are false, to
     * N/A.
     */
    public String getSubject(){
        if(juniorViewToggled)return "AllSub";
        if(view_9_10_Toggled){
            if(scienceRb.isChecked()){return "Sc";}
            else if(computer10Rb.isChecked()){return "Comp10";}
            else if(commerce10Rb.isChecked()){return "Comm10";}}
        if (view_11_Toggled){
            if(physics11Rb.isChecked()){return "Phy11";}
            else if (computer11Rb.isChecked()){return "Comp11";}
            else if(chemistry11Rb.isChecked()){return "Chem11";}
            else if(biology11Rb.isChecked()){return "Bio11";}
            else if (math11Rb.isChecked()){return "Math11";}
            else if (commerce11Rb.isChecked()){return "Comm11";}
            else if (lang11Rb.isChecked()){return "Lang11";}
            else if (lit11Rb.isChecked()){return "Lit11";}
        }
        if (view_12_Toggled){
            if (physics12Rb.isChecked()){return "Phy12";}
            else if (computer12Rb.isChecked()){return"Comp12";}
            else if (chemistry12Rb.isChecked()){ return "Chem12";}
            else if (biology12Rb.isChecked()){ return "Bio12";}
            else if (math12Rb.isChecked()){ return "Math12";}
            else if (commerce12Rb.isChecked()){ return "Comm12";}
            else if (lang12Rb.isChecked()){ return "Lang12";}
            else if (lit12Rb.isChecked()){ return "Lit12";}
        }

        // Reached when no view flag is set, for example before the spinner has reported any
        // selection, or when nothing in the shown group is checked.
        return "N/A";
    }


    /**
     * Used for classes 1 to 8: shows the all-subjects label and its info text and hides every
     * radio group. Hidden groups keep their checked state, but getSubject ignores them because
     * their flags are cleared here.
     */
    public void toggleJuniorView(){
        juniorViewToggled = true; view_9_10_Toggled=false; view_11_Toggled=false; view_12_Toggled=false;
        allSubjectV.setVisibility(View.VISIBLE);
        subject10Rg.setVisibility(View.GONE);
        subject11Rg.setVisibility(View.GONE);
        subject12Rg.setVisibility(View.GONE);

        subInfo18.setVisibility(View.VISIBLE);
        subInfo910.setVisibility(View.GONE);
        subInfoEnt.setVisibility(View.GONE);
    }
    /**
     * Shared by classes 9 and 10, so both send the same subject codes, such as Comm10; only the
     * class extra tells the two classes apart.
     */
    public void toggle_9_10_View(){
        juniorViewToggled = false; view_9_10_Toggled=true; view_11_Toggled=false; view_12_Toggled=false;
        allSubjectV.setVisibility(View.GONE);
        subject10Rg.setVisibility(View.VISIBLE);
        subject11Rg.setVisibility(View.GONE);
        subject12Rg.setVisibility(View.GONE);

        subInfo18.setVisibility(View.GONE);
        subInfo910.setVisibility(View.VISIBLE);
        subInfoEnt.setVisibility(View.GONE);
    }
    /**
     * Class 11 view; it shows the same info text, subInfoEnt, as the class 12 view.
     */
    public void toggle11View(){
        juniorViewToggled = false; view_9_10_Toggled=false; view_11_Toggled=true; view_12_Toggled=false;
        allSubjectV.setVisibility(View.GONE);
        subject10Rg.setVisibility(View.GONE);
        subject11Rg.setVisibility(View.VISIBLE);
        subject12Rg.setVisibility(View.GONE);

        subInfo18.setVisibility(View.GONE);
        subInfo910.setVisibility(View.GONE);
        subInfoEnt.setVisibility(View.VISIBLE);
    }
    /**
     * Class 12.
     */
    public void toggle12View(){
        // Like the other toggles, it clears every other flag before showing its own group, so
        // getSubject reads just one group.
        juniorViewToggled = false; view_9_10_Toggled=false; view_11_Toggled=false; view_12_Toggled=true;
        allSubjectV.setVisibility(View.GONE);
        subject10Rg.setVisibility(View.GONE);
        subject11Rg.setVisibility(View.GONE);
        subject12Rg.setVisibility(View.VISIBLE);

        subInfo18.setVisibility(View.GONE);
        subInfo910.setVisibility(View.GONE);
        subInfoEnt.setVisibility(View.VISIBLE);
    }

}
