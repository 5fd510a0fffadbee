/*
 * Stand-in for the game's native library (libcocos2dlua.so, the Lua game): every native method of
 * org.cocos2dx.lua.AppActivity. Each callback prints its name and argument on one line and keeps the
 * argument in the Java system property "cocos2dlua.<name>" (the game's last word from Java).
 * nativeIsLandScape answers true unless the property cocos.portrait is true; nativeIsDebug answers
 * whether the property cocos.debug is true.
 */
#include <jni.h>
#include <stdio.h>

static jboolean property_is_true(JNIEnv *env, const char *name) {
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
    return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

static void callback(JNIEnv *env, const char *name, jstring arg) {
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    printf("[cocos2dlua native] %s: %s\n", name, text ? text : "(null)");
    fflush(stdout);
    char key[64];
    snprintf(key, sizeof key, "cocos2dlua.%s", name);
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jmethodID setProperty = (*env)->GetStaticMethodID(env, systemClass, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, systemClass, setProperty, (*env)->NewStringUTF(env, key),
            (*env)->NewStringUTF(env, text ? text : "(null)"));
    if (text) (*env)->ReleaseStringUTFChars(env, arg, text);
}

#define STRING_CALLBACK(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_##name(JNIEnv *env, jclass cls, jstring arg) { \
        (void) cls; callback(env, #name, arg); }
#define PLAIN_CALLBACK(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_##name(JNIEnv *env, jclass cls) { \
        (void) cls; callback(env, #name, NULL); }

STRING_CALLBACK(nativeLogin)
STRING_CALLBACK(nativeFastLogin)
STRING_CALLBACK(nativeChangeAccount)
STRING_CALLBACK(nativeLogout)
STRING_CALLBACK(nativePay)
STRING_CALLBACK(nativeBindAccount)
STRING_CALLBACK(nativeIMEInput)
STRING_CALLBACK(nativeRelogin)
PLAIN_CALLBACK(nativeOnPause)
PLAIN_CALLBACK(nativeOnResume)

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    (void) cls;
    return !property_is_true(env, "cocos.portrait");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    (void) cls;
    return property_is_true(env, "cocos.debug");
}
