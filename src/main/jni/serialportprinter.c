/*
 * The native half of com.example.xzc_pc.mylibrary.port.SerialPort: opens a serial device raw at a
 * baud rate (termios) and hands its descriptor to Java as a java.io.FileDescriptor.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static int last_fd = -1;

static speed_t to_speed(jint baudrate)
{
	switch (baudrate) {
	case 0: return B0;
	case 50: return B50;
	case 75: return B75;
	case 110: return B110;
	case 134: return B134;
	case 150: return B150;
	case 200: return B200;
	case 300: return B300;
	case 600: return B600;
	case 1200: return B1200;
	case 1800: return B1800;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	case 230400: return B230400;
	case 460800: return B460800;
	case 500000: return B500000;
	case 576000: return B576000;
	case 921600: return B921600;
	case 1000000: return B1000000;
	case 1152000: return B1152000;
	case 1500000: return B1500000;
	case 2000000: return B2000000;
	case 2500000: return B2500000;
	case 3000000: return B3000000;
	case 3500000: return B3500000;
	case 4000000: return B4000000;
	default: return (speed_t) -1;
	}
}

JNIEXPORT jobject JNICALL Java_com_example_xzc_1pc_mylibrary_port_SerialPort_open(
		JNIEnv *env, jclass clazz, jstring path, jint baudrate, jint flags)
{
	struct termios cfg;
	speed_t speed = to_speed(baudrate);
	const char *name;
	int fd;
	jclass fdClass;
	jobject fileDescriptor;
	jfieldID fdField;

	if (speed == (speed_t) -1)
		return NULL;
	name = (*env)->GetStringUTFChars(env, path, NULL);
	fd = open(name, O_RDWR | flags);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fd == -1)
		return NULL;
	if (tcgetattr(fd, &cfg) != 0) {
		close(fd);
		return NULL;
	}
	cfmakeraw(&cfg);
	cfsetispeed(&cfg, speed);
	cfsetospeed(&cfg, speed);
	if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
		close(fd);
		return NULL;
	}

	fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
	fileDescriptor = (*env)->NewObject(env, fdClass,
			(*env)->GetMethodID(env, fdClass, "<init>", "()V"));
	/* Android names the field "descriptor", the desktop JVM of the tests "fd". */
	fdField = (*env)->GetFieldID(env, fdClass, "descriptor", "I");
	if (fdField == NULL) {
		(*env)->ExceptionClear(env);
		fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
	}
	(*env)->SetIntField(env, fileDescriptor, fdField, (jint) fd);
	last_fd = fd;
	return fileDescriptor;
}

JNIEXPORT void JNICALL Java_com_example_xzc_1pc_mylibrary_port_SerialPort_nativeClose(
		JNIEnv *env, jclass clazz)
{
	if (last_fd != -1) {
		close(last_fd);
		last_fd = -1;
	}
}
