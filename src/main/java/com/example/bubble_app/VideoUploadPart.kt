/*
 * One uploaded part of a task's source: its number from 1, its size and the hex SHA-256 of its
 * bytes, kept in the task's parts list.
 */
package com.example.bubble_app

import java.security.MessageDigest
import org.json.JSONObject

class VideoUploadPart(val number: Int, bytes: ByteArray, val size: Int) {
  @Suppress("UNCHECKED_CAST")
  val sha256: String = MessageDigest.getInstance("SHA-256").apply { update(bytes, 0, size) }.digest()
    .joinToString("", transform = CoroutineFunctionAdapter(0) as (Byte) -> CharSequence)

  fun toJson(): JSONObject = JSONObject().put("number", number).put("size", size).put("sha256", sha256)

  companion object {
    @JvmStatic
    fun formatByte(byte: Byte): String = "%02x".format(byte)
  }
}
