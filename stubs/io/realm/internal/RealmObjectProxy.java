// Stand-in for Realm (io.realm.internal), whose real library runs only on an Android device: only the members this project calls.
package io.realm.internal;

/**
 * Marker of the classes that stand for stored objects. This stand-in stores the model classes themselves, so
 * nothing implements it; Bean's serialization filter only tests for it.
 */
public interface RealmObjectProxy {
}
