package com.jalnotia.learnenglish.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Storage utilities for using external storage devices.
 */
public class UtilStorage {

  private static final String TAG = UtilStorage.class.getName();

  public static final int MIN_FREE_SPACE_DEFAULT = 1;

  /**
   * Creates a file handle in a folder on external storage, creating the folder if needed.
   * Set target device by minimum free space in which the file will be created.
   */
  public static File createCacheFile(Context context, long minFreeSpace,
                                     String rootFolderName, String subDirPath,
                                     String filename, boolean isIncludeInternal) {
    // Returns only a handle, and the file itself is not created. Null when no storage qualifies or
    // the folder cannot be made. An empty subDirPath is ignored.
    File tmp = null;
    File folder = getStorageDirByMinFreeSpace(context, rootFolderName, minFreeSpace, isIncludeInternal);
    if (folder != null) {
      if (subDirPath != null && !subDirPath.equals("")) {
        folder = new File(folder.getAbsolutePath() + File.separator + subDirPath);
      }

      if (folder.exists() || folder.mkdirs()) {
        tmp = new File(folder, filename);
      }
    }

    return tmp;
  }

  /**
   * Gets a cache file from external storage.
   */
  public static File getCacheFile(Context context, String folder,
                                  String filename, long minLength) {
    return getCacheFileByMin(context, folder, filename, minLength);
  }

  /**
   * Gets a cache file from external storage.
   */
  public static File getCacheFile(Context context, String folder,
                                  String filename) {
    // A minimum length of 1 treats empty files as absent.
    return getCacheFileByMin(context, folder, filename, 1L);
  }

  /**
   * Gets a cache file from external storage.
   * Set target device by minimum length of the file.
   * The first available one will be returned.
   */
  @SuppressLint("NewApi")
  public static File getCacheFileByMin(Context context, String folder,
                                       String filename, long minLength) {
    File fileReturn = null;

    if (context == null || folder == null || filename == null) {
      return fileReturn;
    }

    // Search order is the app's external files dirs (first match wins), then the primary external
    // storage root, then the internal files dir. Below Ice Cream Sandwich the first step is
    // skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      File[] storageDirs = context.getExternalFilesDirs(null);
      if (storageDirs != null) {
        for (File storageDir : storageDirs) {
          if (storageDir != null) {
            File tmp = new File(storageDir.getAbsoluteFile() + File.separator + folder + File.separator + filename);
            if (tmp.exists() && tmp.length() >= minLength) {
              fileReturn = tmp;
              break;
            }
          }
        }
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
      && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

      List<File> files = ExternalStorage.getExternalFilesDirs();
      for (File storageDir : files) {
        if (storageDir != null) {
          File tmp = new File(storageDir.getAbsoluteFile() + File.separator + folder + File.separator + filename);
          if (tmp.exists() && tmp.length() >= minLength) {
            fileReturn = tmp;
            break;
          }
        }
      }
    }

    if (fileReturn == null) {
      File tmp = Environment.getExternalStorageDirectory();
      if (tmp != null) {
        tmp = new File(tmp.getAbsoluteFile() + File.separator + folder + File.separator + filename);
        if (tmp.exists() && tmp.length() >= minLength) {
          fileReturn = tmp;
        }
      }

    }

    if (fileReturn == null) {
      File tmp = context.getFilesDir();
      if (tmp != null) {
        tmp = new File(tmp.getAbsoluteFile() + File.separator + folder + File.separator + filename);
        if (tmp.exists() && tmp.length() >= minLength) {
          fileReturn = tmp;
        }
      }
    }


    return fileReturn;
  }

