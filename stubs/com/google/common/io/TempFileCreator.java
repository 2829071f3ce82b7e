/*
 * Stand-in for Guava's temporary file creator: the NIO path's permission supplier, chosen by
 * whether the default file system has the "posix" view.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.attribute.FileAttribute;

abstract class TempFileCreator {
    static final class JavaNioCreator {
        interface PermissionSupplier {
            FileAttribute<?> get() throws IOException;
        }

        static final PermissionSupplier b =
            FileSystems.getDefault().supportedFileAttributeViews().contains("posix") ? new a_2(1) : new a_2(0);
    }
}
