/* Stand-in for libsecure-jni, the app's native library, which can't be had here.
 * AppUtils loads it in a static block; its native methods are never called.
 * It holds no functions and no keys: it only lets System.loadLibrary succeed. */
