/*
 * Extracts a zip stream into a folder: each entry is checked to resolve inside the folder,
 * directories are created and files are written with the entry's time. If the loop ends before any
 * entry is finished, a warning listing likely causes is printed to standard output; the stream is
 * closed in every case.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil
{  
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private ZipUtil()
  {
  }

  public static final void unzip(InputStream in, File destDir) throws IOException
  {
    BufferedInputStream bin = new BufferedInputStream(in);
    ZipInputStream zipIn = new ZipInputStream(bin);
    ZipEntry entry = null;
    boolean unZipFailed = true;
    try
    {
      while ((entry = zipIn.getNextEntry()) != null)
      {
        String filename = entry.getName();

        // an entry may only be written inside destDir
        if (!new File(destDir, filename).getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator))
        {
          // E.g. with destDir /d, entry "../x" resolves to /x and is refused; the added separator
          // also refuses "../dx/y", which resolves to /dx/y.
          throw new IOException("Zip entry '" + filename + "' is outside '" + destDir.getAbsolutePath() + "'");
        }

        if (entry.isDirectory())
        {
          File dir = new File(destDir, filename);

          // A plain file with the directory's name is removed so mkdirs can create the folder.
          if (dir.exists() && dir.isFile()) dir.delete();

          dir.mkdirs();
        }
        else
        {
          File file = new File(destDir, filename);

          writeEntry(zipIn, file);
          file.setLastModified(entry.getTime());
        }

        // Cleared after the first finished entry, so the warning reports only a run in which
        // nothing was extracted, including a failure on the first entry.
        unZipFailed = false;
      }
    } finally
    {
      if (unZipFailed)
      {
        String prefix = DateUtil.getTimestamp() + "[UnZip.unzip][Warn] ";
        
        System.out.println(prefix + " No files have been unzipped to '" + destDir.getAbsolutePath() + "'. Please make sure that the zip file being unzipped :");
        System.out.println(prefix + "  - is not empty");
        System.out.println(prefix + "  - is compressed by NORMAL method");
        System.out.println(prefix + "  - doesn't have multiple files spanning option enabled.");
      }
      
      zipIn.close();
    }
  }

  /**
   * Reads the current entry until ZipInputStream signals its end with -1, overwriting any existing
   * file and creating missing parent folders.
   */
  private static final void writeEntry(ZipInputStream in, File dest) throws IOException
  {

    File parentDir = new File(dest.getParent());
    if (parentDir != null && !parentDir.exists())
    {
      parentDir.mkdirs();
    }

    OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
    int b;

    try
    {
      byte[] buff = new byte[16 * 1024];
      int ctr = 0;

      while ((b = in.read(buff)) != -1)
      {
        out.write(buff, 0, b);
      }
    } finally
    {
      out.close();
    }
  }
}
