/*
 * Shows the signed-in user's booked tutors in two fixed slots. onCreate binds the views, reads the
 * user object from the launching intent and attaches one value listener to the database root. Each
 * callback scans BOOKING under the user's uid for the "t" and "t2" booking records, and TUTOR for
 * tutors whose uid equals the user's tut1 or tut2, then calls drawUI. drawUI fills each slot whose
 * tutor was found, turning subject codes into labels, and each details button opens
 * BookingActivity for its slot. onDestroy detaches the listener.
 */
package com.quavilix.sayam.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class myTutorActivity extends AppCompatActivity {

    /**
     * Slot tutors, set by the database callback and read by drawUI; they are not cleared between
     * callbacks, so a tutor found once stays set until a later match overwrites it.
     */
    tutor tutor1;
    tutor tutor2;

    /**
     * Passed in under the key "user tut book"; supplies the tut1 and tut2 uids matched in the
     * callback and the tutCount checked by drawUI.
     */
    user userObj;
    user userD;
    String authUid;


    TextView noBooking;
    TextView classV1;
    TextView sub1;
    ImageView image1;
    TextView detail1;

    TextView live1;
    TextView rec1;
    TextView book1;

    TextView classV2;
    TextView detail2;
    TextView sub2;
    ImageView image2;
    TextView live2;
    TextView rec2;
    TextView book2;


    /**
     * Value views for slot one, made visible only by drawUI once tutor1 is found; the slot-two set
     * below mirrors them.
     */
    TextView cls1;
    TextView sbj1;

    TextView dtl1;
    TextView fs1;

    TextView cls2;
    TextView sbj2;

    TextView dtl2;
    TextView fs2;

    /**
     * Booking records read from BOOKING/<uid>/t and BOOKING/<uid>/t2; they supply the class, fee
     * and subject code shown in each slot.
     */
    Booking tBooking;

    Booking t2Booking;

    TextView t2;

    /**
     * Kept so onDestroy can detach this same listener instance.
     */
    ValueEventListener listener;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tutor);



        // Only warns when there is no usable network; loading continues either way and the
        // database listener below still attaches.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();


        if(info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(this, "Please turn on your internet connection",
                    Toast.LENGTH_LONG).show();

        }

        // getCurrentUser is dereferenced directly, so this activity must only be started while a
        // user is signed in.
        authUid = FirebaseAuth.getInstance().getCurrentUser().getUid();


        noBooking = findViewById(R.id.noBooking);


        classV1 = findViewById(R.id.class_myTut);
        sub1= findViewById(R.id.subject_myTut);
        image1 = findViewById(R.id.image_myTut);

        detail1 = findViewById(R.id.details_myTut);
        live1 = findViewById(R.id.live_myTut);
        rec1 = findViewById(R.id.popular_myTut);
        book1 = findViewById(R.id.booking_myTut);


        classV2 = findViewById(R.id.class_myTut2);

        detail2 = findViewById(R.id.details_myTut2);
        sub2= findViewById(R.id.subject_myTut2);
        image2 = findViewById(R.id.image_myTut2);
        live2 = findViewById(R.id.live_myTut2);
        rec2 = findViewById(R.id.popular_myTut2);
        book2 = findViewById(R.id.booking_myTut2);

        cls1 = findViewById(R.id.clsValue);
        sbj1 = findViewById(R.id.sbjValue);

        dtl1 = findViewById(R.id.dtl);
        fs1 = findViewById(R.id.fsValue);

        cls2 = findViewById(R.id.clsValue2);
        sbj2 = findViewById(R.id.sbjValue2);

        dtl2 = findViewById(R.id.dt2);
        fs2 = findViewById(R.id.fsValue2);


        userObj = (user) getIntent().getSerializableExtra("user tut book");
        userD = (user) getIntent().getSerializableExtra("userD");

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();
        // Listening on the root means the callback receives the whole database, once at start and
        // again after any change anywhere, so each call rescans everything and redraws.
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot snapObj : dataSnapshot.getChildren()) {
                    if(snapObj.getKey().equals("BOOKING")) {
                        for(DataSnapshot snapShot : snapObj.getChildren()) {

                            if(snapShot.getKey().equals(authUid)) {
                                for (DataSnapshot slot : snapShot.getChildren()) {
                                    // Key "t" feeds slot one and "t2" slot two; other keys under
                                    // the user's booking are ignored.
                                    if(slot.getKey().equals("t")) {
                                        tBooking = slot.getValue(Booking.class);
                                }

                                    if(slot.getKey().equals("t2")) {
                                        t2Booking = slot.getValue(Booking.class);

                                    }



                                }

                            }

                        }

                    }
                    if(snapObj.getKey().equals("TUTOR")) {
                        for(DataSnapshot snapShot : snapObj.getChildren()) {
                            // Each record is read once to compare its uid, and a match is read
                            // again into the slot field; one tutor fills both slots if tut1 and
                            // tut2 hold the same uid.
                            tutor tutor = snapShot.getValue(tutor.class);
                            if(tutor.getUid().equals(userObj.getTut1()))
                            tutor1 = snapShot.getValue(tutor.class);

                            if(tutor.getUid().equals(userObj.getTut2()))
                            tutor2 = snapShot.getValue(tutor.class);
                        }
                    }
                }
                drawUI();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read only a toast appears; drawUI is not called, so the
                // slots keep whatever they last showed.
                Toast.makeText(myTutorActivity.this, "Failed to load your tutors: "+databaseError, Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getReference() again points at the root and removal matches by listener instance, so
        // this detaches the listener from onCreate and stops callbacks that would touch views
        // after destroy.
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
    }


    /**
     * Runs after every scan, even when nothing matched. Views are only ever made visible here,
     * never hidden. Example: tutCount 1 with only tutor1 found shows slot one and leaves slot two
     * at its layout state.
     */
    public void drawUI() {

        // Depends only on the count carried in the intent's user object, not on what the scan
        // found.
        if(userObj.getTutCount()  == 0)
            noBooking.setVisibility(View.VISIBLE);


        if(tutor1 != null) {

            // "N/A" marks a tutor with no picture, leaving image1 at its layout state; Glide loads
            // asynchronously.
            if(!tutor1.getImageURL().equals("N/A")) {
                Glide.with(getApplicationContext())
                        .load(tutor1.getImageURL())
                        .into(image1);
                image1.setVisibility(View.VISIBLE);
            }

            sbj1.setVisibility(View.VISIBLE);
            cls1.setVisibility(View.VISIBLE);
            fs1.setVisibility(View.VISIBLE);
            dtl1.setVisibility(View.VISIBLE);

            findViewById(R.id.t1).setVisibility(View.VISIBLE);
            findViewById(R.id.cls).setVisibility(View.VISIBLE);
            findViewById(R.id.sbj).setVisibility(View.VISIBLE);
            findViewById(R.id.fs).setVisibility(View.VISIBLE);
            // This header is shared by both slots and is shown when either tutor is present.
            findViewById(R.id.info_myTutor).setVisibility(View.VISIBLE);



            // Subject, class and fee come from the booking, not the tutor profile; without
            // tBooking the subject reads "N/A" and class and fee keep their layout text.
            sbj1.setText(bookedSubject());
            if (tBooking != null) {
                cls1.setText(tBooking.getClasss());
                fs1.setText(tBooking.getFess());
            }


            dtl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(myTutorActivity.this, BookingActivity.class);
                    intent.putExtra("tutor my tutor", tutor1);
                    intent.putExtra("user my act", userObj);
                    // "yes" for delete1 with "no" for delete2 tells BookingActivity the tutor
                    // opened here sits in slot one; slot two sends the opposite pair.
                    intent.putExtra("delete1","yes");
                    intent.putExtra("delete2","no");
                    startActivity(intent);
                }
            });
        }

        if(tutor2 != null) {
            if(!tutor2.getImageURL().equals("N/A")) {
                Glide.with(getApplicationContext())
                        .load(tutor2.getImageURL())
                        .into(image2);
                image2.setVisibility(View.VISIBLE);
            }

            sbj2.setVisibility(View.VISIBLE);
            cls2.setVisibility(View.VISIBLE);
            fs2.setVisibility(View.VISIBLE);
            dtl2.setVisibility(View.VISIBLE);

            findViewById(R.id.t2).setVisibility(View.VISIBLE);
            findViewById(R.id.cls2).setVisibility(View.VISIBLE);
            findViewById(R.id.sbj2).setVisibility(View.VISIBLE);
            findViewById(R.id.fs2).setVisibility(View.VISIBLE);
            findViewById(R.id.info_myTutor).setVisibility(View.VISIBLE);



            sbj2.setText(bookedSubject2());
            if (t2Booking != null) {
                cls2.setText(t2Booking.getClasss());
                fs2.setText(t2Booking.getFess());
            }


            dtl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(myTutorActivity.this, BookingActivity.class);
                    intent.putExtra("tutor my tutor", tutor2);
                    intent.putExtra("user my act", userObj);
                    intent.putExtra("delete2","yes");
                    intent.putExtra("delete1","no");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Turns the slot-one booking's subject code into a label. Checks run in order, ignore case,
     * and the first hit wins; 11 and 12 variants share a label. Example: "chem12" returns
     * "Chemistry only". A null booking or an unlisted code gives "N/A".
     */
    public String bookedSubject() {

         if(tBooking != null) {

             if(tBooking.getSubject().equalsIgnoreCase("AllSub")) {
                 return "All Subjects";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Sc")) {
                 return "Science and Math with rest of subjects";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Comp10")) {
                 return "Computer only";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Comm10")) {
                 return "Commerce with rest of subjects";
             }


             if(tBooking.getSubject().equalsIgnoreCase("Phy11") || tBooking.getSubject().equalsIgnoreCase("Phy12")) {
                 return "Physics only";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Comp11") || tBooking.getSubject().equalsIgnoreCase("Comp12")) {
                 return "Computer only";
             }


             if(tBooking.getSubject().equalsIgnoreCase("Chem11") || tBooking.getSubject().equalsIgnoreCase("Chem12")) {
                 return "Chemistry only";
             }


             if(tBooking.getSubject().equalsIgnoreCase("Bio11") || tBooking.getSubject().equalsIgnoreCase("Bio12")) {
                 return "Biology only";
             }


             if(tBooking.getSubject().equalsIgnoreCase("Math11") || tBooking.getSubject().equalsIgnoreCase("Math12")) {
                 return "Maths only";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Lang11") || tBooking.getSubject().equalsIgnoreCase("Lang12")) {
                 return "English Language only";
             }

             if(tBooking.getSubject().equalsIgnoreCase("Lit11") || tBooking.getSubject().equalsIgnoreCase("Lit12")) {
                 return "English Literaure only";
             }



         }

        return "N/A";
    }



    /**
     * Same mapping as bookedSubject, applied to t2Booking; change both lists together so the two
     * slots label codes alike.
     */
    public String bookedSubject2() {

        if(t2Booking != null) {

            if(t2Booking.getSubject().equalsIgnoreCase("AllSub")) {
                return "All Subjects";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Sc")) {
                return "Science and Math with rest of subjects";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Comp10")) {
                return "Computer only";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Comm10")) {
                return "Commerce with rest of subjects";
            }


            if(t2Booking.getSubject().equalsIgnoreCase("Phy11") || t2Booking.getSubject().equalsIgnoreCase("Phy12")) {
                return "Physics only";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Comp11") || t2Booking.getSubject().equalsIgnoreCase("Comp12")) {
                return "Computer only";
            }


            if(t2Booking.getSubject().equalsIgnoreCase("Chem11") || t2Booking.getSubject().equalsIgnoreCase("Chem12")) {
                return "Chemistry only";
            }


            if(t2Booking.getSubject().equalsIgnoreCase("Bio11") || t2Booking.getSubject().equalsIgnoreCase("Bio12")) {
                return "Biology only";
            }


            if(t2Booking.getSubject().equalsIgnoreCase("Math11") || t2Booking.getSubject().equalsIgnoreCase("Math12")) {
                return "Maths only";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Lang11") || t2Booking.getSubject().equalsIgnoreCase("Lang12")) {
                return "English Language only";
            }

            if(t2Booking.getSubject().equalsIgnoreCase("Lit11") || t2Booking.getSubject().equalsIgnoreCase("Lit12")) {
                return "English Literaure only";
            }



        }

        return "N/A";
    }

}
