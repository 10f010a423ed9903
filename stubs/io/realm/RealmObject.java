// Stand-in for Realm (io.realm), whose real library runs only on an Android device: only the members this project calls.
package io.realm;

/**
 * Base class of the stored model classes. It declares no properties of its own, so the models stay plain Jackson beans.
 */
public abstract class RealmObject {
}
