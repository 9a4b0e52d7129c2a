/*
 * Stand-in for the game's native library, which is not part of this source: no game and no
 * drawing. nativeInit logs its arguments and reads the comma-separated sound actions of the
 * system property game.soundActions; nativeRender returns the next one each frame, then 0.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int actions[64];
static int count, next;

JNIEXPORT void JNICALL Java_com_lorvoTor_Petanque2012_MyRenderer_nativeInit(JNIEnv *env, jclass cls,
		jint width, jint height, jint language, jint deviceType) {
	char line[96];
	snprintf(line, sizeof line, "nativeInit width=%d height=%d language=%d deviceType=%d",
			width, height, language, deviceType);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "game.soundActions"));
	count = next = 0;
	if (value == NULL) return;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	for (char *s = (char *) chars, *end; *s && count < 64; s = *end ? end + 1 : end)
		actions[count++] = (int) strtol(s, &end, 10);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT jint JNICALL Java_com_lorvoTor_Petanque2012_MyRenderer_nativeRender(JNIEnv *env, jclass cls) {
	return next < count ? actions[next++] : 0;
}
