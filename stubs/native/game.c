/* Stand-in for libgame, the native game (cocos2d-x engine and the game's C++ code), which is not
 * rebuilt here. It implements the natives that the Java side declares; each reports the call and
 * its arguments, as the game receives them, through Java's System.out (a native write to the
 * test JVM's standard output would disturb Surefire). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Prints "game: <name>(<a>, <b>)"; a and b are Java strings or NULL. */
static void report(JNIEnv *env, const char *name, jstring a, jstring b)
{
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    size_t size = strlen(name) + (sa ? strlen(sa) : 0) + (sb ? strlen(sb) : 0) + 16;
    char *line = malloc(size);
    snprintf(line, size, "game: %s(%s%s%s)", name, sa ? sa : "", sb ? ", " : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_GuoguoJP_quitGame(JNIEnv *env, jclass cls)
{
    report(env, "quitGame", NULL, NULL);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_GoogleBilling_setPrice(JNIEnv *env, jclass cls, jint index, jstring price)
{
    char number[16];
    snprintf(number, sizeof number, "%d", (int) index);
    report(env, "setPrice", (*env)->NewStringUTF(env, number), price);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_GoogleBilling_buySuccess(JNIEnv *env, jclass cls, jstring json, jstring signature)
{
    report(env, "buySuccess", json, signature);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_GoogleBilling_buyFail(JNIEnv *env, jclass cls, jstring message)
{
    report(env, "buyFail", message, NULL);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_GoogleBilling_notSupportBilling(JNIEnv *env, jclass cls)
{
    report(env, "notSupportBilling", NULL, NULL);
}

JNIEXPORT void JNICALL Java_jp_ixbenex_nekofuru_LineShareHelper_isInstall(JNIEnv *env, jclass cls, jboolean install)
{
    report(env, "isInstall", (*env)->NewStringUTF(env, install ? "true" : "false"), NULL);
}
