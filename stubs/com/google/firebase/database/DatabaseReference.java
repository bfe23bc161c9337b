// Stand-in for the Firebase Realtime Database client: a path into FirebaseDatabase's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    String[] segments() {
        return path.isEmpty() ? new String[0] : path.substring(1).split("/");
    }

    String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String key) {
        String child = path;
        for (String segment : key.split("/"))
            if (!segment.isEmpty())
                child += "/" + segment;
        return new DatabaseReference(database, child);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Stores value here, replacing what was here; null removes the node. */
    public Task<Void> setValue(Object value) {
        database.write(this, value);
        return Tasks.forResult(null);
    }

    /** The listener hears the data here now, then again after every write at, above or below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** The listener hears this path no more. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }
}
