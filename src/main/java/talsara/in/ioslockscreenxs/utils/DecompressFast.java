/*
 * Extracts a zip file into a target folder. The constructor records both paths and creates the
 * target folder. unzip then walks the entries in order, creating folders for directory entries and
 * copying file entries buffer by buffer, and it reports success as a boolean instead of throwing.
 */
package talsara.in.ioslockscreenxs.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressFast {
    private String _zipFile;
    private String _location;

    public DecompressFast(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // Creates the target folder itself, since an empty name makes _dirChecker resolve to
        // _location alone.
        _dirChecker("");
    }

    /** Returns false when the zip can't be read whole or an entry can't be written. */
    public boolean unzip() {
        try (FileInputStream fin = new FileInputStream(_zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            // Entry paths are built by joining _location and the entry name directly, so _location
            // needs a trailing separator; without one the resolved paths never start with baseDir
            // plus a separator, and every entry is skipped.
            String baseDir = new File(_location).getCanonicalPath();
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                // skip entries that would resolve outside the target folder
                if (!new File(_location + ze.getName()).getCanonicalPath().startsWith(baseDir + File.separator)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {
                    // A file is written only into a folder made earlier by a directory entry or by
                    // the constructor; if the folder is missing, opening the stream throws and
                    // unzip returns false.
                    try (FileOutputStream streamFile = new FileOutputStream(_location + ze.getName());
                         BufferedOutputStream bufout = new BufferedOutputStream(streamFile)) {
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        // zin.read stops at the end of the current entry, not the whole archive,
                        // so this loop copies exactly one entry.
                        while ((read = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                    }
                    zin.closeEntry();
                
                }

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
    
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
