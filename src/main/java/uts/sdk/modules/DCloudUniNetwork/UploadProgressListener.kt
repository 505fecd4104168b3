package uts.sdk.modules.DCloudUniNetwork

/**
 * Told by CountingSink how many bytes of a request body are written so far, out of contentLength.
 */
interface UploadProgressListener {
	fun onProgress(bytesWritten: Long, contentLength: Long);
}
