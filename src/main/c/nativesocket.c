/* JNI side of com.rensaza.socket.Native: a client of a Unix-domain stream socket server. */
#include <jni.h>
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <sys/un.h>

/* Throws UDSException with the text and number of the current errno. */
static void fail(JNIEnv *env) {
	int code = errno;
	jclass cls = (*env)->FindClass(env, "com/rensaza/socket/UDSException");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
	(*env)->Throw(env, (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, strerror(code)), code));
}

JNIEXPORT jstring JNICALL Java_com_rensaza_socket_Native_version(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jint JNICALL Java_com_rensaza_socket_Native_connect(JNIEnv *env, jobject self) {
	const char *path = getenv("UDS_SOCKET");
	struct sockaddr_un addr = { .sun_family = AF_UNIX };
	struct timeval timeout = { .tv_sec = 3 };
	strncpy(addr.sun_path, path ? path : "/tmp/nativesocket.sock", sizeof addr.sun_path - 1);
	int sock = socket(AF_UNIX, SOCK_STREAM, 0);
	if (sock < 0) {
		fail(env);
	} else if (setsockopt(sock, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout) < 0
			|| connect(sock, (struct sockaddr *) &addr, sizeof addr) < 0) {
		fail(env);
		close(sock);
	}
	return sock;
}

JNIEXPORT void JNICALL Java_com_rensaza_socket_Native_disconnect(JNIEnv *env, jobject self, jint sock) {
	if (close(sock) < 0) fail(env);
}

JNIEXPORT void JNICALL Java_com_rensaza_socket_Native_send(JNIEnv *env, jobject self, jint sock, jstring msg) {
	const char *bytes = (*env)->GetStringUTFChars(env, msg, NULL);
	if (send(sock, bytes, strlen(bytes), MSG_NOSIGNAL) < 0) fail(env);
	(*env)->ReleaseStringUTFChars(env, msg, bytes);
}

JNIEXPORT jstring JNICALL Java_com_rensaza_socket_Native_recv(JNIEnv *env, jobject self, jint sock) {
	char buf[4096];
	ssize_t n = recv(sock, buf, sizeof buf - 1, 0);
	if (n < 0) fail(env);
	if (n <= 0) return NULL;
	buf[n] = 0;
	return (*env)->NewStringUTF(env, buf);
}
