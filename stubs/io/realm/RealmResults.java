// Stand-in for Realm (io.realm), whose real library runs only on an Android device: only the members this project calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in the order they were stored.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Sorts these results in place by the field's values.
     */
    public void sort(String fieldName, boolean sortAscending) {
        Field field = Realm.field(clazz, fieldName);
        objects.sort((a, b) -> sortAscending ? compare(field, a, b) : compare(field, b, a));
    }

    /**
     * The greatest value of the numeric field, or null when there are no results.
     */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        E max = null;
        for (E object : objects) if (max == null || compare(field, object, max) > 0) max = object;
        return max == null ? null : (Number) Realm.get(field, max);
    }

    /**
     * Deletes these objects from the store.
     */
    @Override
    public void clear() {
        realm.delete(clazz, objects);
        objects.clear();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Field field, Object a, Object b) {
        return ((Comparable<Object>) Realm.get(field, a)).compareTo(Realm.get(field, b));
    }
}
