// Stand-in for Realm (io.realm), whose real library runs only on an Android device: only the members this project calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the stored objects of one class, all of which an object must meet.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return compare(fieldName, value, false);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, realm.find(clazz, this::matches));
    }

    /**
     * The first match, or null when nothing matches.
     */
    public E findFirst() {
        List<E> found = realm.find(clazz, this::matches);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> compare(String fieldName, Object value, boolean equal) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(Realm.get(field, object), value) == equal);
        return this;
    }

    private boolean matches(E object) {
        for (Predicate<E> condition : conditions) if (!condition.test(object)) return false;
        return true;
    }
}
