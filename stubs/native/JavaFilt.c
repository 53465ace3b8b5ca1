/* Stand-in for the native module JavaFilt, which is not part of this project and can't be had:
   the natives of ConsoleOut and WaveFilterJ, trampolines into stubs/java/JavaFilt.java. */
#define ENGINE "JavaFilt"
#include "trampoline.h"

JNIEXPORT jlong JNICALL Java_WaveFilterJ_newWaveFilter(JNIEnv *env, jclass cls, jobject f) {
  return (*env)->CallStaticLongMethod(env, engine(env), (*env)->GetStaticMethodID(env, engine(env),
      "WaveFilterJ_newWaveFilter", "(Lnet/evvatia/DSP/SISOFilter;)J"), f);
}

VNAT(ConsoleOut, textOut, (, jstring s), (, s), "Ljava/lang/String;)V")
VNAT(ConsoleOut, outLn, (), (), ")V")
VNAT(ConsoleOut, intOut, (, jint a, jint width), (, a, width), "II)V")
VNAT(ConsoleOut, doubleOut, (, jdouble x, jint width, jint decimal), (, x, width, decimal), "DII)V")
NAT(jdouble, Double, ConsoleOut, elapsedTime, (), (), ")D")
