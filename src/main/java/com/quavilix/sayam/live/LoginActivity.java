/*
 * Signs a user in with e-mail and password and, while the screen is up, gathers one location fix
 * for the later screens. onCreate first runs locationOperation. That shows an explanation dialog
 * before the system permission request (code 30), or sends the user to location settings (code 7)
 * when GPS is off. Once permission and GPS are in place, it calls getLoc. getLoc registers
 * listeners that each store their first fix in LocationUpdater and then unregister. The login
 * button checks the inputs, calls FirebaseAuth, and on success opens MainActivity in a fresh task.
 */
package com.quavilix.sayam.live;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

    TextView signUp;
    EditText email_loginET,password_loginEt;
    Button login;
    /**
     * Progress dialog shown while input is checked and the sign-in call is running.
     */
    ProgressDialog pb;

    ////////// Firebase Authentication ////////
    FirebaseAuth mAuth;
    ////////Alerts//////
    AlertDialog alert1,alert2,alert3;
    ////////Variables
    boolean  gps_enabled,network_enabled,show;
    ///////// Location Manager /////////////////////
    LocationManager lm;

    //////////Location listener for locationListenerGps Provider////////////
    LocationListener locationListenerGps = new LocationListener() {
        // Stores the first GPS fix and unregisters right away, so at most one GPS location is
        // saved per request.
        public void onLocationChanged(Location location) {


            LocationUpdater.setGpsloc(location);
            lm.removeUpdates(locationListenerGps);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    //////////Location listener for network Provider ////////////
    LocationListener locationListenerNetwork = new LocationListener() {
        // Stores the first network fix and unregisters right away, like the GPS listener.
        public void onLocationChanged(Location location) {

            LocationUpdater.setNetLoc(location);
            lm.removeUpdates(locationListenerNetwork);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        email_loginET=findViewById(R.id.email_login);
        password_loginEt=findViewById(R.id.password_login);
        login=findViewById(R.id.button_login);
        signUp=findViewById(R.id.signup_login);

        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only used for a warning toast; the screen continues without a connection.
        boolean isConnected = activeNetwork != null&&activeNetwork.isConnected()&&activeNetwork.isAvailable();
        if(!isConnected){
            Toast.makeText(this,"Please turn on your internet connection",Toast.LENGTH_LONG).show();
        }

        pb=new ProgressDialog(this);
        pb.setMessage("Please wait,Logging in...");
        pb.setCancelable(false);

        // lm must be assigned before locationOperation, which uses it to check and request
        // location providers.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationOperation();
        mAuth=FirebaseAuth.getInstance();
        Spannable wordToSpan = new SpannableString(signUp.getText().toString());
        // Colours the sign-up label from character index 20 to its end; setSpan throws
        // IndexOutOfBoundsException if the label is shorter than 20 characters.
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#D80000")), 20, signUp.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUp.setText(wordToSpan, TextView.BufferType.SPANNABLE);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(LoginActivity.this,PhoneSignIn.class);
                startActivity(intent);
            }
        });



        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String email=email_loginET.getText().toString().trim();
                final String password=password_loginEt.getText().toString().trim();

                // The dialog is shown before validation, so every failed check below dismisses it
                // before returning.
                pb.show();


                if (email.isEmpty()){
                    email_loginET.setError("Please enter E-mail");
                    email_loginET.requestFocus();
                    pb.dismiss();
                    return;
                }
                if (password.isEmpty()){
                    password_loginEt.setError("Please enter password");
                    password_loginEt.requestFocus();
                    pb.dismiss();
                    return;
                }
                // Uses Android's built-in e-mail pattern to check the address format.
                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    email_loginET.setError("Please enter valid E-mail address");
                    email_loginET.requestFocus();
                    pb.dismiss();
                    return;
                }
                // Trimmed passwords under 6 characters are rejected here; for example, "abc12" has
                // length 5 and fails.
                if (password.length()<6){
                    password_loginEt.setError("Please enter password longer than 5 character ");
                    password_loginEt.requestFocus();
                    pb.dismiss();
                    return;
                }


                // Sign-in runs asynchronously, and the listener is called when the task finishes,
                // whether it succeeded or failed.
                mAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                         pb.dismiss();

                        boolean isConnected=true;
                        ConnectivityManager cm =
                                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // Connectivity is checked again after the call so a failure can be
                        // reported as a network problem rather than as wrong credentials.
                        isConnected = activeNetwork != null&&activeNetwork.isConnected()&&activeNetwork.isAvailable();
                        if(!isConnected){
                            Toast.makeText(LoginActivity.this,"Please turn on your internet connection",Toast.LENGTH_LONG).show();
                        }

                        if (task.isSuccessful()){
                            Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
                            // MainActivity does not return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        // Shown only when the device is online, since the offline case already got
                        // the connection toast.
                        if (isConnected&&!task.isSuccessful()){
                            Toast.makeText(LoginActivity.this,"Please check your e-mail and password OR Sign Up if you have not registered yet",Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });


    }
    @Override
    public void onBackPressed() {

        // Sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each alert is created only on some paths, so each one is null-checked before being
        // dismissed.
        if (alert1!=null)
            alert1.dismiss();
        if (alert2!=null)
            alert2.dismiss();
        if (alert3!=null)
            alert3.dismiss();
        pb.dismiss();

        // A recreated screen requests locations again. Else the listeners stay until their first
        // fix, which the screens after sign-in wait for.
        if (isChangingConfigurations()) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
        }
    }

    /////////////////////// Method for checking Location permission
    public void locationOperation(){

        // Fine location permission decides the branch: without it the user is asked, and with it
        // the GPS provider is checked.
        int permissionCheck = ActivityCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            //////////// Alert for custom location request message

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("To display tutor from your area, we need your location permission.Please grant it in next step.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, final int id) {

                            showSystemPermissionDialog();
                        }
                    });
            alert1= builder.create();
            alert1.show();

        }else{


            // Only the GPS provider decides whether the user is sent to settings; the network
            // provider is considered later in getLoc.
            boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


            if (!isGPSEnabled) {

                enableProviderMessage();

            } else {

                getLoc();
            }

        }

    }

    //////////////////// Method to ask user to select high accuracy from location setting

    private void enableProviderMessage() {

        //////////// Alert to turn on location

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("To display tutors from your area please select High Accuracy options from next screen")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 7 is handled in onActivityResult, which calls getLoc
                        // whatever the user did in settings.
                        startActivityForResult(intent, 7);
                    }
                });


        alert2= builder.create();
        alert2.show();


    }


    ////////////////////  Method to request Location permission///////////////////

    void showSystemPermissionDialog(){
        // Request code 30 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(LoginActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                30);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 30) {

            // Exactly one permission was requested, so a single granted result is required; an
            // empty array, such as from an interrupted request, goes to the else branch.
            if (grantResults.length == 1&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {


                boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


                if (!isGPSEnabled) {

                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setMessage("Please select High Accuracy options from next screen")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, final int id) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 7);
                                }
                            });
                    alert3 = builder.create();
                    alert3.show();

                } else {

                    getLoc();
                }

        } else {

                // Reached when the permission is refused or no result came back; it sets the
                // show-all flag in LocationUpdater.
                LocationUpdater.showAll(true);

        }
    }
}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked; getLoc re-reads the provider state itself.
        if (requestCode == 7) {

            getLoc();
        }

    }


    //////////// Method to request location updates from the enabled providers/////////////////////

    public void getLoc() {

        // Exceptions from isProviderEnabled are ignored, so the flag keeps its previous value,
        // which is false on first use.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }


        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        // Neither provider is on, so only the show-all flag is set and no updates are requested.
        if (!gps_enabled && !network_enabled) {

           LocationUpdater.showAll(true);
        }

        // Zero minimum time and distance ask for updates as soon as possible; each listener
        // removes itself after its first fix. A SecurityException, raised when the permission is
        // missing, is swallowed and nothing is registered.
        if (gps_enabled && network_enabled) {

            LocationUpdater.setBoth(true);
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListenerGps);
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListenerNetwork);
            }catch (SecurityException e){}
        }
        // Only the network provider is on, so only network updates are requested and the net flag
        // is set.
        if(!gps_enabled&&network_enabled){

                LocationUpdater.setNetOnly(true);
                try{
                     lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListenerNetwork);
                }catch (SecurityException e){}
        }

        // Only GPS is on, so only GPS updates are requested and the gps flag is set.
        if (gps_enabled&&!network_enabled){

                LocationUpdater.setGpsOnly(true);
                try {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListenerGps);
                }catch (SecurityException e){}

        }

    }


}
