/*
 * Stand-in for the Windows helper library that com.valtarex.lib.win32.Win32Library
 * loads: that library can't be had on Linux, so this JNI library answers its three
 * natives from the X display, $BROWSER and $HOME. The build makes it target/native/lib.so.
 */
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <X11/Xlib.h>

/* Work area of the default X screen as "left,top,right,bottom"; null when no display opens */
JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDesktopWorkArea(JNIEnv *env, jobject self)
{
    Display *display = XOpenDisplay(NULL);
    if (display == NULL)
        return NULL;
    Screen *screen = DefaultScreenOfDisplay(display);
    char area[64];
    snprintf(area, sizeof area, "0,0,%d,%d", WidthOfScreen(screen), HeightOfScreen(screen));
    XCloseDisplay(display);
    return (*env)->NewStringUTF(env, area);
}

/* Resolved path of a program given by path or looked up on $PATH; 0 when there is none */
static int resolve_program(const char *program, char *resolved)
{
    if (strchr(program, '/') != NULL)
        return realpath(program, resolved) != NULL;

    const char *path = getenv("PATH");
    if (path == NULL)
        return 0;
    char *dirs = strdup(path);
    int found = 0;
    for (char *dir = strtok(dirs, ":"); dir != NULL && !found; dir = strtok(NULL, ":"))
    {
        char candidate[PATH_MAX];
        snprintf(candidate, sizeof candidate, "%s/%s", dir, program);
        found = access(candidate, X_OK) == 0 && realpath(candidate, resolved) != NULL;
    }
    free(dirs);
    return found;
}

/* The program that $BROWSER names, else x-www-browser; null when there is neither */
JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDefaultBrowser(JNIEnv *env, jobject self)
{
    const char *browser = getenv("BROWSER");
    char resolved[PATH_MAX];
    if ((browser != NULL && *browser != '\0' && resolve_program(browser, resolved))
        || resolve_program("x-www-browser", resolved))
        return (*env)->NewStringUTF(env, resolved);
    return NULL;
}

/* Windows special folder numbers (CSIDL values) mapped to places under $HOME */
JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetSpecialFolderPath(JNIEnv *env, jobject self, jint folder)
{
    const char *place;
    switch (folder)
    {
    case 0x0000: /* desktop */
    case 0x0010: /* desktop directory */
        place = "/Desktop";
        break;
    case 0x0005: /* documents */
        place = "/Documents";
        break;
    case 0x001a: /* application data */
        place = "/.config";
        break;
    case 0x0028: /* user profile */
        place = "";
        break;
    default:
        return NULL;
    }
    const char *home = getenv("HOME");
    if (home == NULL)
        return NULL;
    char path[PATH_MAX];
    snprintf(path, sizeof path, "%s%s", home, place);
    return (*env)->NewStringUTF(env, path);
}
