// Stand-in for Realm (io.realm), whose real library runs only on an Android device: only the members this project calls.
package io.realm;

import android.content.Context;

/**
 * Names the store a Realm opens: the default store of the application that built the configuration.
 */
public class RealmConfiguration {
    final Context context;

    private RealmConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            Context application = context.getApplicationContext();
            this.context = application != null ? application : context;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(context);
        }
    }
}
