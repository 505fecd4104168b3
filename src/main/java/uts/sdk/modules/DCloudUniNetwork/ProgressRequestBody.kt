/*
 * Wraps an OkHttp request body so its bytes are written through a CountingSink, which is given the
 * total length and the upload listener. Length and type come from the wrapped body, falling back
 * to 0 and application/octet-stream when no body is set.
 */
package uts.sdk.modules.DCloudUniNetwork

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

internal class ProgressRequestBody: RequestBody {
	private var requestBody: RequestBody? = null;

	private var listener: UploadProgressListener? = null;

	constructor(requestBody: RequestBody, listener: UploadProgressListener){
		this.requestBody = requestBody;
		this.listener = listener;
	}

	override fun contentLength(): Long {
		var result: Long = 0;
    
		requestBody?.let{ lRequestBody ->
			result = lRequestBody.contentLength();
		}
		return result;
	}

	override fun contentType(): MediaType? {
		if(requestBody == null){
			return MediaType.parse("application/octet-stream")!!;
		}else{
			return requestBody!!.contentType()!!;
		}
	}

	override fun writeTo(sink: BufferedSink){
		val bufferedSink = Okio.buffer(CountingSink(sink, contentLength(), listener!!));
		requestBody?.let{ lRequestBody ->
			lRequestBody.writeTo(bufferedSink);
		}
		// The buffered wrapper keeps bytes until flushed, so this call pushes the remainder down
		// to the original sink.
		bufferedSink.flush();
	}
}
