/*
 * Stand-in for Guava's temporary file creator: the NIO path's permission supplier interface.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.attribute.FileAttribute;

abstract class TempFileCreator {
    static final class JavaNioCreator {
        interface PermissionSupplier {
            FileAttribute<?> get() throws IOException;
        }
    }
}