  /**
   * Gets a folder on external storage.
   * Set target device by minimum free space in which the file will be saved.
   * If no target device is found, null will be returned.
   */
  @SuppressLint("NewApi")
  public static File getStorageDirByMinFreeSpace(Context context,
                                                 String folderName, long minFreeSpace, boolean isIncludeInternal) {
    File tmp = null;

    if (context == null || folderName == null) {
      return tmp;
    }


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      File[] storageDirs = context.getExternalFilesDirs(null);
      if (storageDirs != null) {
        for (File storageDir : storageDirs) {
          // The last qualifying directory wins, not the first. Free space must be strictly greater
          // than minFreeSpace.
          if (storageDir != null && storageDir.getFreeSpace() > minFreeSpace) {
            tmp = storageDir;
          }
        }
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
      && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      List<File> files = ExternalStorage.getExternalFilesDirs();
      if (files != null) {
        for (File storageDir : files) {
          if (storageDir != null && storageDir.getFreeSpace() > minFreeSpace) {
            tmp = storageDir;
          }
        }
      }


    }

    // The primary external storage root replaces any earlier choice whenever it has enough space.
    File storageDir = Environment.getExternalStorageDirectory();
    if (storageDir != null && storageDir.getFreeSpace() > minFreeSpace) {
      tmp = storageDir;
    }

    // Internal storage is used only when no external candidate qualified and isIncludeInternal is
    // set.
    if (tmp == null && isIncludeInternal) {
      // internal storage
      storageDir = context.getFilesDir();
      if (storageDir != null && storageDir.getFreeSpace() > minFreeSpace) {
        tmp = storageDir;
      }
    }

    if (tmp != null) {
      tmp = new File(tmp, folderName);
      if (!tmp.exists()) {
        // Null when the folder cannot be created.
        if (!tmp.mkdirs()) {
          tmp = null;
        }
      }
    }

    return tmp;
  }


  /**
   * Copies files recursively from assets to target folder.
   */
  public static void copyFileOrDir(AssetManager assetManager, Context context, String assetPath, String desFoder) {
    if (context == null || assetManager == null || assetPath == null || desFoder == null) {
      return;
    }

    String assets[] = null;
    try {
      assets = assetManager.list(assetPath);
    } catch (IOException e) {
      return;
    }

    // AssetManager.list returns an empty array for a file, so an empty result is copied as a file.
    // An empty asset folder takes this path too.
    if (assets.length == 0) {
      copyFile(assetManager, context, assetPath, desFoder);
    } else {
      // The asset path is mirrored under desFoder. mkdir creates a single level, which works
      // because parents are made before their children, but desFoder itself must already exist.
      String fullPath = desFoder + "/" + assetPath;
      File dir = new File(fullPath);
      if (!dir.exists()) {
        dir.mkdir();
      }
      for (int i = 0; i < assets.length; ++i) {
        copyFileOrDir(assetManager, context, assetPath + "/" + assets[i], desFoder);
      }
    }
  }

  /**
   * Copies file from assets to target folder.
   */
  public static void copyFile(AssetManager assetManager, Context context, String assetNamePath, String desFoder) {
    if (context == null || assetManager == null || assetNamePath == null || desFoder == null) {
      return;
    }


    InputStream in = null;
    OutputStream out = null;

    String newFileName = desFoder + "/" + assetNamePath;
    File tmpFile = new File(newFileName);

    // An existing target is never overwritten, so a changed asset is not copied again. A copy that
    // fails partway is deleted, so the next call copies it again.
    if (tmpFile.exists()) {
      Log.d(TAG, assetNamePath + " EXIST");
    } else {

      // If opening fails, a stream stays null and no bytes are copied.
      try {
        in = assetManager.open(assetNamePath);
        out = new FileOutputStream(tmpFile);
      } catch (Exception e) {
        Log.e("tag", e.getMessage());
      }

      // Copy the bits from in stream to out stream
      byte[] buf = new byte[mivavo.lib.common.Def.DEFAULT_BUFFER_SIZE];
      int len;
      try {
        if (in != null && out != null) {
          while ((len = in.read(buf)) != -1) {
            try {
              out.write(buf, 0, len);
            } catch (Exception e) {
              tmpFile.delete();
              break;

            }
          }
        }

      } catch (IOException e) {
        tmpFile.delete();
      }

      try {
        in.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // write the output file
      try {
        out.flush();
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
