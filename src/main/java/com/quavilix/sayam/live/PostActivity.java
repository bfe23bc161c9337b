/*
 * Fills a form from the tutor passed in. On save it copies the form back into that same object,
 * marks it posted and live, adds the last known position and writes it whole under TUTOR/<uid>.
 * Subject and class text go through list(), the other text fields through text(). Only after the
 * write succeeds does BookingActivity open with the saved tutor, and this screen closes.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

/**
 * A tutor posts or edits the job offer ("tutorEdit"). Subjects and classes are saved as lists in
 * which every entry is followed by a comma, as ListingActivity matches them.
 */
public class PostActivity extends AppCompatActivity {

    tutor tutorObj;
    EditText subjectET, classsET, qualET, boardET, genderET, expET, f15ET, f68ET, f910ET, feET;
    EditText distanceET, limitET, addressET, videoET;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // The extra must hold a tutor; MainActivity sends it under this key for an unposted tutor,
        // and BookingActivity's edit button does so for a posted one.
        tutorObj = (tutor) getIntent().getSerializableExtra("tutorEdit");

        subjectET = findViewById(R.id.subject_post);
        classsET = findViewById(R.id.classs_post);
        qualET = findViewById(R.id.qualification_post);
        boardET = findViewById(R.id.board_post);
        genderET = findViewById(R.id.gender_post);
        expET = findViewById(R.id.experience_post);
        f15ET = findViewById(R.id.f15_post);
        f68ET = findViewById(R.id.f68_post);
        f910ET = findViewById(R.id.f910_post);
        feET = findViewById(R.id.fe_post);
        distanceET = findViewById(R.id.distance_post);
        limitET = findViewById(R.id.bookLimit_post);
        addressET = findViewById(R.id.address_post);
        videoET = findViewById(R.id.video_post);
        save = findViewById(R.id.save_post);

        // Only a posted tutor has values to show; a new post starts with empty fields.
        if (tutorObj.getPosted()) {
            subjectET.setText(tutorObj.getSubject());
            classsET.setText(tutorObj.getClasss());
            qualET.setText(tutorObj.getQualification());
            boardET.setText(tutorObj.getBoard());
            genderET.setText(tutorObj.getGender());
            expET.setText(tutorObj.getExperience());
            f15ET.setText(tutorObj.getF15());
            f68ET.setText(tutorObj.getF68());
            f910ET.setText(tutorObj.getF910());
            feET.setText(tutorObj.getFe());
            distanceET.setText(String.valueOf(tutorObj.getDistance()));
            limitET.setText(String.valueOf(tutorObj.getBookLimit()));
            addressET.setText(tutorObj.getAddress());
            // "N/A" is the stored marker for no video, so it is left out of the field rather than
            // shown.
            if (!tutorObj.getVideoId().equals("N/A"))
                videoET.setText(tutorObj.getVideoId());
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these four are required; the rest may be saved empty.
                for (EditText field : new EditText[]{subjectET, classsET, distanceET, limitET}) {
                    if (text(field).isEmpty()) {
                        field.setError("Please fill this field");
                        field.requestFocus();
                        return;
                    }
                }

                tutorObj.setSubject(list(subjectET));
                tutorObj.setClasss(list(classsET));
                tutorObj.setQualification(text(qualET));
                tutorObj.setBoard(text(boardET));
                tutorObj.setGender(text(genderET));
                tutorObj.setExperience(text(expET));
                tutorObj.setF15(text(f15ET));
                tutorObj.setF68(text(f68ET));
                tutorObj.setF910(text(f910ET));
                tutorObj.setFe(text(feET));
                tutorObj.setDistance(Double.parseDouble(text(distanceET)));
                tutorObj.setBookLimit(Integer.parseInt(text(limitET)));
                tutorObj.setAddress(text(addressET));
                // An empty video field is saved as "N/A", the value the prefill above skips.
                tutorObj.setVideoId(text(videoET).isEmpty() ? "N/A" : text(videoET));
                tutorObj.setPosted(true);
                tutorObj.setLive(true);

                // A GPS fix is preferred over a network one; with neither, the earlier lat and lng
                // stay as they were.
                Location location = LocationUpdater.getGpsloc() != null ? LocationUpdater.getGpsloc() : LocationUpdater.getNetLoc();
                if (location != null) {
                    tutorObj.setLat(location.getLatitude());
                    tutorObj.setLng(location.getLongitude());
                }

                // setValue replaces the whole TUTOR/<uid> node with this object, so every field is
                // written, edited or not.
                FirebaseDatabase.getInstance().getReference("TUTOR").child(tutorObj.getUid()).setValue(tutorObj)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The saved tutor goes on under "tutor_from_PostAct", a different
                                // key from the one MainActivity uses.
                                Intent intent = new Intent(PostActivity.this, BookingActivity.class);
                                intent.putExtra("tutor_from_PostAct", tutorObj);
                                startActivity(intent);
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Trims only the ends; inner spaces are kept.
     */
    String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** "Phy11, Math11" becomes "Phy11,Math11,". */
    String list(EditText field) {
        // Every whitespace character is removed, not just those around commas: "Phy 11, Math11"
        // becomes "Phy11,Math11".
        String entries = text(field).replaceAll("\\s", "");
        // A trailing comma is added only when missing, so saving "Phy11,Math11," again leaves it
        // unchanged.
        return entries.endsWith(",") ? entries : entries + ",";
    }
}
