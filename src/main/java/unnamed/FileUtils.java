/*
 * Static helpers for files: recursive deletion that reports the bytes removed, copying of a single
 * file or a whole directory tree, and taking the last component of a path string. copyFileOrDir
 * walks directories recursively. For each file it first tries a channel transfer reached through
 * reflection, then falls back to a buffered stream copy. Both paths end by giving the copy the
 * source's modification time through the private setLastModified helper. A file standing where a
 * directory is copied, or a directory standing where a file is copied, is removed first.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class FileUtils {
	/**
	 * Delete recursively a file from the system.
	 *
	 * @param file the file
	 *
	 * @return the delete size
	 */
	public static final long deleteRecursively(File file) {
		// Accumulates the length of each file removed; a null or missing file yields 0.
		long size = 0L;
		if (file != null && file.exists()) {
    		if (file.isFile()) {
    			size = file.length();
    			file.delete();
    		}
    		else {
    			// list() returns null on an I/O error, which the loop condition treats like an
    			// empty directory.
    			String[] files = file.list();
    			for (int i = 0; files != null && i < files.length; i++) {
    				File f = new File(file, files[i]);
    				if (f.isDirectory()) {
    					// Subdirectories are emptied first so that the delete() call on them that
    					// follows can succeed.
    					size += deleteRecursively(f);
    				}
    				size += f.length();
    				f.delete();
    			}
    			// The directory itself is removed last, after its children.
    			file.delete();
    		}
		}
		return size;
	}

    /**
     * Copies a file.
     * 
     * @param oldFile The original file.
     * @param newFile The destination file.
     */
    public static final void copyFile(File oldFile, File newFile) throws IOException {
        // backup is false, so the read side is always a plain FileInputStream.
        copyFileOrDir(oldFile, newFile, false);
    }

    /**
     * Copies a file or a directory depending on object type.
     * 
     * @param oldFile
     *            The original file.
     * @param newFile
     *            The destination file.
     */
    public static final void copyFileOrDir(File oldFile, File newFile, boolean backup)
    	throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        
    	final int bufferSize = 32 * 1024;
    	
    	// Either argument being null makes the call do nothing.
    	if (oldFile != null && newFile != null) {
        	if (oldFile.isDirectory() ) {
        	    if (newFile.isFile()) {
        	        newFile.delete();
        	    }
        		// Children are copied under the same names. The destination directory only comes
        		// into being through mkdirs() on a copied file's parent, so an empty source
        		// directory creates nothing.
        		String[] files = oldFile.list();
        		for (int i = 0; files != null && i < files.length; i++) {
        			copyFileOrDir(new File(oldFile, files[i]), new File(newFile, files[i]), backup);
        		}
        	}
        	else {
        	    if (newFile.isDirectory()) {
        	        deleteRecursively(newFile);
        	    }
    	        File dir = newFile.getParentFile();
    	        // Use mkdirs() because it can create intermediate dirs if needed
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                
                // On Windows a backup copy reads through BackupInputStream by path and skips the
                // channel path below.
                boolean readLock = backup && SystemInfo.isWindows;

                // copy through NIO channels looked up by reflection; on failure fall back to streams
                if (!readLock && SystemInfo.javaVersion.compareTo("1.4") >= 0) {
                    FileInputStream fin = new FileInputStream(oldFile);
                    try {
                        FileOutputStream fout = new FileOutputStream(newFile);
                        try {
                            // getChannel is looked up by reflection. Any exception in this block,
                            // including one while opening the output, is swallowed by the catch
                            // below, and the stream copy runs instead. FileOutputStream truncates,
                            // so a partly written channel copy is overwritten there.
                            Method forChannel = fin.getClass().getMethod("getChannel", null);
                            Method tochannel = fout.getClass().getMethod("getChannel", null);

                            if (tochannel != null && forChannel != null) {
                                Object fc = forChannel.invoke(fin, null);
                                Object toChannel = tochannel.invoke(fout, null);

                                Long size = (Long)fc.getClass().getMethod("size", null).invoke(fc, null);
                                Class[] params =
                                        new Class[] { long.class, long.class,
                                                Class.forName("java.nio.channels.WritableByteChannel") };
                                Method transferTo = fc.getClass().getMethod("transferTo", params);
                                // transferTo may move fewer bytes than asked: go on from where it stopped
                                long done = 0;
                                long moved = 1;
                                // Example: for a 100-byte file, a first transfer of 60 leaves done
                                // at 60 and asks for the remaining 40 from position 60. A transfer
                                // that moves 0 bytes ends the loop instead of repeating forever.
                                while (done < size.longValue() && moved > 0) {
                                    moved = ((Long)transferTo.invoke(fc,
                                            new Object[] { new Long(done), new Long(size.longValue() - done), toChannel })).longValue();
                                    done += moved;
                                }
                            }
                        } finally {
                            fout.close();
                        }

                        setLastModified(newFile, oldFile.lastModified());
                        // Returning here skips the stream copy; the finally still closes fin.
                        return;

                    } catch (Exception e) {
                    } finally {
                        fin.close();
                    }
                }
                try {
                    if (readLock) {
                        in = new BackupInputStream(oldFile.getAbsolutePath());
                    } else {
                        in = new FileInputStream(oldFile);
                    }
                    
                    in = new BufferedInputStream(in, bufferSize);
                    // Both streams use the 32 KiB size, and the finally block closes whichever of
                    // them were opened.
                    out = new BufferedOutputStream(new FileOutputStream(newFile), bufferSize);

                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;

                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                
        		} finally {
                    if (in != null) {
                        in.close();
                    }
                
                    if (out != null) {
                        out.close();
                    }
        		}

        		setLastModified(newFile, oldFile.lastModified());
        	}
    	}
    }
    
    /**
     * Looks up setLastModified by reflection; any exception, such as a missing method or a refused
     * change, is ignored and the file keeps its current time.
     */
    private static final void setLastModified(File file, long time) {
       try {
            Method method = file.getClass().getMethod("setLastModified", new Class[] {long.class});
            method.invoke(file, new Object[] {new Long(time)});
       } catch (Exception ioe) {
       }
    }
    
    /**
     * Returns the text after the last separator, or null for null or empty input. A path with a
     * drive prefix like C:\ or a leading \\ splits only on backslash, so C:\a\b.txt gives b.txt. A
     * path starting with / splits only on slash. Otherwise a backslash wins over a slash, and a
     * name with neither, such as report, comes back whole.
     */
    public static final String getFileName(String pathName) {
    	if (pathName == null || pathName.length() == 0) {
    		return null;
    	}
    	
        if ((pathName.length() > 2 && pathName.charAt(1) == ':' && pathName.charAt(2) == '\\') ||
            pathName.startsWith("\\\\")) {
            return pathName.substring(pathName.lastIndexOf('\\') + 1);
        } else if (pathName.charAt(0) == '/') {
            return pathName.substring(pathName.lastIndexOf('/') + 1);
        } else {
            int index = pathName.lastIndexOf('\\');
            
            if (index != -1) {
                return pathName.substring(index + 1);
            }
            
            index = pathName.lastIndexOf('/');

            if (index != -1) {
                return pathName.substring(index + 1);
            }
            
            return pathName;
        }
    }
}
