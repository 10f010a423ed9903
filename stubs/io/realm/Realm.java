// Stand-in for Realm (io.realm), whose real library runs only on an Android device: only the members this project calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * An in-memory object store. Every Realm opened with a configuration of the same application shares one store, which
 * lives as long as that application object (a new application, as in each Robolectric test, starts empty).
 * Queries hand back the stored objects themselves, so they are live: a change made to one is seen by every holder.
 * One lock guards the store; a transaction holds it from begin to commit, so other threads never see half of it.
 */
public class Realm {
    private static final Map<Context, Store> STORES = new WeakHashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.context);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.context, store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        store.lock.lock();
        if (store.lock.getHoldCount() == 1) store.save();
    }

    public void commitTransaction() {
        store.lock.unlock();
    }

    /**
     * Ends the transaction and puts back what it changed: the tables and the fields of their objects as they were at
     * its begin.
     */
    public void cancelTransaction() {
        store.restore();
        store.lock.unlock();
    }

    /**
     * Stores a copy of the object, or copies its fields into the stored object with the same primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<? extends RealmObject> clazz = object.getClass();
        Field key = null;
        for (Field field : storedFields(clazz)) if (field.isAnnotationPresent(PrimaryKey.class)) key = field;
        if (key == null) throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key.");
        store.lock.lock();
        try {
            List<RealmObject> table = store.table(clazz);
            RealmObject stored = null;
            for (RealmObject candidate : table) {
                if (Objects.equals(get(key, candidate), get(key, object))) {
                    stored = candidate;
                    break;
                }
            }
            if (stored == null) {
                stored = clazz.getDeclaredConstructor().newInstance();
                table.add(stored);
            }
            if (stored != object) for (Field field : storedFields(clazz)) field.set(stored, field.get(object));
            @SuppressWarnings("unchecked") E result = (E) stored;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot store " + clazz.getName(), e);
        } finally {
            store.lock.unlock();
        }
    }

    /**
     * The stored objects of the class that satisfy the condition, in the order they were stored.
     */
    <E extends RealmObject> List<E> find(Class<E> clazz, Predicate<E> condition) {
        List<E> found = new ArrayList<>();
        store.lock.lock();
        try {
            for (RealmObject object : store.table(clazz)) if (condition.test(clazz.cast(object))) found.add(clazz.cast(object));
        } finally {
            store.lock.unlock();
        }
        return found;
    }

    void delete(Class<?> clazz, List<? extends RealmObject> objects) {
        Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        deleted.addAll(objects);
        store.lock.lock();
        try {
            store.table(clazz).removeIf(deleted::contains);
        } finally {
            store.lock.unlock();
        }
    }

    /**
     * The field of that name, declared by the class or one of its superclasses.
     */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + name + ".");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fields a stored copy keeps: those of the model classes, less static, transient and ignored ones.
     */
    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = clazz; type != RealmObject.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Ignore.class)) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private final Map<Class<?>, List<RealmObject>> savedTables = new HashMap<>();
        private final Map<RealmObject, List<Object>> savedFields = new IdentityHashMap<>();

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        void save() {
            savedTables.clear();
            savedFields.clear();
            tables.forEach((clazz, table) -> {
                savedTables.put(clazz, new ArrayList<>(table));
                for (RealmObject object : table) {
                    List<Object> values = new ArrayList<>();
                    for (Field field : storedFields(object.getClass())) values.add(get(field, object));
                    savedFields.put(object, values);
                }
            });
        }

        void restore() {
            tables.clear();
            savedTables.forEach((clazz, table) -> tables.put(clazz, new ArrayList<>(table)));
            savedFields.forEach((object, values) -> {
                List<Field> fields = storedFields(object.getClass());
                try {
                    for (int i = 0; i < fields.size(); i++) fields.get(i).set(object, values.get(i));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
