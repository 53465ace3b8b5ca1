/* JNI trampolines of the stand-in native modules (stubs/native): no logic here. Each native
   Java_<Class>_<method> calls the static Java method <Class>_<method>(self, args...) of the
   stand-in class named ENGINE and returns its result; a Java exception thrown there reaches the
   Java caller as it is. */
#include <jni.h>

static jclass engine(JNIEnv *env) {
  static jclass cls = NULL;
  if (cls == NULL) cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, ENGINE));
  return cls;
}

#define U(...) __VA_ARGS__
#define MID(C, N, SIG) (*env)->GetStaticMethodID(env, engine(env), #C "_" #N, "(L" #C ";" SIG)

/* R: C result type, T: the Call<T>Method, C: class, N: method, P: (, parameters), A: (, arguments),
   SIG: the Java descriptor after the self parameter */
#define NAT(R, T, C, N, P, A, SIG) \
  JNIEXPORT R JNICALL Java_##C##_##N(JNIEnv *env, jobject self U P) { \
    return (R)(*env)->CallStatic##T##Method(env, engine(env), MID(C, N, SIG), self U A); }
#define VNAT(C, N, P, A, SIG) \
  JNIEXPORT void JNICALL Java_##C##_##N(JNIEnv *env, jobject self U P) { \
    (*env)->CallStaticVoidMethod(env, engine(env), MID(C, N, SIG), self U A); }
