/*
 * Header names and values that HttpOperation attaches to its JSON and image requests.
 */
package net.evdevik.cmsframework.api

// headers
const val CONTENT_TYPE = "Content-Type"
const val CONTENT_ENCODING = "Content-Encoding"
const val CONTENT_LENGTH = "Content-Length"
const val CACHE_CONTROL = "Cache-Control"

// CONTENT-TYPE
const val APPLICATION_JSON = "application/json; charset=UTF-8"

// CACHE-CONTROL
const val CACHE_CONTROL_MAX_STALE = "max-stale=52876800"
/**
 * Sent on JSON requests so that a stored response must be revalidated before it is reused.
 */
const val CACHE_CONTROL_NO_CACHE = "no-cache"

// CONTENT-ENCODING
const val GZIP = "gzip"

// X-IAY-FILESIZE
const val X_IAY_FILESIZE = "x-iay-filesize"
