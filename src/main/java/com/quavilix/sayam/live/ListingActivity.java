/*
 * Shows the tutors who can teach the requested class and subject near the user, and lets the user
 * pick one to book. onCreate reads the search values from the Intent and registers one listener on
 * the database root. Each time the data changes, that listener rebuilds the tutor list from the
 * TUTOR node and sets matched from the user's entries under BOOKING. A one-second Timer keeps a
 * progress dialog up while noTutor is true. After 20 empty ticks it writes a tutor request under
 * "tr". Tapping a row opens BookingActivity with the tutor, the user and the search values, and
 * onDestroy removes both the listener and the timer.
 */
package com.quavilix.sayam.live;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListingActivity extends AppCompatActivity {

    ListView listView;
    List<tutor> tutorLs;
    tutor tutorObj;
    /**
     * A value of 0.0 for both means no location; Bundle.getDouble returns 0.0 when the key is
     * missing, so absent extras also take the no-location path.
     */
    Double lat, lng;
    int classs;
    ProgressDialog progressDialog;
    /**
     * Counts timer ticks on which no tutor had yet been found; the timer gives up when it reaches
     * 20.
     */
    int sec;
    Booking booking;
    int bookCountUser = 0;
    /**
     * Set to true when one of the user's existing bookings has the same subject and class; nothing
     * in this class sets it back, and it is handed to BookingActivity under "matched".
     */
    Boolean matched = false;
    String subject;
    String bookUid;
    TextView noTutorMsg;
    /**
     * Starts true and turns false as soon as any tutor passes every filter; the timer task reads
     * it to decide whether to stop waiting.
     */
    Boolean noTutor;
    Boolean completed;
    user userObj;
    Timer timer;
    /**
     * Kept so that onDestroy can unregister the same listener object.
     */
    ValueEventListener listener;


    String authType;
    String cls;
    String authUid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        listView = findViewById(R.id.listViewSample);
        noTutorMsg = findViewById(R.id.noTutorMsg);
        tutorLs = new ArrayList<>();
        userObj = (user) getIntent().getSerializableExtra("user main");
        lat = getIntent().getExtras().getDouble("Lat");
        lng = getIntent().getExtras().getDouble("Lng");
        classs = getIntent().getExtras().getInt("class");
        subject = getIntent().getExtras().getString("subject");
        // getCurrentUser() is dereferenced directly, so this screen must only be opened while a
        // user is signed in, otherwise a NullPointerException is thrown here.
        authType = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        authUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The string form is compared against the class strings in Booking records and is stored
        // in LocationUpdater.
        cls = Integer.toString(classs);

        final DatabaseReference mReference = FirebaseDatabase.getInstance().getReference();
        noTutor = true;
        completed = false;

        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The result only drives a warning toast; the database listener below is registered either
        // way.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
        if (!isConnected) {
            Toast.makeText(this, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
        }

        // With no location, the tutor filter and the timer both require non-zero coordinates, so
        // the list stays empty and only the message from handleNoLoc is visible.
        if(lat==0.00&&lng==0.00)
        {
           handleNoLoc();
        }


        // Listening at the root means every change anywhere in the database re-runs onDataChange
        // with the whole tree.
        listener = mReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot rebuilds the list from scratch instead of
                // appending duplicates.
                tutorLs.clear();


                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {


                    if (snapshot.getKey().equals("BOOKING")) {

                        for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                            if (snapshot2.getKey().equals(authUid)) {

                                for (DataSnapshot snapshot3 : snapshot2.getChildren()) {
                                    // Every child under the user's booking node is read as a
                                    // Booking, but only the children keyed "t" or "t2" can set
                                    // matched, and only when subject and class both match ignoring
                                    // case.
                                    booking = snapshot3.getValue(Booking.class);

                                    if (snapshot3.getKey().equals("t") && booking.getSubject().equalsIgnoreCase(subject) && booking.getClasss().equalsIgnoreCase(cls)) {
                                        matched = true;
                                    }
                                    if (snapshot3.getKey().equals("t2") && booking.getSubject().equalsIgnoreCase(subject) && booking.getClasss().equalsIgnoreCase(cls)) {
                                        matched = true;
                                    }
                                }
                            }
                        }
                    }

                    if (snapshot.getKey().equals("TUTOR")) {
                        for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                            tutorObj = snapshot2.getValue(tutor.class);
                            // A tutor must be posted and still have free slots. For example, with
                            // bookLimit 5 and bookCount 3, tc must be below 2 for the tutor to be
                            // considered.
                            if (lat != 0.00 && lng != 0.00 && tutorObj.getPosted() && tutorObj.getBookCount() < tutorObj.getBookLimit() && tutorObj.getTc() < (tutorObj.getBookLimit() - tutorObj.bookCount)) {

                                Location locCurrent = new Location("point");
                                locCurrent.setLatitude(lat);
                                locCurrent.setLongitude(lng);

                                Location locTutor = new Location("point");
                                locTutor.setLatitude(tutorObj.getLat());
                                locTutor.setLongitude(tutorObj.getLng());

                                // distanceTo gives metres, so dividing by 1000 yields kilometres.
                                // For example, 2500 m becomes 2.5, which passes when the tutor's
                                // distance value is 3.
                                float distance = locCurrent.distanceTo(locTutor) / 1000;
                                // The tutor's class and subject fields are comma-separated lists
                                // checked by classMatched and subjectMatched.
                                if (distance <= tutorObj.getDistance() && classMatched(tutorObj.getClasss()) && subjectMatched(tutorObj.getSubject())) {
                                    tutorLs.add(tutorObj);
                                    noTutor = false;
                                }

                            }

                        }

                    }
                    // Sorts by booking count, highest first: counts 2 and 7 compare as 7 - 2 = 5,
                    // so the tutor with 7 comes first. The sort, the class update and the new
                    // adapter sit inside the loop over top-level children, so they run once per
                    // child.
                    Collections.sort(tutorLs, new Comparator<tutor>() {
                        @Override
                        public int compare(tutor o1, tutor o2) {
                            return (o2.getBookCount() - o1.getBookCount());
                        }
                    });
                    LocationUpdater.setClasss(cls);
                    tutorAdapter adapter = new tutorAdapter(ListingActivity.this, tutorLs);
                    listView.setAdapter(adapter);

                }
                // Marks that at least one full snapshot has been processed.
                completed = true;
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ListingActivity.this, "Failed to load tutors: "+databaseError, Toast.LENGTH_LONG).show();
                // timer is null when there was no location; cancelling it keeps a later tick from
                // showing the dialog again.
                if (timer != null) timer.cancel();
                progressDialog.dismiss();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position indexes tutorLs directly, which is the same list the current
                // adapter was built from.
                tutor tutor1 = tutorLs.get(i);

                Intent intent = new Intent(ListingActivity.this, BookingActivity.class);
                intent.putExtra("tutor", tutor1);
                intent.putExtra("user main", userObj);

                // The search location, class string, booking match flag and subject are passed as
                // extras alongside the serialized tutor and user.
                Bundle bundle = new Bundle();
                bundle.putDouble("lt", lat);
                bundle.putDouble("ln", lng);
                bundle.putString("cls", cls);
                bundle.putBoolean("matched", matched);
                bundle.putString("sub", subject);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        progressDialog = new ProgressDialog(ListingActivity.this);
        progressDialog.setMessage("Please wait,Searching tutors in your area...");
        // Not cancelable, so the user cannot dismiss it while the search is still running; only
        // the timer or onCancelled closes it.
        progressDialog.setCancelable(false);


        // Polls once a second from start. sec counts only ticks with no tutor, so after 20 such
        // ticks (about 20 seconds) it gives up and calls tutorRequest. Both paths dismiss the
        // dialog and cancel the timer; leaving the screen cancels it too.
        if (lat != 0.00 && lng != 0.00)
        {
            sec = 0;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // TimerTask runs on the Timer's background thread, so every dialog call is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });

                    if (!noTutor) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        // Cancelling from inside the task lets this run finish but prevents any
                        // further ticks.
                        timer.cancel();
                    } else {
                        sec++;
                    }

                    if (sec == 20) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                tutorRequest();
                            }
                        });
                        timer.cancel();
                    }


                }
            }, 0, 1000);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window is not left attached to a destroyed activity.
        progressDialog.dismiss();
        // The listener was added at the root, so it is removed through a reference to the same
        // root location.
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
        if (timer != null) timer.cancel();
    }

    /**
     * Called when both coordinates are zero. It shows the permission message if fine location is
     * not granted, otherwise the general unable-to-locate message.
     */
    public void handleNoLoc() {

        int permissionCheck = ActivityCompat.checkSelfPermission(ListingActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            View msg = findViewById(R.id.noPermissionMsg);
            msg.setVisibility(View.VISIBLE);

        } else {

            View msg = findViewById(R.id.unableMsg);
            msg.setVisibility(View.VISIBLE);


        }

    }



    /**
     * Shows the no-tutor message and stores the user's class, subject, location and uid so the
     * request is on record.
     */
    public void tutorRequest() {

        noTutorMsg.setVisibility(View.VISIBLE);
        final tutorRequest requestTutor = new tutorRequest();
        requestTutor.setCls(cls);
        requestTutor.setLat(lat);
        requestTutor.setLng(lng);
        requestTutor.setSub(subject);
        requestTutor.setUsr(authUid);
        final FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = mDatabase.getReference("tr");
        // push() creates a new unique child key under "tr", so repeated requests are added rather
        // than overwriting each other.
        mDatabaseReference.push().setValue(requestTutor);

    }

    /**
     * Returns true when classs appears as a whole number in the list, but an entry is only tested
     * when a comma follows it. Example with classs 10 and "5,10,": 5 is tested at the first comma
     * and fails, the buffer resets, then "1" and "10" are parsed and 10 matches at the second
     * comma.
     */
    public boolean classMatched(String cls) {
        String matchCheck = "";

        int val = 0;
        int i = 0;
        int n = cls.length() - 1;
        while (i <= n) {
            if (cls.charAt(i) == ',') {

                if (val == classs)
                    return true;
                else
                    matchCheck = "";
            } else {
                matchCheck = matchCheck + cls.charAt(i);
                // Parsed after every character, so a non-digit such as a space makes
                // Integer.parseInt throw NumberFormatException.
                val = Integer.parseInt(matchCheck);
            }
            i++;
        }
        return false;
    }

    /**
     * Same scan as classMatched, but it compares text ignoring case. Example with subject
     * "physics" and "Maths,Physics,": Maths fails at the first comma, and Physics matches at the
     * second.
     */
    public boolean subjectMatched(String subject1) {
        String matchCheck = "";
        int i = 0;
        int n = subject1.length() - 1;
        while (i <= n) {
            if (subject1.charAt(i) == ',') {

                if (matchCheck.equalsIgnoreCase(subject)) {
                    return true;
                } else
                    matchCheck = "";
            } else {
                matchCheck = matchCheck + subject1.charAt(i);
            }
            i++;
        }

        return false;
    }


}
