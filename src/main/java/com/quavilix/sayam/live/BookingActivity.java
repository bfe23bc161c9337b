/*
 * Shows one tutor's profile and lets the signed-in account act on it, in a mode chosen by which
 * intent extras are present. A tutor's own posted job, opened from the main or post screen, can be
 * edited or deleted, and from the main screen it can also be raised to a higher booking limit. A
 * tutor the student has already booked can be unbooked. Otherwise a listener on the database root
 * finds the current user's record, and showUser decides whether booking is allowed and writes the
 * booking. Videos are cued through the YouTube player callbacks from the static VIDEO_ID.
 */
package com.quavilix.sayam.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView must be hosted by one. The activity also
 * passes itself to initialize as the listener for the player's setup result.
 */
public class BookingActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    protected static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Static so that onInitializationSuccess can read it after the asynchronous player setup. It
     * is assigned just before initialize, both in the booked-tutor branch and in showUser.
     */
    public static String VIDEO_ID ;
    /**
     * Numeric class level parsed from classs in showUser. It picks the fee band: up to 5, 6 to 8,
     * 9 to 10, or 11 to 12.
     */
    int cls ;
    String subject, classs;
    TextView nameV, qualV, classV, subV, boardV, genderV, mybooking;
    ImageView imageV;
    TextView alreadyBooked, limitFull, sameCriteria;
    TextView expV;
    RatingBar ratingBar;
    CardView feesCard;
    ProgressDialog progressDialog, progressDialog2;
    /**
     * mainTutor, postTutor and myTutor select the mode in that order of precedence. tutorObj is
     * the profile that a tutor account views and that a student books in the default branch.
     */
    tutor tutorObj, myTutor, postTutor, mainTutor;
    /**
     * userObj is filled by the root listener in the default branch. userMyAct comes from the
     * intent and is rewritten when a booking is deleted.
     */
    user userObj, userMyAct;
    /**
     * del1 and del2 are "yes" flags from the intent saying which booking slot, t or t2, the shown
     * myTutor occupies.
     */
    String userUid, type, bookUid, del1, del2;
    FirebaseUser user;
    int bookCountUser = 0, total = 0;
    boolean CONNECT = true;
    Button book ,rec, delete, edit;
    /**
     * Flag from the caller. When the user holds exactly one booking, showUser reads it to decide
     * whether to block booking with a message.
     */
    boolean matched;
    /**
     * Coordinates from the caller, copied onto the user record only when a booking is saved.
     */
    Double lat, lng;
    /**
     * Kept so onDestroy can detach it. It stays null unless the default branch runs.
     */
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        //network check
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a warning: onCreate carries on and the Firebase calls below are still made.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            Toast.makeText(this, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
        }

        // Each of these extras may be absent, in which case getSerializableExtra returns null. The
        // branch tests below depend on those nulls.
        myTutor = (tutor) getIntent().getSerializableExtra("tutor my tutor");
        postTutor = (tutor) getIntent().getSerializableExtra("tutor_from_PostAct");
        mainTutor = (tutor) getIntent().getSerializableExtra("tutor_from_MainAct");
        tutorObj = (tutor) getIntent().getSerializableExtra("tutor");
        userMyAct = (user) getIntent().getSerializableExtra("user my act");
        del1 = getIntent().getStringExtra("delete1");
        del2 = getIntent().getStringExtra("delete2");


        // The Firebase display name serves as the account role, with "TUTOR" marking a tutor
        // account. A signed-in user must exist before this screen opens, since getCurrentUser is
        // dereferenced directly.
        type = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();

        userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        user = FirebaseAuth.getInstance().getCurrentUser();

        // getDouble returns 0.0 for a missing key, so absent coordinates are saved as 0,0 when a
        // booking is made.
        lat = getIntent().getExtras().getDouble("lt");
        lng = getIntent().getExtras().getDouble("ln");
        // This class string must parse as an integer by the time showUser runs.
        classs = getIntent().getExtras().getString("cls");
        subject = getIntent().getExtras().getString("sub");
        matched = getIntent().getExtras().getBoolean("matched");

        nameV = findViewById(R.id.name_booking);
        qualV = findViewById(R.id.qualification_booking);
        classV = findViewById(R.id.class_booking);
        subV = findViewById(R.id.subject_booking);
        boardV = findViewById(R.id.board_booking);
        genderV = findViewById(R.id.gender_booking);
        imageV = findViewById(R.id.profilePic_booking);
        alreadyBooked = findViewById(R.id.alreadyBooked);
        limitFull = findViewById(R.id.limitFull);
        mybooking = findViewById(R.id.myBooking);
        rec = findViewById(R.id.getRec);

        expV = findViewById(R.id.expValue);
        ratingBar = findViewById(R.id.ratingBar_booking) ;
        sameCriteria = findViewById(R.id.sameCriteria);

        feesCard = findViewById(R.id.feesCard);

        book = findViewById(R.id.bookNow);
        edit = findViewById(R.id.edit_booking);

        delete = findViewById(R.id.delete_booking);

        // Separate non-cancelable dialogs for deleting and for booking. Both are dismissed in
        // onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait,Deleting this tutor...");
        progressDialog.setCancelable(false);

        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage("Please wait,Booking this tutor...");
        progressDialog2.setCancelable(false);

        // Runs independently of the if/else chain that follows. A tutor account viewing a profile
        // sees its details with booking hidden, and the chain below still runs for the same
        // launch.
        if (type.equals("TUTOR") && tutorObj != null) { //tutor is viewing profile
            book.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(tutorObj.getImageURL()).into(imageV);
            nameV.setText(tutorObj.getName());
            qualV.setText(tutorObj.getQualification());
            classV.setText(tutorObj.getClasss());
            subV.setText(tutorObj.getSubject());
            boardV.setText(tutorObj.getBoard());
            genderV.setText(tutorObj.getGender());
            expV.setText(tutorObj.getExperience());
        }

        // Mode one is the signed-in tutor's own post, opened from the main screen. Only a post
        // with its posted flag set qualifies; otherwise the chain moves on.
        if (mainTutor != null && mainTutor.getPosted()) {
            nameV.setText(mainTutor.getName());
            qualV.setText(mainTutor.getQualification());
            classV.setText(mainTutor.getClasss());
            subV.setText(mainTutor.getSubject());
            boardV.setText(mainTutor.getBoard());
            genderV.setText(mainTutor.getGender());
            mybooking.setVisibility(View.VISIBLE);
            // Shows the booking count carried in the intent's copy of the tutor, not a live value.
            mybooking.setText("Currently you have: " + mainTutor.getBookCount() + " tuitions");
            expV.setText(mainTutor.getExperience());
            Glide.with(getApplicationContext()).load(mainTutor.getImageURL()).into(imageV);

            book.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            delete.setText("Delete your job post");

            // The recommendation button needs at least four bookings and a count equal to the
            // limit. For example, count 4 with limit 4 shows it, while count 4 with limit 6 does
            // not.
            if (mainTutor.getBookCount() >= 4) {
                if (mainTutor.getBookCount() == mainTutor.getBookLimit()) {
                    rec.setVisibility(View.VISIBLE);
                }
            }

            // Editing hands the whole tutor object to PostActivity under "tutorEdit".
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookingActivity.this, PostActivity.class);
                    intent.putExtra("tutorEdit", mainTutor);
                    startActivity(intent);
                }
            });

            rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the limit rises by one, the count no longer equals it, so the button
                    // stays hidden on later visits until the count catches up. setValue replaces
                    // the whole tutor node.
                    mainTutor.bookLimit ++;

                    FirebaseDatabase.getInstance().getReference("TUTOR").child(mainTutor.getUid())
                            .setValue(mainTutor)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                                    builder.setMessage("Congrats!! You are now a recommended tutor");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.create().show();
                                    rec.setVisibility(View.GONE); //so that user doesnt click more than once

                                }
                            });
                }
            });

            //DELETE YOUR JOB POST
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a post keeps the tutor record: it clears the posted and live flags
                    // and blanks the job fields, then overwrites the node.
                    mainTutor.setPosted(false);
                    mainTutor.setLive(false);
                    mainTutor.setSubject("");
                    mainTutor.setClasss("");
                    mainTutor.setBoard("");
                    mainTutor.setExperience("");

                    FirebaseDatabase.getInstance().getReference("TUTOR").child(mainTutor.getUid())
                            .setValue(mainTutor)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(BookingActivity.this, "Your job post was deleted successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(BookingActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(BookingActivity.this, "Failed to delete job: "+e, Toast.LENGTH_SHORT).show();
                                }
                            });

                    // This MSG note is pushed straight away, not from the success callback, so it
                    // is written whether or not the tutor write succeeds.
                    FirebaseDatabase.getInstance().getReference("MSG")
                            .push().setValue("TUTOR"+mainTutor.getUid()+"DELETED POST");

                }
            });
        }

        else if (postTutor != null && postTutor.getPosted()) {
            // Mode two offers the same edit and delete actions for a post opened from
            // PostActivity.
            nameV.setText(postTutor.getName());
            qualV.setText(postTutor.getQualification());
            classV.setText(postTutor.getClasss());
            subV.setText(postTutor.getSubject());
            boardV.setText(postTutor.getBoard());
            genderV.setText(postTutor.getGender());
            expV.setText(postTutor.getExperience());
            Glide.with(getApplicationContext()).load(postTutor.getImageURL()).into(imageV);

            book.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookingActivity.this, PostActivity.class);
                    intent.putExtra("tutorEdit", postTutor);
                    startActivity(intent);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTutor.setPosted(false);
                    postTutor.setLive(false);
                    postTutor.setSubject("");
                    postTutor.setClasss("");
                    postTutor.setBoard("");
                    postTutor.setExperience("");

                    FirebaseDatabase.getInstance().getReference("TUTOR").child(postTutor.getUid())
                            .setValue(postTutor);

                    FirebaseDatabase.getInstance().getReference("MSG")
                            .push().setValue("TUTOR"+postTutor.getUid()+"DELETED POST");

                    // Navigation happens at once, without waiting for the two writes above to
                    // complete.
                    Intent intent = new Intent(BookingActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }

        else if(myTutor != null) {
            // Mode three is a tutor the student already booked. A video id of "N/A" means there is
            // no video, so the player is hidden and a notice is shown instead of initialising the
            // player.
            if (myTutor.getVideoId().equals("N/A")) {
                findViewById(R.id.test).setVisibility(View.GONE);
                findViewById(R.id.noVideoMsg).setVisibility(View.VISIBLE);
            }
            else {
                VIDEO_ID = myTutor.getVideoId();
                YouTubePlayerView youTubePlayerView = findViewById(R.id.test);
                youTubePlayerView.initialize(API_KEY, this);
            }

            nameV.setText(myTutor.getName());
            qualV.setText(myTutor.getQualification());
            classV.setText(myTutor.getClasss());
            // In this mode the subject view shows the tutor's address, as showUser also does.
            subV.setText(myTutor.getAddress());
            boardV.setText(myTutor.getBoard());
            genderV.setText(myTutor.getGender());
            expV.setText(myTutor.getExperience());
            ratingBar.setRating(myTutor.getRating());
            Glide.with(getApplicationContext()).load(myTutor.getImageURL()).into(imageV);

            // Fees, booking and editing are hidden, leaving only deletion of this booking.
            feesCard.setVisibility(View.GONE);
            book.setVisibility(View.GONE);

            edit.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);

            //DELETE THIS BOOKING
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    // The flags pick the slot to clear: the BOOKING child t together with tut1, or
                    // t2 together with tut2. If both flags are "yes", one click clears both slots.
                    if (del1.equals("yes")) {
                        FirebaseDatabase.getInstance().getReference("BOOKING").child(userMyAct.getUid()).child("t").setValue(null);
                        userMyAct.setTut1("N/A");
                    }
                    if (del2.equals("yes")) {
                        FirebaseDatabase.getInstance().getReference("BOOKING").child(userMyAct.getUid()).child("t2").setValue(null);
                        userMyAct.setTut2("N/A");
                    }
                    // tutCount is decremented once per click, however many slots the flags
                    // cleared.
                    userMyAct.tutCount--;

                    // Rewrites the whole user record. The progress dialog is dismissed only in the
                    // success callback, so on failure it stays until onDestroy.
                    FirebaseDatabase.getInstance().getReference("USER").child(userMyAct.getUid()).setValue(userMyAct)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    progressDialog.dismiss();
                                    Toast.makeText(BookingActivity.this, "Your booking was deleted successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(BookingActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                }
            });
        }

        else{
            // Default mode is a student viewing a tutor in order to book. Because the listener
            // sits on the database root, any change anywhere re-runs it and calls showUser again.
            listener = FirebaseDatabase.getInstance().getReference().addValueEventListener(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Walks every top-level node and each of its children. Only children
                            // under USER whose uid equals the signed-in user's uid are used: the
                            // uid is read through the tutor mapping, then the same snapshot is
                            // read again as a user.
                            for (DataSnapshot snapshotNode : dataSnapshot.getChildren()) {
                                for (DataSnapshot snapshotUser : snapshotNode.getChildren()) {
                                    if (snapshotNode.getKey().equals("USER")) {
                                        if (snapshotUser.getValue(tutor.class).getUid().equals(userUid)) {
                                            userObj = snapshotUser.getValue(user.class);
                                            // showUser runs on every match and every data change.
                                            // Each run resets the views and replaces the book
                                            // button's click listener.
                                            showUser();
                                        }
                                    }
                                }
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(BookingActivity.this, "Failed to load: "+databaseError, Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from leaking its window when the
        // activity is destroyed.
        progressDialog.dismiss();
        progressDialog2.dismiss();
        // Only the default branch registers a listener. It is removed from the same root reference
        // it was added to.
        if (listener != null)
            FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
    }

    /**
     * Fills the profile and decides the booking controls. It needs tutorObj from the intent,
     * userObj from the listener and a classs string that parses as an integer.
     */
    public void showUser() {

        //set up video

        if(tutorObj.getVideoId().equals("N/A")) {
            findViewById(R.id.test).setVisibility(View.GONE);
            findViewById(R.id.noVideoMsg).setVisibility(View.VISIBLE);
        }
        else {
            VIDEO_ID = tutorObj.getVideoId();
            YouTubePlayerView youTubePlayerView = findViewById(R.id.test);
            youTubePlayerView.initialize(API_KEY, this);
        }

        nameV.setText(tutorObj.getName());
        ratingBar.setRating(tutorObj.getRating());
        qualV.setText(tutorObj.getQualification());

        // Integer.parseInt throws NumberFormatException for a null or non-numeric class string.
        cls = Integer.parseInt(classs);

        // Fee bands: class 7 selects getF68 and shows it with a "/month" suffix, while the band up
        // to 5 shows its fee without the suffix. A class above 12 matches no band, so the view
        // keeps the text it already had.
        if (cls<=5) classV.setText(tutorObj.getF15());
        if (cls >= 6 && cls <= 8) classV.setText(tutorObj.getF68()+"/month");
        if (cls == 9 || cls == 10) classV.setText(tutorObj.getF910()+"/month");
        if (cls == 11 || cls == 12) classV.setText(tutorObj.getFe()+"/month");

        subV.setText(tutorObj.getAddress());
        boardV.setText(tutorObj.getBoard());
        genderV.setText(tutorObj.getGender());
        expV.setText(tutorObj.getExperience());

        // An image URL of "N/A" means there is no picture. Glide is skipped and the layout's own
        // image stays.
        if (!tutorObj.getImageURL().equals("N/A")) {
            Glide.with(getApplicationContext()).load(tutorObj.getImageURL()).into(imageV);
        }


        // With one booking and matched set, booking is blocked. If this tutor already fills a
        // slot, the already-booked message shows; otherwise the same-criteria message shows. When
        // matched is false, the button stays.
        if (userObj.getTutCount() == 1) {
            if (userObj.getTut1().equals(tutorObj.getUid()) || userObj.getTut2().equals(tutorObj.getUid())) {
                if (matched) {
                    book.setVisibility(View.GONE);
                    alreadyBooked.setVisibility(View.VISIBLE);
                }
            }
            else if (!userObj.getTut1().equals(tutorObj.getUid()) && !userObj.getTut2().equals(tutorObj.getUid())) {
                if (matched) {
                    book.setVisibility(View.GONE);
                    sameCriteria.setVisibility(View.VISIBLE);
                }
            }
        }
        // Two bookings is the limit, so the button hides whichever tutors fill the slots.
        if (userObj.getTutCount() == 2) {
            book.setVisibility(View.GONE);
            limitFull.setVisibility(View.VISIBLE);
        }


        // The network is checked again here because the tap may come long after onCreate's check.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nw check
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {

                    // tc is incremented and the tutor node rewritten on every connected tap,
                    // before either slot branch runs.
                    tutorObj.tc++;
                    FirebaseDatabase.getInstance().getReference("TUTOR").child(tutorObj.getUid()).setValue(tutorObj);
                    progressDialog2.show();

                    // The first free slot wins: t and tut1 when tut1 is "N/A", otherwise t2 and
                    // tut2. Each branch stores a Booking holding the class, the band fee, the
                    // tutor uid and the subject. It then updates the user's slot, count and
                    // coordinates.
                    if (userObj.getTut1().equals("N/A")) {
                        Booking booking = new Booking();

                        booking.setClasss(classs);

                        if (cls<=5) booking.setFess(tutorObj.getF15());
                        if (cls >= 6 && cls <= 8) booking.setFess(tutorObj.getF68());
                        if (cls == 9 || cls == 10) booking.setFess(tutorObj.getF910());
                        if (cls == 11 || cls == 12) booking.setFess(tutorObj.getFe());

                        booking.setTutor(tutorObj.getUid());
                        booking.setSubject(subject);

                        // The booking node and the user record are written separately. Only the
                        // user write drives the success or failure dialog.
                        FirebaseDatabase.getInstance().getReference("BOOKING").child(userObj.getUid()).child("t").setValue(booking);

                        userObj.setTut1(tutorObj.getUid());

                        userObj.tutCount++;
                        userObj.setLatitude(lat);
                        userObj.setLongitude(lng);

                        FirebaseDatabase.getInstance().getReference("USER").child(userObj.getUid()).setValue(userObj)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        progressDialog2.dismiss();
                                        bookSuccessDialog();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog2.dismiss();
                                        bookFailureDialog(e);
                                    }
                                });

                        // Hiding the button at once stops a second tap from putting the same tutor
                        // into the other slot while the write is still pending.
                        book.setVisibility(View.GONE);
                    }
                    else if (userObj.getTut2().equals("N/A")) {
                        Booking booking = new Booking();
                        booking.setClasss(classs);

                        if (cls<=5) booking.setFess(tutorObj.getF15());
                        if (cls >= 6 && cls <= 8) booking.setFess(tutorObj.getF68());
                        if (cls == 9 || cls == 10) booking.setFess(tutorObj.getF910());
                        if (cls == 11 || cls == 12) booking.setFess(tutorObj.getFe());
                        booking.setTutor(tutorObj.getUid());
                        booking.setSubject(subject);

                        FirebaseDatabase.getInstance().getReference("BOOKING").child(userObj.getUid()).child("t2").setValue(booking);

                        userObj.setTut2(tutorObj.getUid());

                        userObj.tutCount++;

                        userObj.setLatitude(lat);
                        userObj.setLongitude(lng);

                        FirebaseDatabase.getInstance().getReference("USER").child(userObj.getUid()).setValue(userObj)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        progressDialog2.dismiss();
                                        bookSuccessDialog();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        progressDialog2.dismiss();
                                        bookFailureDialog(e);
                                    }
                                });

                        book.setVisibility(View.GONE);
                    }


                }
                else {
                    Toast.makeText(BookingActivity.this, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The title depends on gender: "MALE" in any letter case gives Mr., and any other value gives
     * Mrs. The message quotes the phone number held on the user record.
     */
    public void bookSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);

        if(tutorObj.getGender().equalsIgnoreCase("MALE")){
            builder.setMessage("You have successfully booked tutor Mr. "+tutorObj.getName() +
                    ".We will call at your number " + userObj.getPhoneNo() + " to set up the meeting." +
                    "If the number is incorrect, please update it from the settings menu");
        }
        else{
            builder.setMessage("You have successfully booked tutor Mrs. "+tutorObj.getName() +
                    ".We will call at your number " + userObj.getPhoneNo() + " to set up the meeting." +
                    "If the number is incorrect, please update it from the settings menu");
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();

    }

    public void bookFailureDialog(Exception e){
        AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
        // The exception's string form is appended directly after the message text.
        builder.setMessage("Failed to book tutor"+e);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();

    }

    /**
     * These callbacks are registered on the player but take no action, and neither do those of the
     * playback listener below.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };
    /**
     * b is true when the player was restored with its earlier state, and then nothing is cued.
     * Otherwise VIDEO_ID is cued, which loads the video without starting playback.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        youTubePlayer.setPlaybackEventListener(playbackEventListener);

        if (!b) {
            youTubePlayer.cueVideo(VIDEO_ID);
        }
    }

    /**
     * Initialisation failures are not reported to the user.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }
}
