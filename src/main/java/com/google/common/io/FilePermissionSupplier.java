/*
 * Supplies the file attributes used when temporary files are created through the NIO path, with
 * the kind given at construction selecting the behaviour.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;

public final class FilePermissionSupplier implements TempFileCreator.JavaNioCreator.PermissionSupplier, Closer.Suppressor {
    public final int kind;

    public FilePermissionSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public FileAttribute get() throws IOException {
        switch (this.kind) {
            // Kind 1 turns the permission set from ownerOnlyPermissions into a POSIX attribute for the new file.
            case 1:
                return PosixFilePermissions.asFileAttribute(com.dexterous.flutterlocalnotifications.Api26Impl.ownerOnlyPermissions());
            // Every other kind throws, naming the default file system in the message as
            // unrecognized.
            default:
                throw new IOException("unrecognized FileSystem type " + FileSystems.getDefault());
        }
    }
}
