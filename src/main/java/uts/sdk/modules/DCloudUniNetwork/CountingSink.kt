package uts.sdk.modules.DCloudUniNetwork

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink

/**
 * Passes every write on to sink, counting the bytes, and reports the count and contentLength to
 * listener after each write.
 */
internal class CountingSink(sink: BufferedSink, private val contentLength: Long, private val listener: UploadProgressListener) : ForwardingSink(sink) {
	private var bytesWritten: Long = 0;

	override fun write(source: Buffer, byteCount: Long) {
		super.write(source, byteCount);
		bytesWritten += byteCount;
		listener.onProgress(bytesWritten, contentLength);
	}
}
