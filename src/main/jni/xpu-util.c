/*
 * Native part of com.beltador.xpu.XpuUtil (library "xpu-util"): the CPU family this code runs
 * as, the CPU count and frequency from /sys and /proc, and the GPU's OpenGL ES strings from a
 * context made through EGL (none where the device has no EGL display).
 */
#include <jni.h>
#include <dlfcn.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* XpuUtil.ANDROID_CPU_FAMILY_*: the family of the ABI this library (and so the app) runs as. */
JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFamily(JNIEnv *env, jclass cls)
{
#if defined(__aarch64__)
    return 4;
#elif defined(__arm__)
    return 1;
#elif defined(__x86_64__)
    return 5;
#elif defined(__i386__)
    return 2;
#elif defined(__mips__) && defined(__LP64__)
    return 6;
#elif defined(__mips__)
    return 3;
#else
    return 0;
#endif
}

/* CPUs present, from a list such as "0-3,6" in /sys; the configured count if it can't be read. */
JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuCount(JNIEnv *env, jclass cls)
{
    char list[256];
    char *p = list;
    int count = 0;
    FILE *f = fopen("/sys/devices/system/cpu/present", "r");
    if (f == NULL || fgets(list, sizeof list, f) == NULL) {
        list[0] = '\0';
    }
    if (f != NULL) {
        fclose(f);
    }
    while (*p >= '0' && *p <= '9') {
        long first = strtol(p, &p, 10), last = first;
        if (*p == '-') {
            last = strtol(p + 1, &p, 10);
        }
        count += (int) (last - first + 1);
        if (*p == ',') {
            p++;
        }
    }
    return count > 0 ? count : (jint) sysconf(_SC_NPROCESSORS_CONF);
}

/*
 * The fastest core's highest frequency in Hz (cpufreq's cpuinfo_max_freq, in kHz); where there is
 * no cpufreq, the "cpu MHz" of /proc/cpuinfo (x86); 0 when neither is known. Past the range of an
 * int it gives the int's largest value.
 */
JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFreq(JNIEnv *env, jclass cls)
{
    long long hz = 0;
    char path[96], line[256];
    int cpu;
    for (cpu = 0; cpu < 1024; cpu++) {
        long long khz;
        FILE *f;
        snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", cpu);
        if ((f = fopen(path, "r")) == NULL) {
            snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d", cpu);
            if (access(path, F_OK) != 0) {
                break;
            }
            continue;
        }
        if (fscanf(f, "%lld", &khz) == 1 && khz * 1000 > hz) {
            hz = khz * 1000;
        }
        fclose(f);
    }
    if (hz == 0) {
        FILE *f = fopen("/proc/cpuinfo", "r");
        double mhz;
        while (f != NULL && fgets(line, sizeof line, f) != NULL) {
            const char *colon = strchr(line, ':');
            if (strncmp(line, "cpu MHz", 7) == 0 && colon != NULL
                    && sscanf(colon + 1, "%lf", &mhz) == 1 && mhz * 1e6 > hz) {
                hz = (long long) (mhz * 1e6);
            }
        }
        if (f != NULL) {
            fclose(f);
        }
    }
    return hz > INT_MAX ? INT_MAX : (jint) hz;
}

#define EGL_NONE 0x3038
#define EGL_SURFACE_TYPE 0x3033
#define EGL_PBUFFER_BIT 0x0001
#define EGL_RENDERABLE_TYPE 0x3040
#define EGL_OPENGL_ES2_BIT 0x0004
#define EGL_WIDTH 0x3057
#define EGL_HEIGHT 0x3056
#define EGL_CONTEXT_CLIENT_VERSION 0x3098

/* Android's library name first, then the versioned name other Linux systems give it. */
static void *open_lib(const char *name, const char *versioned)
{
    void *lib = dlopen(name, RTLD_NOW);
    return lib != NULL ? lib : dlopen(versioned, RTLD_NOW);
}

/*
 * glGetString(id) (GL_VENDOR, GL_RENDERER, GL_VERSION...). On a thread that has a current context
 * that one answers; otherwise a 1x1 pbuffer context is made for the call and dropped after it.
 * null where there is no EGL, no display or no such string: a device without a GPU gives null.
 */
JNIEXPORT jstring JNICALL Java_com_beltador_xpu_XpuUtil_gpuGetString(JNIEnv *env, jclass cls,
                                                                     jint id)
{
    static const int config_attrs[] = {EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE,
                                       EGL_OPENGL_ES2_BIT, EGL_NONE};
    static const int surface_attrs[] = {EGL_WIDTH, 1, EGL_HEIGHT, 1, EGL_NONE};
    static const int context_attrs[] = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE};
    void *egl = open_lib("libEGL.so", "libEGL.so.1");
    void *gles = open_lib("libGLESv2.so", "libGLESv2.so.2");
    void *(*get_display)(void *), *(*current)(void), *(*create_surface)(void *, void *, const int *);
    void *(*create_context)(void *, void *, void *, const int *);
    unsigned (*initialize)(void *, int *, int *), (*choose)(void *, const int *, void **, int, int *);
    unsigned (*make_current)(void *, void *, void *, void *);
    unsigned (*destroy_surface)(void *, void *), (*destroy_context)(void *, void *);
    const char *(*get_string)(unsigned);
    void *display, *config, *surface, *context;
    const char *text = NULL;
    int n = 0;
    jstring s;
    if (egl == NULL || gles == NULL) {
        return NULL;
    }
    *(void **) &get_display = dlsym(egl, "eglGetDisplay");
    *(void **) &current = dlsym(egl, "eglGetCurrentContext");
    *(void **) &initialize = dlsym(egl, "eglInitialize");
    *(void **) &choose = dlsym(egl, "eglChooseConfig");
    *(void **) &create_surface = dlsym(egl, "eglCreatePbufferSurface");
    *(void **) &create_context = dlsym(egl, "eglCreateContext");
    *(void **) &make_current = dlsym(egl, "eglMakeCurrent");
    *(void **) &destroy_surface = dlsym(egl, "eglDestroySurface");
    *(void **) &destroy_context = dlsym(egl, "eglDestroyContext");
    *(void **) &get_string = dlsym(gles, "glGetString");
    if (!get_display || !current || !initialize || !choose || !create_surface || !create_context
            || !make_current || !destroy_surface || !destroy_context || !get_string) {
        return NULL;
    }
    if (current() != NULL) {
        text = get_string((unsigned) id);
        return text == NULL ? NULL : (*env)->NewStringUTF(env, text);
    }
    display = get_display(NULL);
    if (display == NULL || !initialize(display, NULL, NULL)
            || !choose(display, config_attrs, &config, 1, &n) || n < 1) {
        return NULL;
    }
    surface = create_surface(display, config, surface_attrs);
    context = create_context(display, config, NULL, context_attrs);
    if (surface != NULL && context != NULL && make_current(display, surface, surface, context)) {
        text = get_string((unsigned) id);
    }
    s = text == NULL ? NULL : (*env)->NewStringUTF(env, text);
    make_current(display, NULL, NULL, NULL);
    if (context != NULL) {
        destroy_context(display, context);
    }
    if (surface != NULL) {
        destroy_surface(display, surface);
    }
    return s;
}
