/*
 * Stands in for the Lotus host's LotusJNI library (LotusJNI.dll / libLotusJNI.so), which comes with
 * Lotus Domino and cannot be had here: the two natives of unnamed.LotusJniLoader.
 * Built by `mvn package` into target/native/libLotusJNI.so; java.library.path must name that folder.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>

#define LOTUSJNI_VERSION "LotusJNI stand-in 1.0"

// pd: the path of this library as loaded, "" when it cannot be found
JNIEXPORT jstring JNICALL Java_unnamed_LotusJniLoader_pd(JNIEnv *env, jclass cls)
{
	Dl_info info;
	if (dladdr((void *)Java_unnamed_LotusJniLoader_pd, &info) == 0 || info.dli_fname == NULL) {
		return (*env)->NewStringUTF(env, "");
	}
	return (*env)->NewStringUTF(env, info.dli_fname);
}

// dd: the version of this library
JNIEXPORT jstring JNICALL Java_unnamed_LotusJniLoader_dd(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, LOTUSJNI_VERSION);
}
