/*
 * The native library "test" that ActivityBase loads. The server for id N (1, 2 or -1) is the Java
 * system property wallpaper.server.N, the apps server wallpaper.apps, each by default
 * http://127.0.0.1:8080/. Requests go through java.net.URL, and images are handed to the drawee
 * view passed in, by URL.
 */
#include <jni.h>
#include <stdio.h>

#define DEFAULT_SERVER "http://127.0.0.1:8080/"

static jstring server_url(JNIEnv *env, const char *key, jstring path)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, DEFAULT_SERVER));
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, base, concat, path);
}

static jstring wallpaper_url(JNIEnv *env, jint serverID, jstring path)
{
    char key[64];
    snprintf(key, sizeof key, "wallpaper.server.%d", (int) serverID);
    return server_url(env, key, path);
}

/* GET of the URL; the body read by MyDatas.inputStream2String, or NULL when the request fails. */
static jstring http_get(JNIEnv *env, jstring url)
{
    jclass urlClass = (*env)->FindClass(env, "java/net/URL");
    jobject urlObject = (*env)->NewObject(env, urlClass,
            (*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V"), url);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject stream = (*env)->CallObjectMethod(env, urlObject,
            (*env)->GetMethodID(env, urlClass, "openStream", "()Ljava/io/InputStream;"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass datas = (*env)->FindClass(env, "com/in/hd/cool/wallpapers/backgrounds/MyDatas");
    jstring body = (jstring) (*env)->CallStaticObjectMethod(env, datas,
            (*env)->GetStaticMethodID(env, datas, "inputStream2String", "(Ljava/io/InputStream;)Ljava/lang/String;"),
            stream);
    jclass streamClass = (*env)->GetObjectClass(env, stream);
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env, streamClass, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    return body;
}

static jstring set_image(JNIEnv *env, jobject view, jstring url)
{
    jclass viewClass = (*env)->GetObjectClass(env, view);
    jmethodID setImageURI = (*env)->GetMethodID(env, viewClass, "setImageURI", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, view, setImageURI, url);
    return url;
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_connectAppsJson(
        JNIEnv *env, jobject self, jobject context, jstring filename)
{
    return http_get(env, server_url(env, "wallpaper.apps", filename));
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_connectImageAppIcon(
        JNIEnv *env, jobject self, jobject context, jobject view, jstring path)
{
    return set_image(env, view, server_url(env, "wallpaper.apps", path));
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_connectImageThumb(
        JNIEnv *env, jobject self, jobject context, jobject view, jstring path, jint serverID)
{
    return set_image(env, view, wallpaper_url(env, serverID, path));
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_connectImageBig(
        JNIEnv *env, jobject self, jobject context, jobject view, jstring path, jint serverID)
{
    return set_image(env, view, wallpaper_url(env, serverID, path));
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_connectRDB(
        JNIEnv *env, jobject self, jobject context, jstring path, jint serverID)
{
    return http_get(env, wallpaper_url(env, serverID, path));
}

JNIEXPORT jstring JNICALL Java_com_in_hd_cool_wallpapers_backgrounds_ActivityBase_iyp(
        JNIEnv *env, jobject self, jobject context, jstring filename, jint serverID)
{
    return wallpaper_url(env, serverID, filename);
}
