// Stand-in for Firebase Realtime Database's @Exclude (not served by any registry here): a property
// whose getter, setter or field carries it is neither written nor read by the class mapping (Nodes.kt).
package com.google.firebase.database

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class Exclude
