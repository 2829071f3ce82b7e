/*
 * Calls CoroutineFunctionAdapter and FilePermissionSupplier directly and checks that each kind
 * number passed to the constructor selects the expected function or permission result.
 */
package com.example.bubble_app

import com.google.common.io.FilePermissionSupplier
import java.io.IOException
import java.nio.file.attribute.PosixFilePermissions
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class WrappersTest {
  @Test
  fun adapterVariantsPickTheirFunction() {
    // Kind 0 formats a byte as two lowercase hex digits: 15 gives "0f" and -1, read as unsigned
    // 255, gives "ff".
    assertEquals("0f", CoroutineFunctionAdapter(0).invoke(15.toByte()))
    assertEquals("ff", CoroutineFunctionAdapter(0).invoke((-1).toByte()))
    assertEquals(true, CoroutineFunctionAdapter(3).invoke('t'))
    assertEquals(false, CoroutineFunctionAdapter(3).invoke('x'))
    // Kind 7 returns Unconfined itself but null for a CoroutineName, while kind 8 returns the
    // executor-backed dispatcher and null for Unconfined.
    assertSame(Dispatchers.Unconfined, CoroutineFunctionAdapter(7).invoke(Dispatchers.Unconfined))
    assertNull(CoroutineFunctionAdapter(7).invoke(CoroutineName("upload")))
    val executor = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    assertSame(executor, CoroutineFunctionAdapter(8).invoke(executor))
    // Closing the dispatcher shuts down the executor thread it wraps.
    executor.close()
    assertNull(CoroutineFunctionAdapter(8).invoke(Dispatchers.Unconfined))
    assertEquals("any", CoroutineFunctionAdapter(9).invoke("any"))
  }

  @Test
  fun permissionSupplierKinds() {
    // Kind 1 gives owner-only read and write permissions, while kind 0 throws IOException from
    // get().
    assertEquals(PosixFilePermissions.fromString("rw-------"), FilePermissionSupplier(1).get().value())
    assertThrows(IOException::class.java) { FilePermissionSupplier(0).get() }
  }
}
