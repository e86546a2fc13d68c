// Stand-in for the Firebase Realtime Database client (not served on Maven Central): the callback
// that receives a one-time read of the in-memory tree.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
