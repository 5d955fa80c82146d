/*
 * Keeps old static-style calls compiling only as errors that point to Okio's String.utf8Size
 * extension, to which both functions forward unchanged.
 */
package unnamed

import okio.utf8Size

@Deprecated(
  message = "changed in Okio 2.x",
)
object Utf8Sizes {
  @Deprecated(
    message = "moved to extension function",
    replaceWith = ReplaceWith("string.utf8Size(beginIndex, endIndex)", "okio.utf8Size"),
    level = DeprecationLevel.ERROR,
  )
  /**
   * Returns the UTF-8 byte count of the characters from beginIndex up to endIndex.
   */
  fun utf8Size(
    string: String,
    beginIndex: Int,
    endIndex: Int,
  ): Long = string.utf8Size(beginIndex, endIndex)

  @Deprecated(
    message = "moved to extension function",
    replaceWith = ReplaceWith("string.utf8Size()", "okio.utf8Size"),
    level = DeprecationLevel.ERROR,
  )
  fun utf8Size(string: String): Long = string.utf8Size()
}
