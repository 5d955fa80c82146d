/*
 * Downloads a video over HTTP into app-private storage and reports progress and the result through
 * callbacks posted to the main thread by mainHandler. File names are the MD5 hex of the URL, so
 * the download, getLocalVideoFile and isLocalVideoExists resolve the same path for one URL. Bytes
 * are streamed into a .temp file and renamed to .mp4 only after the length check.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink

fun downloadVideoWithProgress(
    context: Context,
    url: String,
    onProgress: (Int) -> Unit,
    onSuccess: (File) -> Unit,
    onFail: (Exception) -> Unit
) {
    if (!isInternetAvailable()) {
        // The failure is posted rather than called directly so that onFail runs on the main thread
        // like every other callback.
        mainHandler.post { onFail(Exception("no network")) }
        return
    }

    val client = OkHttpClient()
    val request = Request.Builder().url(url).build()
    val tempFile = File(context.filesDir, url.md5() + ".temp")
    val finalFile = File(context.filesDir, url.md5() + ".mp4")

    // OkHttp runs these callbacks on its own worker thread, so each outcome is handed to
    // mainHandler before the caller's lambdas run.
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            tempFile.delete()
            mainHandler.post { onFail(e) }
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                response.close()
                tempFile.delete()
                mainHandler.post { onFail(IOException("Unexpected code $response")) }
                return
            }

            val body = response.body
            if (body == null) {
                tempFile.delete()
                mainHandler.post { onFail(IOException("Empty body")) }
                return
            }

            // contentLength is -1 when the server sends no length; progress then stays 0 and the
            // completion check accepts any byte count.
            val totalLength = body.contentLength()
            var downloadedLength = 0L

            var sink: BufferedSink? = null
            try {
                sink = tempFile.sink().buffer()
                val byteStream = body.source()
                val buffer = ByteArray(8 * 1024)
                var read: Int

                while (byteStream.read(buffer).also { read = it.toInt() } != -1) {
                    sink.write(buffer, 0, read)
                    downloadedLength += read

                    // Example: 4 MB of a 16 MB body gives 4*100/16 = 25; multiplying first in Long
                    // keeps integer precision without overflow.
                    val progress = if (totalLength > 0) {
                        (downloadedLength * 100 / totalLength).toInt()
                    } else 0

                    // One post per chunk of up to 8 KB, so the same percentage is often reported
                    // repeatedly.
                    mainHandler.post { onProgress(progress) }
                }

                sink.close()
                byteStream.close()

                // The temp file becomes the final file only when the byte count equals the
                // declared length, or the server declared none (-1). Otherwise it is deleted and
                // never taken for a finished video.
                if (totalLength == -1L || downloadedLength == totalLength) {
                    tempFile.renameTo(finalFile)
                    mainHandler.post { onSuccess(finalFile) }
                } else {
                    tempFile.delete()
                    mainHandler.post { onFail(IOException("Download incomplete")) }
                }
            } catch (e: Exception) {
                try { sink?.close() } catch (_: IOException) {}
                response.close()
                tempFile.delete()
                mainHandler.post { onFail(e) }
            }
        }
    })
}

fun getLocalVideoFile(context: Context, url: String): File =
    File(context.filesDir, url.md5() + ".mp4")

fun isLocalVideoExists(context: Context, url: String): Boolean {
    val file = getLocalVideoFile(context, url)
    return file.exists() && file.length() > 0
}

fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(toByteArray())
    // Each digest byte becomes two lowercase hex digits, giving a 32-character name.
    return digest.joinToString("") { "%02x".format(it) }
}

/**
 * Bound to the main Looper, so posts from any thread run on the main thread.
 */
val mainHandler = Handler(Looper.getMainLooper())
