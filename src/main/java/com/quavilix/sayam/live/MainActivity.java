/*
 * Shows the signed-in account's home screen and keeps that account's stored record loaded, so the
 * buttons pass on the latest copy. The auth display name gives the account type. The type picks
 * which of the two role buttons is hidden and whether the record is read from TUTOR/<uid> or
 * USER/<uid>. A listener refills tutorObj or userObj on every change and sets each button's
 * enabled state from whether its object is non-null. onDestroy detaches that listener.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Home after sign-in. Both find tutors and reach help; a student sees the booked ones, a tutor opens
 * the job post. The signed-in user's record is read first, since the next screens expect it.
 */
public class MainActivity extends AppCompatActivity {

    Button search, myTutors, myPost, help;
    String type, uid;
    /**
     * Only one of userObj and tutorObj is ever filled for a given type; the other stays null,
     * which keeps its button disabled after the first snapshot.
     */
    user userObj;
    tutor tutorObj;
    DatabaseReference record;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        search = findViewById(R.id.search_main);
        myTutors = findViewById(R.id.myTutors_main);
        myPost = findViewById(R.id.myPost_main);
        help = findViewById(R.id.help_main);

        // getCurrentUser() must not be null here, so the screen needs a signed-in account;
        // PhoneSignIn stores "TUTOR" or "USER" as the display name.
        type = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Any other value, null included, is treated as a student.
        if ("TUTOR".equals(type)) {
            myTutors.setVisibility(View.GONE);
        } else {
            myPost.setVisibility(View.GONE);
        }

        record = FirebaseDatabase.getInstance().getReference("TUTOR".equals(type) ? "TUTOR" : "USER").child(uid);
        listener = record.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if ("TUTOR".equals(type))
                    tutorObj = dataSnapshot.getValue(tutor.class);
                else
                    userObj = dataSnapshot.getValue(user.class);
                // Each snapshot re-decides both buttons: a missing record makes getValue give null
                // and disables the button that would pass it on.
                myTutors.setEnabled(userObj != null);
                myPost.setEnabled(tutorObj != null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Failed to load: "+databaseError, Toast.LENGTH_LONG).show();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        myTutors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, myTutorActivity.class);
                // The extra is whatever the last snapshot gave, read at click time.
                intent.putExtra("user tut book", userObj);
                startActivity(intent);
            }
        });

        myPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A posted tutor goes to the booking view and an unposted one to the post form;
                // each screen reads the object under its own extra key.
                if (tutorObj.getPosted()) {
                    intent = new Intent(MainActivity.this, BookingActivity.class);
                    intent.putExtra("tutor_from_MainAct", tutorObj);
                } else {
                    intent = new Intent(MainActivity.this, PostActivity.class);
                    intent.putExtra("tutorEdit", tutorObj);
                }
                startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing after the screen is gone.
        record.removeEventListener(listener);
    }
}
