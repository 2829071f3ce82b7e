/*
 * Supplies the file attributes used when temporary files are created through the NIO path, with
 * the kind given at construction selecting the behaviour.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;

public final class a_2 implements TempFileCreator.JavaNioCreator.PermissionSupplier, Closer.Suppressor {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public FileAttribute get() throws IOException {
        switch (this.kind) {
            // Kind 1 turns the permission set from a_2.u into a POSIX attribute for the new file.
            case 1:
                return PosixFilePermissions.asFileAttribute(com.dexterous.flutterlocalnotifications.a_2.u());
            // Every other kind throws, naming the default file system in the message as
            // unrecognized.
            default:
                throw new IOException("unrecognized FileSystem type " + FileSystems.getDefault());
        }
    }
}
