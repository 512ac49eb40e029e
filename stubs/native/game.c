/*
 * Stand-in for the native game library "game": it implements the native callbacks of
 * com.daldavel.heroeswar.android.common.CUserDefined, each printing its name and arguments
 * through Java's System.out and returning 0. The real game engine is not part of this project.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayWithText(JNIEnv *env, const char *format, jstring text, long long number)
{
	char line[4096];
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, format, chars ? chars : "null", number);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	say(env, line);
}

JNIEXPORT jint JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeHttpPostCB(
		JNIEnv *env, jclass cls, jstring responseStr, jlong protocol)
{
	sayWithText(env, "nativeHttpPostCB(%s, %lld)", responseStr, protocol);
	return 0;
}

JNIEXPORT void JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeSendIOError(
		JNIEnv *env, jclass cls, jstring text, jint errorCode)
{
	sayWithText(env, "nativeSendIOError(%s, %lld)", text, errorCode);
}

JNIEXPORT void JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeResetGraphic(
		JNIEnv *env, jclass cls)
{
	say(env, "nativeResetGraphic()");
}

JNIEXPORT void JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeRefreshRemainLebi(
		JNIEnv *env, jclass cls)
{
	say(env, "nativeRefreshRemainLebi()");
}

JNIEXPORT void JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeExitCB(
		JNIEnv *env, jclass cls)
{
	say(env, "nativeExitCB()");
}

JNIEXPORT jint JNICALL Java_com_daldavel_heroeswar_android_common_CUserDefined_nativeBackButtonCB(
		JNIEnv *env, jclass cls)
{
	say(env, "nativeBackButtonCB()");
	return 0;
}
