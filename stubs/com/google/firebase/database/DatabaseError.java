// Stand-in for the Firebase Realtime Database client: the in-process tree never refuses a read, so
// no listener is ever cancelled with one of these.
package com.google.firebase.database;

public class DatabaseError {
}
