/*
 * 替身（stand-in）：pocketsphinx 的 Java 绑定不在任何仓库中提供。
 * edu.cmu.pocketsphinx.Decoder 的本地方法，直接调用 Debian 的 libpocketsphinx（C API ps_*），不用 swig。
 * 构建时由 Maven（antrun）用 gcc 编译为 target/native/libpocketsphinx_jni.so。
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include <pocketsphinx.h>

static ps_decoder_t *decoder_of(jlong handle)
{
	return (ps_decoder_t *) (intptr_t) handle;
}

/* ps_init：参数为 "-名称 值" 数组，失败返回 0 */
JNIEXPORT jlong JNICALL
Java_edu_cmu_pocketsphinx_Decoder_newDecoder(JNIEnv *env, jclass cls, jobjectArray args)
{
	jsize argc = (*env)->GetArrayLength(env, args);
	char **argv = calloc(argc + 1, sizeof(char *));
	cmd_ln_t *config;
	ps_decoder_t *ps = NULL;
	jsize i;

	if (argv == NULL)
		return 0;
	for (i = 0; i < argc; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
		argv[i] = strdup(chars);
		(*env)->ReleaseStringUTFChars(env, s, chars);
		(*env)->DeleteLocalRef(env, s);
	}
	config = cmd_ln_parse_r(NULL, ps_args(), argc, argv, FALSE);
	if (config != NULL) {
		ps = ps_init(config);
		cmd_ln_free_r(config);
	}
	for (i = 0; i < argc; i++)
		free(argv[i]);
	free(argv);
	return (jlong) (intptr_t) ps;
}

JNIEXPORT jint JNICALL
Java_edu_cmu_pocketsphinx_Decoder_startUtt(JNIEnv *env, jclass cls, jlong handle)
{
	return ps_start_utt(decoder_of(handle));
}

JNIEXPORT jint JNICALL
Java_edu_cmu_pocketsphinx_Decoder_processRaw(JNIEnv *env, jclass cls, jlong handle, jshortArray data,
		jlong size, jboolean noSearch, jboolean fullUtt)
{
	jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
	int n;

	if (samples == NULL)
		return -1;
	n = ps_process_raw(decoder_of(handle), (const int16 *) samples, (size_t) size, noSearch, fullUtt);
	(*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL
Java_edu_cmu_pocketsphinx_Decoder_endUtt(JNIEnv *env, jclass cls, jlong handle)
{
	return ps_end_utt(decoder_of(handle));
}

/* ps_get_hyp，无结果返回 null */
JNIEXPORT jstring JNICALL
Java_edu_cmu_pocketsphinx_Decoder_getHypstr(JNIEnv *env, jclass cls, jlong handle)
{
	int32 score;
	const char *hyp = ps_get_hyp(decoder_of(handle), &score);

	if (hyp == NULL)
		return NULL;
	return (*env)->NewStringUTF(env, hyp);
}

JNIEXPORT void JNICALL
Java_edu_cmu_pocketsphinx_Decoder_free(JNIEnv *env, jclass cls, jlong handle)
{
	ps_free(decoder_of(handle));
}
