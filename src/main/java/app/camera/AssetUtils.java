/*
 * Copies and reads the app's bundled assets and plain files, and every asset lookup goes through
 * the AssetManager of the application context. copyAssetDir walks an asset tree recursively and
 * builds a matching folder tree on disk. It uses assetExists to tell folders (paths that list
 * children) from files, and copyStream to move each file's bytes. The read helpers return a whole
 * text or a list of lines. Like the copy helpers, they log errors through Logger2 instead of
 * throwing, so callers see null, an empty or partial result, or false.
 */
package app.camera;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.beldavel.fenriro.FenriroApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public final class AssetUtils {
    /**
     * looks for a model file in the given assets subfolder
     * file name should end with 'model'
     *
     * @param dir assets subfolder to search
     * @return name of the first matching file or null if none found
     */
    public static String findModelFile(final String dir) {
        String result = null;
        
        final AssetManager amgr = FenriroApplication.getAppContext().getAssets();
        try {
            // list returns bare entry names relative to dir, not full paths. A missing or empty
            // folder yields no entries, so the method returns null.
            final String[] list = amgr.list(dir);
            if (list != null && list.length > 0) {
                for (String file : list) {
                    // The suffix check ignores case under a fixed locale, so "face.MODEL" and
                    // "detmodel" both match, and the first hit in list order wins.
                    if (file.toLowerCase(Locale.ENGLISH).endsWith("model")) {
                        result = file;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Mirrors the asset folder assetsDir under dest, recursing into subfolders with the same
     * method. The result turns false only when this level cannot be listed or a stream fails to
     * close. A file that fails to open or copy is logged, and the loop moves on to the next entry.
     */
    public static boolean copyAssetDir(String assetsDir, File dest) {
        boolean res = true;
        final AssetManager amgr = FenriroApplication.getAppContext().getAssets();
        
        // Only the last path level is created, and an existing folder is left as it is, so the
        // parent of dest must already exist.
        dest.mkdir();
        
        String[] list = null;
        try {
            list = amgr.list(assetsDir);
        } catch (IOException e) {
            Logger2.log(e.getMessage());
        }
        
        
        if (list != null) {
            int len = list.length;
            for (int i = 0; i < len; ++i) {
                // This path feeds the folder test and the recursive call; opening a file uses the
                // path built below.
                final String itemPath = assetsDir + File.separator + list[i];
                // an asset path without children is a file
                if (!assetExists(itemPath)) {
                    BufferedInputStream is = null;
                    BufferedOutputStream os = null;
                    try {
                        File destFile = new File(dest, list[i]);
                        String filePathWithRelative = list[i];
                        // When assetsDir is empty, the bare name is opened so that no leading
                        // separator is added.
                        if (!TextUtils.isEmpty(assetsDir)) {
                            filePathWithRelative = assetsDir + File.separator + list[i];
                        }
                        is = new BufferedInputStream(amgr.open(filePathWithRelative));
                        os = new BufferedOutputStream(new FileOutputStream(destFile));
                        // copyStream closes both of its wrappers, which also closes is and os, so
                        // the close calls in the finally block find them already closed.
                        copyStream(is, os);
                    } catch (IOException e) {
                        Logger2.log(e.getMessage());
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Logger2.log(e.getMessage());
                                res = false;
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                Logger2.log(e.getMessage());
                                res = false;
                            }
                        }
                    }
                } else {
                    // A folder entry gets a folder of the same name under dest, and recursion
                    // copies its contents into it.
                    File dir2 = new File(dest.getAbsolutePath(), list[i]);
                    dir2.mkdir();
                    copyAssetDir(itemPath, dir2);
                }
            }
        } else {
            res = false;
        }
        
        return res;
    }
    
    /**
     * A path counts as present here only if it lists at least one child, which marks a folder. A
     * file and an empty folder both give false.
     */
    private static boolean assetExists(final String dirOrFilePath) {
        final AssetManager amgr = FenriroApplication.getAppContext().getAssets();
        String[] list = null;
        try {
            list = amgr.list(dirOrFilePath);
            //path points to directory
        } catch (IOException e) {
            Logger2.log(e.getMessage());
        }
        return ((list != null) && list.length > 0);
    }
    
    private static boolean copyStream(final InputStream is, OutputStream os) {
        final int BUFFER = 10240;
        
        boolean res = true;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(os);
            
            byte[] data = new byte[BUFFER];
            int count = 0;
            
            // read returns -1 only at end of stream, so the loop writes every chunk of up to 10240
            // bytes, including a short last one, and then stops.
            while ((count = bis.read(data)) >= 0) {
                bos.write(data, 0, count);
            }
        } catch (IOException e) {
            Logger2.log(e.getMessage());
            res = false;
        } finally {
            // Closing the buffered wrappers also closes the streams they wrap, and closing bos
            // flushes the bytes it still holds. A failed close turns the result false.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger2.log(e.getMessage());
                    res = false;
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger2.log(e.getMessage());
                    res = false;
                }
            }
        }
        
        return res;
    }
    
    /**
     * read lines from the specified file
     *
     * @param file file to read lines from
     * @return  the list of lines
     */
    public static List<String> readLines(final File file) {
        
        // Lines are kept without their terminators and decoded with the platform default charset.
        // An empty file yields an empty list, and a failure partway through returns the lines read
        // up to that point.
        List<String> lines = new ArrayList< >(10);
        
        InputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            Logger2.log(e.getMessage());
        } finally {
            // Closing fis here still runs when an exception skipped reader.close above.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.log(e.getMessage());
                }
            }
        }
        
        return lines;
    }
    
    /**
     * @param path relative path to file
     * @return contains text of file or empty string if smth got wrong
     */
    public static String readAssetText(final String path) {
        String text = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(FenriroApplication.getAppContext().getAssets().open(path)));
            StringBuilder builder = new StringBuilder();
            String mLine = reader.readLine();
            while (mLine != null) {
                // Every line, the last one included, gets a single "\n", so "a\r\nb" comes back as
                // "a\nb\n".
                builder.append(mLine).append("\n");
                mLine = reader.readLine();
            }
            reader.close();
            text = builder.toString();
        } catch (final Exception e) {
            Logger2.log(e.getMessage());
        }
        // text is set only after the whole asset has been read, so any failure returns the empty
        // string rather than part of the text.
        return text;
    }
}
