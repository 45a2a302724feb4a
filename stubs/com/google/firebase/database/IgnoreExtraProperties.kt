// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (not served by any registry
// here): stored keys the class has no property for are skipped without the warning logged otherwise.
package com.google.firebase.database

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties
