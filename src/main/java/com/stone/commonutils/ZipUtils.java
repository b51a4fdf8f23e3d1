/*
 * Extracts a .zip archive into a directory entry by entry, skipping the __MACOSX metadata folder
 * and any entry whose canonical path lands outside the destination. unzip checks the archive with
 * isZipFile, prepares the destination with recreateDir, then streams each file entry to disk;
 * unzipInPlace extracts into the archive's own parent folder. Any failure is rethrown unchanged
 * through sneakyThrow, so checked exceptions such as IOException escape although unzip declares
 * none.
 */
package com.stone.commonutils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
   public static final ZipUtils INSTANCE = new ZipUtils();

   private ZipUtils() {
   }

   /**
    * Only the first path segment is compared, so "__MACOSX/a/b.png" and a bare "__MACOSX" are
    * skipped while "docs/__MACOSX/x" is kept.
    */
   private final boolean isMacOsxEntry(String entryName) {
      // first path segment of the entry name
      int index = entryName.indexOf("/");
      String firstSegment = index == -1 ? entryName : entryName.substring(0, index);
      return "__MACOSX".equals(firstSegment);
   }

   private final boolean isZipFile(File file) {
      boolean exists = file.exists();
      if(exists && file.isFile()) {
         String name = file.getName();
         // Case-insensitive suffix test: "Data.ZIP" passes, and a name shorter than four
         // characters gives a negative offset, which regionMatches answers with false.
         if(name.regionMatches(true, name.length() - ".zip".length(), ".zip", 0, ".zip".length())) {
            return true;
         }
      }

      return false;
   }

   private final void recreateDir(File dir) {
      if(!dir.exists()) {
         dir.mkdirs();
      }

      // A plain file at the destination path is deleted and replaced by a directory.
      if(!dir.isDirectory()) {
         dir.delete();
         dir.mkdirs();
      }

   }

   public final void unzip(File zipFile, File destFile) {
      try {
         if(!this.isZipFile(zipFile)) {
            // A missing or non-.zip file returns without creating the destination.
            return;
         }

         this.recreateDir(destFile);
         ZipFile zip = new ZipFile(zipFile);
         Enumeration<? extends ZipEntry> entries = zip.entries();

         while(entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            System.out.println("zip entry = " + entry.getName());
            if(INSTANCE.isMacOsxEntry(entry.getName())) {
               continue;
            }

            InputStream inputStream = zip.getInputStream(entry);
            File target = new File(destFile, entry.getName());
            // skip entries that would resolve outside the destination directory
            if(!target.getCanonicalPath().startsWith(destFile.getCanonicalPath() + File.separator)) {
               // The appended separator keeps a sibling such as /data/out2 from matching
               // /data/out; entries like "../x" land here too.
               inputStream.close();
               continue;
            }

            if(entry.isDirectory()) {
               INSTANCE.recreateDir(target);
               continue;
            }

            // an archive may list a file without an entry for its folder
            target.getParentFile().mkdirs();
            // Each file gets a 10 MiB output buffer and is copied in 2 MiB reads until read()
            // reports end of stream with -1.
            try(BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target), 10485760)) {
               byte[] buffer = new byte[2097152];

               for(int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                  output.write(buffer, 0, read);
               }

               output.flush();
               inputStream.close();
            }
         }
         zip.close();
      } catch (Throwable throwable) {
         throw ZipUtils.<RuntimeException>sneakyThrow(throwable);
      }
   }

   public final void unzipInPlace(File zipFile) {
      File parentFile = zipFile.getParentFile();
      this.unzip(zipFile, parentFile);
   }

   /** Rethrows any throwable, checked ones included, without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
