/* Stand-in for Guava's Closer: only the Suppressor type that FilePermissionSupplier implements. */
package com.google.common.io;

final class Closer {
    interface Suppressor {
    }
}
