// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves: only the members this project calls.
package com.google.android.gms.gcm

class GoogleCloudMessaging {
    companion object {
        /**
         * The scope of a token that GCM messages are sent to.
         */
        const val INSTANCE_ID_SCOPE = "GCM"
    }
}
