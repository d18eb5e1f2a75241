/*
 * Stand-in for the debug probe driver library (libpridefen_j08), which cannot be had, and for the
 * probes themselves. It implements the native methods that com.pridefen.bdmlib.HCS08 calls and
 * holds no probe of its own: the attached probes are read from the plain text file named by the
 * Java system property "pridefen.probes", again on each reEnumerateAllPortTypes. One probe a line:
 *
 *     <port type>|<descriptor shown in the Port list>|<short descriptor saved as the port name>
 *
 * Port types as numbered in HCS08: 1 parallel cable, 3 USB Multilink, 4/5/6 Cyclone
 * serial/USB/Ethernet, 7/8 TraceLink USB/Ethernet, 9 OpenSDA. Blank lines and lines starting with
 * '#' are skipped. Command codes sent through getEnumeratedNumberOfPorts (200 and up, and the
 * network-card address frame) are accepted and count no port.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PROBES 64
#define MAX_TEXT 256

struct probe {
	int type;
	char descriptor[MAX_TEXT];
	char shortDescriptor[MAX_TEXT];
};

static struct probe probes[MAX_PROBES];
static int probeCount = 0;

/* Copies text up to the separator (or the end of the line) into out; returns what follows it. */
static char *field(char *text, char *out)
{
	size_t n = strcspn(text, "|\r\n");
	if (n >= MAX_TEXT)
		n = MAX_TEXT - 1;
	memcpy(out, text, n);
	out[n] = '\0';
	text += strcspn(text, "|\r\n");
	return *text == '|' ? text + 1 : text;
}

static void readProbes(JNIEnv *env)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "pridefen.probes"));
	char line[3 * MAX_TEXT];
	char type[MAX_TEXT];
	FILE *file = NULL;

	probeCount = 0;
	if (path != NULL) {
		const char *name = (*env)->GetStringUTFChars(env, path, NULL);
		file = fopen(name, "r");
		(*env)->ReleaseStringUTFChars(env, path, name);
	}
	if (file == NULL)
		return;
	while (probeCount < MAX_PROBES && fgets(line, sizeof line, file) != NULL) {
		struct probe *p = &probes[probeCount];
		char *rest;
		if (line[0] == '#' || strspn(line, " \t\r\n") == strlen(line))
			continue;
		rest = field(line, type);
		rest = field(rest, p->descriptor);
		field(rest, p->shortDescriptor);
		p->type = atoi(type);
		probeCount++;
	}
	fclose(file);
}

/* The n-th (1-based) probe of a port type, or NULL. */
static struct probe *probeAt(int type, int n)
{
	for (int i = 0; i < probeCount; i++)
		if (probes[i].type == type && --n == 0)
			return &probes[i];
	return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_pridefen_bdmlib_HCS08_dllLoadDLL(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_pridefen_bdmlib_HCS08_getDllVersion(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "probe driver stand-in 1.0");
}

JNIEXPORT jboolean JNICALL Java_com_pridefen_bdmlib_HCS08_reEnumerateAllPortTypes(JNIEnv *env, jobject self)
{
	readProbes(env);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_pridefen_bdmlib_HCS08_getEnumeratedNumberOfPorts(JNIEnv *env, jobject self, jint portType)
{
	int count = 0;
	for (int i = 0; i < probeCount; i++)
		if (probes[i].type == portType)
			count++;
	return count;
}

JNIEXPORT jstring JNICALL Java_com_pridefen_bdmlib_HCS08_getPortDescriptor(JNIEnv *env, jobject self, jint portType, jint portNumber)
{
	struct probe *p = probeAt(portType, portNumber);
	return (*env)->NewStringUTF(env, p != NULL ? p->descriptor : "");
}

JNIEXPORT jstring JNICALL Java_com_pridefen_bdmlib_HCS08_getPortDescriptorShort(JNIEnv *env, jobject self, jint portType, jint portNumber)
{
	struct probe *p = probeAt(portType, portNumber);
	return (*env)->NewStringUTF(env, p != NULL ? p->shortDescriptor : "");
}
